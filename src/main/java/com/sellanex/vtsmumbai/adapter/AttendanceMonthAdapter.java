/*
 * Shows one RecyclerView row per student with roll number, name and that student's present,
 * absent, late and half-day counts from AttendanceMonthData. Tapping a row starts the
 * AttendanceCalendar activity and passes that student's std_div_roll_id, name and the four counts
 * as Intent extras. The calendar screen therefore receives both the identifier and the totals
 * already shown in the row.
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
import com.sellanex.vtsmumbai.activity.AttendanceCalendar;
import com.sellanex.vtsmumbai.dlogic.AttendanceMonthData;

import java.util.ArrayList;

/**
 * Adapter class for Recyclerview to show students monthly attendance list
 */
public class AttendanceMonthAdapter extends RecyclerView.Adapter<AttendanceMonthAdapter.ViewHolder> {

    /**
     * Used as the Context for the Toast and the Intent, and to start the calendar activity.
     */
    Activity activity;
    ArrayList<AttendanceMonthData> attendanceMonthDatas;

    public AttendanceMonthAdapter(Activity activity, ArrayList<AttendanceMonthData> dataArgs) {
        this.attendanceMonthDatas = dataArgs;
        this.activity = activity;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView rollNo, studName, present, absent, late, halfDay;

        public ViewHolder(View itemView) {
            super(itemView);
            rollNo = (TextView) itemView.findViewById(R.id.roll_no);
            studName = (TextView) itemView.findViewById(R.id.stud_name);
            present = (TextView) itemView.findViewById(R.id.item_present_tv);
            absent = (TextView) itemView.findViewById(R.id.item_absent_tv);
            late = (TextView) itemView.findViewById(R.id.item_late_tv);
            halfDay = (TextView) itemView.findViewById(R.id.item_halfday_tv);
        }
    }

    @Override
    public AttendanceMonthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_month_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            holder.rollNo.setText(attendanceMonthDatas.get(position).getRollNo());
            holder.studName.setText(attendanceMonthDatas.get(position).getStudName());
            // Each count is an object turned into its string form before display; a null count
            // throws NullPointerException, which the catch below turns into a Toast.
            holder.present.setText(attendanceMonthDatas.get(position).getPresent().toString());
            holder.absent.setText(attendanceMonthDatas.get(position).getAbsent().toString());
            holder.late.setText(attendanceMonthDatas.get(position).getLate().toString());
            holder.halfDay.setText(attendanceMonthDatas.get(position).getHalfDay().toString());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, AttendanceCalendar.class);
                    // The calendar screen must read back these extra keys: std_div_roll_id,
                    // stud_name, p, a, l and h. Renaming any of them here breaks that hand-off.
                    // The row is read again at click time, using the position captured at bind.
                    i.putExtra("std_div_roll_id", attendanceMonthDatas.get(position).getStdDivRollId());
                    i.putExtra("stud_name", attendanceMonthDatas.get(position).getStudName());
                    i.putExtra("p", attendanceMonthDatas.get(position).getPresent());
                    i.putExtra("a", attendanceMonthDatas.get(position).getAbsent());
                    i.putExtra("l", attendanceMonthDatas.get(position).getLate());
                    i.putExtra("h", attendanceMonthDatas.get(position).getHalfDay());
                    activity.startActivity(i);
                }
            });
        } catch (Exception e) {
            // Bind failures reach the user as a short Toast instead of being thrown, so a faulty
            // row can appear only partly filled.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return attendanceMonthDatas.size();
    }
}
