/*
 * Lists each student's exam total in a RecyclerView, colours the total by result status, and opens
 * ExamResultsDetail for the tapped student. Binding, the row count and the click handler all read
 * the static examMarksheetDatas list rather than a per-instance copy.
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
import com.sellanex.vtsmumbai.activity.ExamResultsDetail;
import com.sellanex.vtsmumbai.dlogic.ExamMarksheetData;

import java.util.ArrayList;

public class ExamMarksheetAdapter extends RecyclerView.Adapter<ExamMarksheetAdapter.ViewHolder>{

    /**
     * Holds the roll number, name and total views, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView roll_no;
        public TextView stud_name;
        public TextView total_marks;

        public ViewHolder(View itemView) {
            super(itemView);

            roll_no=(TextView) itemView.findViewById(R.id.roll_no);
            stud_name=(TextView) itemView.findViewById(R.id.stud_name);
            total_marks=(TextView) itemView.findViewById(R.id.total_marks);
        }
    }

    /**
     * The list is static, so a new adapter replaces it for every instance; the activity reference
     * belongs to this adapter instance only.
     */
    public static ArrayList<ExamMarksheetData> examMarksheetDatas;
    public Activity activity;
    public ExamMarksheetAdapter(Activity activity, ArrayList<ExamMarksheetData> dataArgs) {
        this.examMarksheetDatas=dataArgs;
        this.activity=activity;
    }

    @Override
    public ExamMarksheetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_marksheet_item, parent, false);
        ExamMarksheetAdapter.ViewHolder viewHolder = new ExamMarksheetAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ExamMarksheetAdapter.ViewHolder holder, final int position) {
        try {
            holder.roll_no.setText(examMarksheetDatas.get(position).getRollNo());
            holder.stud_name.setText(examMarksheetDatas.get(position).getStudName());
            holder.total_marks.setText(examMarksheetDatas.get(position).getTotal_marks());
            // A status of F, in either case, uses the failure colour; every other status uses the
            // accent colour. Both branches set a colour because a recycled row keeps the one it
            // last had.
            if(examMarksheetDatas.get(position).getResult_status().equalsIgnoreCase("F")){
                holder.total_marks.setTextColor(activity.getResources().getColor(R.color.color_failed));
            }else{
                holder.total_marks.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(activity, ExamResultsDetail.class);
                    // Only this id goes into the intent, under "std_div_roll_id"; the marksheet
                    // object itself is not passed.
                    i.putExtra("std_div_roll_id",examMarksheetDatas.get(position).getStd_div_roll_id());
                    activity.startActivity(i);

                }
            });
        } catch(Exception e){
            // A missing field, such as a null result status, stops binding this row and shows a
            // toast.
            Toast.makeText(activity,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return examMarksheetDatas.size();
    }





}
