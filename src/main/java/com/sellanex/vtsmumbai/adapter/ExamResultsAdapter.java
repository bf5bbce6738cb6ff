/*
 * Shows one row per exam result with roll number, name, total marks, percentage and grade, and
 * colours the grade by pass or fail. The activity passed in supplies resources and toasts, and is
 * the context used to start the detail screen. Tapping a row opens ExamResultsDetail for that
 * student's std_div_roll_id, but only while the static title type held by ExamResultsData equals
 * the exam-results toolbar title; under any other title the tap does nothing. Errors during
 * inflating or binding are shown as a toast and are not thrown.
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
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;

import java.util.ArrayList;

public class ExamResultsAdapter extends RecyclerView.Adapter<ExamResultsAdapter.ViewHolder> {
    /**
     * Backing list that getItemCount and every bind read directly, so it must not be null.
     */
    public ArrayList<ExamResultsData> examResultsDatas;
    /**
     * The activity passed to this instance's constructor.
     */
    public Activity activity;
    public ExamResultsAdapter(Activity activity,ArrayList<ExamResultsData> dataArgs) {
        examResultsDatas=dataArgs;
        this.activity=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if inflating the row throws; the exception message is then shown as a toast
        // and null is returned.
        ViewHolder viewHolder = null;
        try{
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.exam_results_item, parent, false);
            viewHolder = new ViewHolder(v);
        } catch (Exception e){
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // A new listener is set on every bind, so a recycled row opens the student it
            // currently shows; position is captured when the row is bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ExamResultsData.getTitle_type().equals(activity.getResources().getString(R.string.toolbar_title_exam_results))) {
                        Intent i=new Intent(activity, ExamResultsDetail.class);
                        i.putExtra("std_div_roll_id",examResultsDatas.get(position).getStd_div_roll_id());
                        activity.startActivity(i);
                    }
                }
            });
            // The colour follows getResult while the text shown comes from getGrade: a result of
            // "F" or "f" gives the failed colour and any other value gives the accent colour. Both
            // branches set a colour, so a recycled row never keeps the previous student's colour.
            if(examResultsDatas.get(position).getResult().equalsIgnoreCase("F")){
                holder.result_status.setTextColor(activity.getResources().getColor(R.color.color_failed));
            }
            else {
                holder.result_status.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            }
            holder.rollNo.setText(examResultsDatas.get(position).getRollNo());
            holder.studName.setText(examResultsDatas.get(position).getStudName());
            holder.total_marks.setText(examResultsDatas.get(position).getTotal_marks());
            holder.percent.setText(examResultsDatas.get(position).getPer());
            holder.result_status.setText(examResultsDatas.get(position).getGrade());
        } catch (Exception e){
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return examResultsDatas.size();
    }
    /**
     * Looks up the five text views once per inflated row, so each bind only sets text and colour.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView rollNo, studName,total_marks,percent,result_status;
        public ViewHolder(View itemView) {
            super(itemView);
            rollNo= (TextView)itemView.findViewById(R.id.roll_no);
            studName= (TextView)itemView.findViewById(R.id.stud_name);
            total_marks= (TextView)itemView.findViewById(R.id.total_marks);
            percent= (TextView)itemView.findViewById(R.id.percent);
            result_status= (TextView)itemView.findViewById(R.id.result_status);
        }

    }
}
