package com.sellanex.vtsmumbai.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sellanex.vtsmumbai.R;

/**
 * Lets other parts of the app refresh every placed timetable widget.
 */
public class WidgetManager {
    public static void updateWidget(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, TimeTableWidgets.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            // The intent names the provider directly, so it reaches only this app's widgets,
            // and onReceive picks up the ids from the custom key.
            Intent intentUpdate = new Intent(context, TimeTableWidgets.class);
            intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intentUpdate.putExtra(TimeTableWidgets.WIDGET_IDS_KEY, appWidgetIds);

            context.sendBroadcast(intentUpdate);
            // The list data is also marked changed, so the host asks the factory again.
            appWidgetManager.notifyAppWidgetViewDataChanged( appWidgetIds, R.id.time_table_lv);
        } catch (Exception e) {
        }
    }


}
