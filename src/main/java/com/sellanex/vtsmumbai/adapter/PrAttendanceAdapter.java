/*
 * Lists per-class attendance summaries in a RecyclerView. Each row shows the standard, division
 * and student count, then present, absent, late and half-day figures rounded to whole numbers.
 * Tapping a row records the class name and standard-division id in Helper's static setters, then
 * opens PrAttendanceDetails with that id as the "std_div_id" extra.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PrAttendanceDetails;
import com.sellanex.vtsmumbai.dlogic.PrAttendanceData;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;

public class PrAttendanceAdapter extends RecyclerView.Adapter<PrAttendanceAdapter.ViewHolder> {
    public ArrayList<PrAttendanceData> prAttendanceDatas;
    public Context context;

    // Pass in the attendance data list into the constructor
    public PrAttendanceAdapter(Context context, ArrayList<PrAttendanceData> prAttendanceDatas) {
        this.prAttendanceDatas = prAttendanceDatas;
        this.context = context;
    }

    @Override
    public PrAttendanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.pr_attendance_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The holder may be recycled, so the listener and all texts are cleared first; otherwise a
        // row that fails below would keep the previous row's values and click target.
        holder.itemView.setOnClickListener(null);
        holder.std_div_tv.setText("");
        holder.p_tv.setText("");
        holder.a_tv.setText("");
        holder.l_tv.setText("");
        holder.h_tv.setText("");
        try {
            // Example: standard "5", division "A" and 40 students give "5 A - 40".
            holder.std_div_tv.setText(""
                    + prAttendanceDatas.get(position).getPrStatsData().getStd_name() + " " +
                    prAttendanceDatas.get(position).getPrStatsData().getDiv_name() + " - " +
                    prAttendanceDatas.get(position).getTotalStudents()
            );
            // The figure is parsed as a double and rounded; "12.6" shows "13". Non-numeric text
            // throws, leaving this field and the later ones blank and the row without a click
            // listener.
            holder.p_tv.setText(""
                    + Math.round(Double.parseDouble(prAttendanceDatas.get(position).getAttendanceMonthData().getPresent())));

            holder.a_tv.setText(""
                    + Math.round(Double.parseDouble(prAttendanceDatas.get(position).getAttendanceMonthData().getAbsent())));

            holder.l_tv.setText(""
                    + Math.round(Double.parseDouble(prAttendanceDatas.get(position).getAttendanceMonthData().getLate())));

            holder.h_tv.setText(""
                    + Math.round(Double.parseDouble(prAttendanceDatas.get(position).getAttendanceMonthData().getHalfDay())));


            // The listener is attached only after all fields are filled, so only fully bound rows
            // can be tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(context, PrAttendanceDetails.class);
                        i.putExtra("std_div_id",
                                prAttendanceDatas.get(position).getPrStatsData().getStd_div_id());

                        // Helper is updated before startActivity, so both values are already set
                        // when the details screen is launched.
                        Helper.setMy_Class(
                                prAttendanceDatas.get(position).getPrStatsData().getStd_name()+" "+
                                        prAttendanceDatas.get(position).getPrStatsData().getDiv_name());

                        Helper.setStd_Map_Div_Id(prAttendanceDatas.get(position).getPrStatsData().getStd_div_id());

                        context.startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // No null check; the list given to the constructor must not be null.
        return prAttendanceDatas.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView std_div_tv, p_tv, a_tv, l_tv, h_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            std_div_tv = (TextView) itemView.findViewById(R.id.std_div_tv);
            p_tv = (TextView) itemView.findViewById(R.id.p_tv);
            a_tv = (TextView) itemView.findViewById(R.id.a_tv);
            l_tv = (TextView) itemView.findViewById(R.id.l_tv);
            h_tv = (TextView) itemView.findViewById(R.id.h_tv);
        }
    }
}
