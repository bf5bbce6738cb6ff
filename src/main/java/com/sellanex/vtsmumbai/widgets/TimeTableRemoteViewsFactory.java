/*
 * Feeds the time-table widget's list: each instance loads the rows for one weekday from the local
 * database and turns each row into a list item view. The weekday comes from the service intent
 * built in TimeTableWidgets.onUpdate. onCreate and every onDataSetChanged reload the whole list,
 * and getCount and getViewAt then read that same list by position. The role saved in shared
 * preferences decides, per item, whether the class column is shown.
 */
package com.sellanex.vtsmumbai.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;

import java.util.ArrayList;

class TimeTableRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private ArrayList<TimeTableData> timeTableDatas;
    /**
     * Weekday name used as the database key; it is set once from the intent and reused on every
     * reload.
     */
    String weekdayname = "";
    private SharedPreferences sPref;

    public TimeTableRemoteViewsFactory(Context ctx, Intent itent) {
        this.context = ctx;
        // The intent must carry extras, as the one built by TimeTableWidgets does.
        weekdayname = itent.getExtras().getString("weekdayname");
        sPref = ctx.getSharedPreferences(ctx.getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        timeTableDatas = getCurrentLectures(weekdayname);
    }

    @Override
    public void onDataSetChanged() {
        // notifyAppWidgetViewDataChanged (after a timetable download or a logout) reloads the rows.
        timeTableDatas = getCurrentLectures(weekdayname);
    }

    @Override
    public void onDestroy() {
        timeTableDatas.clear();
    }

    @Override
    public int getCount() {
        return timeTableDatas.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_timetable_item);
        // Recess and Break rows (exact, case-sensitive match) get no lecture number; INVISIBLE
        // rather than GONE keeps the number cell's space in the row.
        if (timeTableDatas.get(position).getSubjectName().contentEquals("Recess") ||
                timeTableDatas.get(position).getSubjectName().contentEquals("Break")) {
            rv.setViewVisibility(R.id.sr_no, View.INVISIBLE);
        } else {
            rv.setViewVisibility(R.id.sr_no, View.VISIBLE);
            rv.setTextViewText(R.id.sr_no, timeTableDatas.get(position).getLecture_no());
        }
        rv.setTextViewText(R.id.class_name, timeTableDatas.get(position).getStandardName()
                + " " + timeTableDatas.get(position).getStandardDiv());
        rv.setTextViewText(R.id.time, timeTableDatas.get(position).getStartTime()
                + " - " + timeTableDatas.get(position).getEndTime());
        rv.setTextViewText(R.id.subject_name, timeTableDatas.get(position).getSubjectName());
        // Parents see no class column; a missing role reads as "" and keeps it shown. Each call
        // builds fresh RemoteViews, so the hidden state never carries over to other rows.
        if(sPref.getString("role_name", "").equalsIgnoreCase(context.getResources().getString(R.string.role_parents))){
            rv.setViewVisibility(R.id.class_name, View.GONE);
        }
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just list positions, so a row's id follows its place in the list, not its
        // content.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * On any database error a toast is shown (from the main thread: onDataSetChanged runs on a
     * binder thread) and an empty list is returned, so the widget shows its empty view instead of
     * failing.
     */
    private ArrayList<TimeTableData> getCurrentLectures(String weekday_name) {
        ArrayList<TimeTableData> timeTableDatas = new ArrayList<>();
        try {
            DbHandler dbHandler = new DbHandler(context);
            timeTableDatas = dbHandler.getTimeTableOfDay(weekday_name);
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
        }
        return timeTableDatas;
    }
}
