/*
 * Binds one GradeData per row into report_grade_item, appending " Grade" to the grade label and "
 * %" to the rounded percentage. The list is read on every bind, so its order is the display order.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.GradeData;

import java.util.ArrayList;

/**
 * Class result summary: one row per grade with its student count and rounded percentage.
 */
public class ReportResultSummaryAdapter extends RecyclerView.Adapter<ReportResultSummaryAdapter.ViewHolder> {
    private ArrayList<GradeData> gradeDatas;
    private Context context;

    public ReportResultSummaryAdapter(Context context, ArrayList<GradeData> gradeDatas) {
        this.context = context;
        this.gradeDatas = gradeDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView grade_tv, count_tv, per_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            grade_tv = (TextView) itemView.findViewById(R.id.grade_tv);
            count_tv = (TextView) itemView.findViewById(R.id.count_tv);
            per_tv = (TextView) itemView.findViewById(R.id.per_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_grade_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.grade_tv.setText(gradeDatas.get(position).getGrade() + " Grade");
        // The "" + prefix converts the count to text whatever its numeric type, instead of letting
        // an int reach setText(int) as a resource id.
        holder.count_tv.setText("" + gradeDatas.get(position).getCount());
        // Math.round gives the nearest whole number with halves rounded up: 66.67 shows as "67 %"
        // and 12.5 as "13 %".
        holder.per_tv.setText(Math.round(gradeDatas.get(position).getPer()) + " %");
    }

    @Override
    public int getItemCount() {
        return gradeDatas.size();
    }
}
