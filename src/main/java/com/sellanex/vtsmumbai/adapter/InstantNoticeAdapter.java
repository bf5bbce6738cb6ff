/*
 * Binds instant notices to RecyclerView rows, showing each notice's text, its date and who it was
 * sent to. The recipient line depends on which ids are set. The teacher id and the division id
 * count as unset when they hold the text "null", ignoring case. With both set, the line shows
 * teacher and class blocks together. With one set, it shows just that block, and with neither set,
 * it is empty. Any exception while binding is shown as a toast.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.InstantNoticeData;

import java.util.ArrayList;

public class InstantNoticeAdapter extends RecyclerView.Adapter<InstantNoticeAdapter.ViewHolder> {

    ArrayList<InstantNoticeData> instantNoticeDatas;
    Context context;

    public InstantNoticeAdapter(Context context, ArrayList<InstantNoticeData> dataArgs) {
        instantNoticeDatas=dataArgs;
        this.context=context;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.instant_notice_item,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try
        {
            holder.notice_tv.setText(instantNoticeDatas.get(position).getNotice());
            holder.date_tv.setText(instantNoticeDatas.get(position).getNoticeDate());

            // The ids are compared with the string "null", not with a Java null, so a real null
            // value would throw here and be caught below.
            if(!instantNoticeDatas.get(position).getTeacherRegId().equalsIgnoreCase("null") &&
                    !instantNoticeDatas.get(position).getStandard_Mapping_DivisionId().equalsIgnoreCase("null"))
            {
                // For example, this produces "Teacher\nR. Rao\nClass\n9 A", one label per line
                // followed by its value.
                String sent_to = "Teacher\n"+instantNoticeDatas.get(position).getTeacherName();
                sent_to = sent_to+"\nClass\n"+instantNoticeDatas.get(position).getStandardName()+" "+instantNoticeDatas.get(position).getDivisionName();
                holder.sent_to_tv.setText(sent_to);
            }
            else
            {
                // If only one id is set, only that line is shown. If neither is set, sent_to_tv is
                // cleared so a recycled row does not keep its old text.
                holder.sent_to_tv.setText("");
                if(!instantNoticeDatas.get(position).getTeacherRegId().equalsIgnoreCase("null"))
                {
                    holder.sent_to_tv.setText("Teacher\n"+instantNoticeDatas.get(position).getTeacherName());
                }
                // This branch runs only when at most one id is set, so at most one of the two
                // setText calls takes effect.
                if(!instantNoticeDatas.get(position).getStandard_Mapping_DivisionId().equalsIgnoreCase("null"))
                {
                    holder.sent_to_tv.setText("Class\n"+instantNoticeDatas.get(position).getStandardName()+" "+
                            instantNoticeDatas.get(position).getDivisionName());
                }
            }
        }
        catch(Exception e)
        {
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return instantNoticeDatas.size();
    }


    /**
     * The holder looks up the three TextViews once per inflated row, and every bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        public TextView sent_to_tv,notice_tv,date_tv;
        public ViewHolder(View itemView)
        {
            super(itemView);
            sent_to_tv = (TextView)itemView.findViewById(R.id.sent_to_tv);
            notice_tv = (TextView)itemView.findViewById(R.id.notice_tv);
            date_tv = (TextView)itemView.findViewById(R.id.date_tv);
        }
    }
}
