/*
 * Binds per-subject counts for one class to pr_stats_item rows and, on a tap, opens the list of
 * past items for that subject. The click handler writes a title into Helper's exam type and passes
 * the division id that PrStatsAdapter stored earlier in Helper, along with the row's subject id,
 * so this screen must be reached after a class was chosen there. The hosting activity's runtime
 * type picks between homework and remarks.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PastHomework;
import com.sellanex.vtsmumbai.activity.PastRemarks;
import com.sellanex.vtsmumbai.activity.PrHomeworkDetails;
import com.sellanex.vtsmumbai.dlogic.PrStatsDetailData;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;

/**
 * Principal's homework or remark count per subject of one class. A tap opens that subject's past
 * homework (from PrHomeworkDetails) or past remarks (from PrRemarksDetails); for principals those
 * screens show Helper's exam type as their class title.
 */
public class PrStatsDetailsAdapter extends RecyclerView.Adapter<PrStatsDetailsAdapter.ViewHolder> {
    private ArrayList<PrStatsDetailData> prStatsDetailDatas;
    private Activity activity;
    /**
     * The class label shown by the caller, used only as the start of the title set on a tap.
     */
    private String class_name;

    public PrStatsDetailsAdapter(Activity activity, ArrayList<PrStatsDetailData> prStatsDetailDatas, String class_name) {
        this.activity = activity;
        this.prStatsDetailDatas = prStatsDetailDatas;
        this.class_name = class_name;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name_tv, count_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            count_tv = (TextView) itemView.findViewById(R.id.count_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pr_stats_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name_tv.setText(prStatsDetailDatas.get(position).getSubject_name());
        holder.count_tv.setText(prStatsDetailDatas.get(position).getCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The title is the class label, a dash and the subject; for example "5 A" and
                    // "Maths" give "5 A - Maths".
                    Helper.setExam_Type(class_name + " - " + prStatsDetailDatas.get(position).getSubject_name());
                    Intent i;
                    // Any host other than PrHomeworkDetails opens PastRemarks.
                    if (activity instanceof PrHomeworkDetails)
                        i = new Intent(activity, PastHomework.class);
                    else
                        i = new Intent(activity, PastRemarks.class);
                    // std_div_id comes from Helper, not from this row, so it is the class chosen
                    // on the previous screen.
                    i.putExtra("std_div_id", Helper.getStd_Map_Div_Id());
                    i.putExtra("subject_id", prStatsDetailDatas.get(position).getSubject_id());
                    activity.startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return prStatsDetailDatas.size();
    }
}
