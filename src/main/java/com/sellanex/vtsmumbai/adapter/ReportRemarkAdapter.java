/*
 * Renders each ReportRemarkData as a header with the remark and its count, plus a collapsible
 * LinearLayout of student rows built from its RemarkStudentData list. The student rows are rebuilt
 * on every bind and start hidden. A tap on the whole item toggles them. Each student row starts
 * RemarkStudent with that student's name, roll number and std_div_roll_id as extras.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.RemarkStudent;
import com.sellanex.vtsmumbai.dlogic.RemarkStudentData;
import com.sellanex.vtsmumbai.dlogic.ReportRemarkData;

import java.util.ArrayList;

/**
 * Class remark report: each row is a remark with how often it was given. A tap shows or hides the
 * students who got it; a student opens RemarkStudent, which reads the subject from Helper (set by
 * the report after loading).
 */
public class ReportRemarkAdapter extends RecyclerView.Adapter<ReportRemarkAdapter.ViewHolder> {
    private ArrayList<ReportRemarkData> reportRemarkDatas;
    /**
     * Used both to inflate the student rows and to start RemarkStudent from their listeners.
     */
    private Context context;

    public ReportRemarkAdapter(Context context, ArrayList<ReportRemarkData> reportRemarkDatas) {
        this.context = context;
        this.reportRemarkDatas = reportRemarkDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView remark_tv, count_tv;
        public LinearLayout students_ll;

        public ViewHolder(View itemView) {
            super(itemView);
            remark_tv = (TextView) itemView.findViewById(R.id.remark_tv);
            count_tv = (TextView) itemView.findViewById(R.id.count_tv);
            students_ll = (LinearLayout) itemView.findViewById(R.id.students_ll);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_remark_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.remark_tv.setText(reportRemarkDatas.get(position).getRemark());
        holder.count_tv.setText("" + reportRemarkDatas.get(position).getCount());
        // RecyclerView reuses holders, so without clearing first the students of the previously
        // bound remark would stay in the list.
        holder.students_ll.removeAllViews();
        // Every bind collapses the list again, so an item scrolled away and back shows collapsed
        // even if it was open.
        holder.students_ll.setVisibility(View.GONE);
        for (final RemarkStudentData student : reportRemarkDatas.get(position).getRemarkStudentDatas()) {
            View row = LayoutInflater.from(context).inflate(R.layout.past_remark_content_layout, holder.students_ll, false);
            // The student row layout is shared and carries a seen icon, which is hidden in this
            // report.
            row.findViewById(R.id.seen_icon).setVisibility(View.GONE);
            ((TextView) row.findViewById(R.id.roll_no)).setText(student.getRollNo());
            ((TextView) row.findViewById(R.id.student_name)).setText(student.getStudName() + " (" + student.getCount() + ")");
            // Each listener captures its own student object, so a tap always opens the student
            // shown in that row; rebinding replaces the rows and their listeners together.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, RemarkStudent.class);
                    i.putExtra("StudentName", student.getStudName());
                    i.putExtra("RollNo", student.getRollNo());
                    i.putExtra("std_div_roll_id", student.getStd_div_roll_id());
                    context.startActivity(i);
                }
            });
            holder.students_ll.addView(row);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between VISIBLE and GONE; any other state, such as INVISIBLE, becomes
                // VISIBLE.
                holder.students_ll.setVisibility(holder.students_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reportRemarkDatas.size();
    }
}
