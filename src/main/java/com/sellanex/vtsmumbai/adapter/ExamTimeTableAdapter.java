/*
 * Lists exam timetable entries as date, time span and subject, and highlights the entries whose
 * subject the current user teaches. Only highlighted rows respond to a tap. A tap stores the
 * subject id in the static SyllabusData.subject_id and the subject name through
 * Helper.setMy_Class, then opens the Syllabus screen, which can read those shared values. The data
 * list is static, so the most recently constructed adapter decides which list every instance
 * binds.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Syllabus;
import com.sellanex.vtsmumbai.dlogic.ExamTimeTableData;
import com.sellanex.vtsmumbai.dlogic.SyllabusData;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;

public class ExamTimeTableAdapter extends RecyclerView.Adapter<ExamTimeTableAdapter.ViewHolder> {
    public static ArrayList<ExamTimeTableData> examTimeTableDatas;
    public Activity activity;
    public ExamTimeTableAdapter(Activity activity,ArrayList<ExamTimeTableData> dataArgs) {
        examTimeTableDatas=dataArgs;
        this.activity=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exam_timetable_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            if(examTimeTableDatas.get(position).isSubjectTeacher()){
                // The highlight and the click go on time_ll, so only that layout responds to a
                // tap.
                holder.time_ll.setBackgroundColor(activity.getResources().getColor(R.color.color_highlight));
                holder.time_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // The shared values are written before startActivity, so they are already set
                    // when Syllabus starts.
                    SyllabusData.subject_id=examTimeTableDatas.get(position).getSubject_id();
                    Intent i=new Intent(activity,Syllabus.class);
                    Helper.setMy_Class(examTimeTableDatas.get(position).getSubjectName());
                    activity.startActivity(i);
                    }
                });
            }
            else{
                // Resetting the colour and clearing the listener are needed because a recycled row
                // may still carry the highlight and the click of a subject-teacher entry.
                holder.time_ll.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
                holder.time_ll.setOnClickListener(null);
            }
            holder.date.setText(examTimeTableDatas.get(position).getExamDate());
            // Start and end are joined with " - ". For example, 09:00 and 11:00 give "09:00 -
            // 11:00".
            holder.time.setText(examTimeTableDatas.get(position).getStartTime()+" - "+examTimeTableDatas.get(position).getEndTime());
            holder.subject.setText(examTimeTableDatas.get(position).getSubjectName());
        } catch (Exception e){
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return examTimeTableDatas.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date,time, subject;
        public LinearLayout time_ll;

        public ViewHolder(View itemView) {
            super(itemView);
            time_ll= (LinearLayout) itemView.findViewById(R.id.time_ll);
            date= (TextView)itemView.findViewById(R.id.date);
            time= (TextView)itemView.findViewById(R.id.time);
            subject= (TextView)itemView.findViewById(R.id.subject);
        }

    }
}
