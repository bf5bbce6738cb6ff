/*
 * Draws each time-table widget: a title with today's weekday, a list backed by
 * TimeTableWidgetService, and a tap target that opens SplashScreen. For a logged-in parent, the
 * title is prefixed with the selected child's division, after ParentDetails' static state is
 * reloaded from preferences and the database. onUpdate runs for every id it gets, whether from the
 * system or from the custom broadcast that onReceive recognises by WIDGET_IDS_KEY.
 */
package com.sellanex.vtsmumbai.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.SplashScreen;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.support.DateUtility;

import java.util.ArrayList;
import java.util.Date;

public class TimeTableWidgets extends AppWidgetProvider {
    /**
     * Extra key for an int[] of widget ids; its presence makes onReceive run onUpdate directly.
     */
    public static final String WIDGET_IDS_KEY ="mywidgetproviderwidgetids";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            try {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.time_table_widgets);
                SharedPreferences sPref = context.getSharedPreferences(context.getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
                String weekday_name = "";
                if(sPref.getString("role_name","").equalsIgnoreCase(context.getResources().getString(R.string.role_parents))){
                    if(sPref.getString("isLogin",context.getResources().getString(R.string.bool_false)).equalsIgnoreCase(context.getResources().getString(R.string.bool_true))){
                        ParentDetails.setParent_reg_id(sPref.getString("parent_reg_id",""));
                        ParentDetails.setParent_name(sPref.getString("parent_name",""));
                        ParentDetails.setSelected_child_index(sPref.getInt("last_child_index",0));

                        DbHandler dbHandler = new DbHandler(context);
                        ArrayList<ChildData> myChilds = dbHandler.getMyChildrens();
                        ParentDetails.setChildDatas(myChilds);

                        // The title becomes the child's division name, " - ", then the weekday
                        // name. An empty child list or a stored index past its end throws here and
                        // lands in the catch below, skipping this widget.
                        weekday_name+=ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_name()+" - ";
                    }
                }

                weekday_name += DateUtility.getWeekdayName(DateUtility.getDayNo(new Date()));
                views.setTextViewText(R.id.weekday_title, weekday_name);

                Intent svc = new Intent(context, TimeTableWidgetService.class);
                svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // The factory gets the bare weekday name, without the child prefix used in the
                // title.
                svc.putExtra("weekdayname", DateUtility.getWeekdayName(DateUtility.getDayNo(new Date())));
                // Extras do not count when intents are compared, so writing the whole intent into
                // its data URI makes each widget id's intent distinct and keeps the service from
                // sharing one factory across widgets.
                svc.setData(Uri.parse(svc.toUri(Intent.URI_INTENT_SCHEME)));
                views.setRemoteAdapter(R.id.time_table_lv, svc);
                views.setEmptyView(R.id.time_table_lv, R.id.empty_view);

                Intent intentToOpenActivity = new Intent(context, SplashScreen.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentToOpenActivity, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.layout, pendingIntent);

                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts from WidgetManager.updateWidget carry the ids here; anything else goes to the
        // base class, which dispatches the standard widget actions.
        if (intent.hasExtra(WIDGET_IDS_KEY)) {
            int[] ids = intent.getExtras().getIntArray(WIDGET_IDS_KEY);
            onUpdate(context, AppWidgetManager.getInstance(context), ids);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {

    }
}
