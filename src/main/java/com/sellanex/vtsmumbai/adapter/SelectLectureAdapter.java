/*
 * Shows one row per time-table lecture. Each row has a date worked out from the lecture's weekday
 * name, followed by that name, and the start and end times in brackets. Recycled rows are reused.
 * A failure on a row is shown as a toast through the application context.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.support.DateUtility;

import java.util.List;

public class SelectLectureAdapter extends ArrayAdapter<TimeTableData> {
    List<TimeTableData> timeTableDatas;
    Context context;

    public SelectLectureAdapter(Context context, int textView, List<TimeTableData> list) {
        // The textView argument is ignored; getView always supplies the select_lecture_item
        // layout.
        super(context, 0, list);
        this.timeTableDatas = list;
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        try {
            if (v == null) {
                // Only the inflation is skipped for recycled views; the lookups and texts below
                // run for every row.
                LayoutInflater vi = ((Activity)context).getLayoutInflater();
                v = vi.inflate(R.layout.select_lecture_item, parent, false);
            }

            TextView date_title =(TextView)v.findViewById(R.id.date_title);
            TextView time =(TextView)v.findViewById(R.id.time);
            String week_day_name = timeTableDatas.get(position).getWeekdayName();
            // The weekday name is turned into a date and shown as d/M/yyyy followed by the name.
            date_title.setText(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name))+" "+week_day_name);
            // For example, start "09:00" and end "09:45" display as "( 09:00-09:45 )".
            time.setText("( "+timeTableDatas.get(position).getStartTime()+"-"+timeTableDatas.get(position).getEndTime()+" )");

        } catch (Exception e) {
            // The toast uses the application context rather than the Activity context.
            Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }
}
