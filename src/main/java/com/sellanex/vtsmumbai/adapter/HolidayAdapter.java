/*
 * Binds holiday records to RecyclerView rows. DateUtility splits each holiday's start date, which
 * uses "/" as its separator, into week day, day number, month and year. A holiday with different
 * start and end dates also shows a "From … to …" line. Any exception while binding is shown as a
 * toast instead of being thrown, which can leave that row partly filled.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.HolidayData;
import com.sellanex.vtsmumbai.support.DateUtility;

import java.util.ArrayList;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.ViewHolder> {

    /**
     * The adapter shares this list with the caller instead of copying it, and getItemCount reads
     * its size.
     */
    ArrayList<HolidayData> holidayDatas;
    String url;
    Context context;

    public HolidayAdapter(Context context, ArrayList<HolidayData> dataArgs) {
        holidayDatas = dataArgs;
        this.context = context;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {


            // The week day and day number both come from the same start date string, using "/" as
            // the separator given to DateUtility.
            holder.week_day_tv.setText(DateUtility.getWeekDayName(holidayDatas.get(position).getHoliday_date(), "/"));
            holder.day_tv.setText(DateUtility.getDayNo(holidayDatas.get(position).getHoliday_date(), "/"));


            // The month name and the year are joined with a space into one label.
            holder.month_year_tv.setText(DateUtility.getMonthName(holidayDatas.get(position).getHoliday_date(), "/") + " " +
                    DateUtility.getYear(holidayDatas.get(position).getHoliday_date(), "/"));
            holder.ocassion_tv.setText(holidayDatas.get(position).getHoliday_title());

            // A range is shown only when start and end differ; one-day holidays hide the range
            // line and let the title fill its space. A recycled row gets its range line back first.
            holder.to_date_tv.setVisibility(View.VISIBLE);
            holder.ocassion_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (!DateUtility.isDateStringSame(holidayDatas.get(position).getHoliday_date(), holidayDatas.get(position).getLast_date(), "/"))
                holder.to_date_tv.setText("From " + holidayDatas.get(position).getHoliday_date() + " to " + holidayDatas.get(position).getLast_date());
            else {
                holder.to_date_tv.setVisibility(View.GONE);
                holder.ocassion_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

        } catch (Exception e) {
            // Date parsing or other failures are reported here. The fields set before the failure
            // keep their new values, and the others keep whatever the recycled holder had.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return holidayDatas.size();
    }


    /**
     * The holder is static and looks up its five TextViews once, so bind calls do not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView week_day_tv, day_tv, month_year_tv, ocassion_tv, to_date_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            week_day_tv = (TextView) itemView.findViewById(R.id.week_day_tv);
            day_tv = (TextView) itemView.findViewById(R.id.day_tv);
            month_year_tv = (TextView) itemView.findViewById(R.id.month_year_tv);
            ocassion_tv = (TextView) itemView.findViewById(R.id.ocassion_tv);
            to_date_tv = (TextView) itemView.findViewById(R.id.to_date_tv);
        }
    }
}
