/*
 * Lists the students found by a search in a RecyclerView, with the search key highlighted in each
 * roll number and name by TextDecorator. Tapping a row opens RemarkStudent with the roll number,
 * the name and std_div_roll_id as extras. Each holder is created once from the layout and rebound
 * per position. Errors while binding are shown as a toast, and that row is left partly bound.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.RemarkStudent;
import com.sellanex.vtsmumbai.dlogic.RemarkStudentData;
import com.sellanex.vtsmumbai.support.TextDecorator;

import java.util.ArrayList;

public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.ViewHolder> {
    /**
     * The list field is static, so creating a second adapter replaces the list seen by every
     * existing instance.
     */
    public Activity a;
    public static ArrayList<RemarkStudentData> remarksDatas;
    /**
     * The key is fixed at construction, so showing a new search term needs a new adapter.
     */
    private String search_key;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView rollNo;
        public TextView studName;
        public ImageView seen_icon;


        public ViewHolder(View itemView) {
            super(itemView);
            rollNo = (TextView) itemView.findViewById(R.id.roll_no);
            studName = (TextView) itemView.findViewById(R.id.student_name);
            seen_icon = (ImageView) itemView.findViewById(R.id.seen_icon);

        }
    }

    public SearchStudentAdapter(Activity activity, ArrayList<RemarkStudentData> remarkClassStudentDatas, String search_key) {
        remarksDatas = remarkClassStudentDatas;
        this.a = activity;
        this.search_key = search_key;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.past_remark_content_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // The layout's seen icon has no meaning for search results; it is hidden on every bind
            // so recycled holders also stay hidden.
            holder.seen_icon.setVisibility(View.GONE);
            holder.rollNo.setText(TextDecorator.getHighlightedText(a, remarksDatas.get(position).getRollNo(), search_key));
            holder.studName.setText(TextDecorator.getHighlightedText(a, remarksDatas.get(position).getStudName(), search_key));

            // The captured position is used to index the static list when the tap happens, not
            // when the row was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(a, RemarkStudent.class);
                    i.putExtra("RollNo",remarksDatas.get(position).getRollNo());
                    i.putExtra("StudentName",remarksDatas.get(position).getStudName());
                    i.putExtra("std_div_roll_id", remarksDatas.get(position).getStd_div_roll_id());
                    a.startActivity(i);
                }
            });
        }

        catch (Exception e){
            Toast.makeText(a, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {

        // The count comes from the static list, so it reflects the list passed to the most
        // recently built adapter.
        return remarksDatas.size();
    }
}
