/*
 * Schedules a one-shot reminder broadcast to AlarmReceiver at a given time, carrying two title
 * strings. A time at or before now is refused with a toast. Each accepted alarm takes the next
 * value of a counter kept in shared preferences and uses it as its PendingIntent request code, so
 * separate alarms do not overwrite one another.
 */
package com.sellanex.vtsmumbai.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;

import java.util.Calendar;
import java.util.Date;

public class SchoolStuffAlarmManager {
	private SharedPreferences sPref;
	private int alarm_id;

	public void setAlarm(Context context, Date d, String title_1,String title_2) {
		Calendar current = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(d.getTime());
		if (cal.compareTo(current) <= 0) {
			Toast.makeText(context, "Time already Passed.", Toast.LENGTH_LONG)
					.show();
		} else {
			sPref = context.getSharedPreferences(
					context.getString(R.string.spref_name),
					Context.MODE_PRIVATE);
			// A missing counter reads as 0, so the first alarm gets id 1. commit writes it
			// synchronously before the alarm is set.
			alarm_id = sPref.getInt("alarm_id", 0);
			alarm_id += 1;

			SharedPreferences.Editor ed = sPref.edit();
			ed.putInt("alarm_id", alarm_id);
			ed.commit();

			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			
			alarmIntent.putExtra("title_1",title_1);
			alarmIntent.putExtra("title_2",title_2);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					alarm_id, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock time d and wakes the device if it is asleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP, d.getTime(),
					pendingIntent);
		}
	}

}
