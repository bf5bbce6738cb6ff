/*
 * Binds one StudentResultReportData per subject row into report_subject_result_item, showing marks
 * as obtained/max, the grade, and the percentage with a " %" suffix. No rounding or formatting is
 * applied here, so every value appears exactly as the data object returns it.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.StudentResultReportData;

import java.util.ArrayList;

/**
 * One student's exam result summary: per subject the marks obtained out of the maximum, the grade
 * and the percentage.
 */
public class ReportStudentResultSummaryAdapter extends RecyclerView.Adapter<ReportStudentResultSummaryAdapter.ViewHolder> {
    private ArrayList<StudentResultReportData> studentResultReportDatas;
    private Context context;

    public ReportStudentResultSummaryAdapter(Context context, ArrayList<StudentResultReportData> studentResultReportDatas) {
        this.context = context;
        this.studentResultReportDatas = studentResultReportDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subject_name, marks_tv, grade_tv, per_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            subject_name = (TextView) itemView.findViewById(R.id.subject_name);
            marks_tv = (TextView) itemView.findViewById(R.id.marks_tv);
            grade_tv = (TextView) itemView.findViewById(R.id.grade_tv);
            per_tv = (TextView) itemView.findViewById(R.id.per_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_subject_result_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Fetched once and reused for all four fields of the row.
        StudentResultReportData data = studentResultReportDatas.get(position);
        holder.subject_name.setText(data.getSubject_name());
        // Plain string concatenation, e.g. 45 and 50 give "45/50"; nothing is divided here, so the
        // percentage shown below comes from the data, not from these marks.
        holder.marks_tv.setText(data.getMarks_obtained() + "/" + data.getMax_marks());
        holder.grade_tv.setText(data.getGrade());
        // The percentage is printed in its default string form, unlike the class summary, which
        // rounds it.
        holder.per_tv.setText(data.getPer() + " %");
    }

    @Override
    public int getItemCount() {
        return studentResultReportDatas.size();
    }
}
