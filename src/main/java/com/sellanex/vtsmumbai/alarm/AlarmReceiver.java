/*
 * Handles a fired reminder broadcast by showing its two title strings three ways: a long custom
 * toast centred on screen, the default notification sound with four seconds of vibration, and a
 * status-bar notification. The notification's tap target depends on the "role_name" saved in
 * shared preferences: the teacher screen, the parent screen, or the splash screen for any other
 * value. Each target gets a "reminder_flag" extra. The notification text is read back from the
 * toast's two TextViews, so both always show the same strings.
 */
package com.sellanex.vtsmumbai.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.MainActivityParent;
import com.sellanex.vtsmumbai.activity.SplashScreen;
import com.sellanex.vtsmumbai.activity.MainActivityTeacher;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// The extras carry the "title_1" and "title_2" strings that SchoolStuffAlarmManager puts
		// on the alarm intent.
		Bundle bundle = intent.getExtras();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because a toast view is never attached to an existing view
		// group.
		View customToastroot = inflater.inflate(R.layout.custom_toast_reminder_layout, null);

		TextView tv_title_1 = (TextView) customToastroot.findViewById(R.id.title_1);
		TextView tv_title_2 = (TextView) customToastroot.findViewById(R.id.title_2);
		
		tv_title_1.setText(bundle.getString("title_1"));
		tv_title_2.setText(bundle.getString("title_2"));
		
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setView(customToastroot);
		
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(context, alarmSound);
		
		// getRingtone gives null when the device has no notification sound.
		if (ringtone != null)
			ringtone.play();

		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// The duration is in milliseconds, so 4000 gives a four-second buzz.
		vibrator.vibrate(4000);

		toast.show();

		Intent i = null;
		SharedPreferences sPref = context.getSharedPreferences(context.getResources().getString(R.string.spref_name),Context.MODE_PRIVATE);
		
		// The empty default means a missing role matches neither comparison and falls through to
		// the splash screen.
		if (sPref.getString("role_name", "").equalsIgnoreCase(
				context.getString(R.string.role_teacher))) {
			i = new Intent(context, MainActivityTeacher.class);
			
		} else if (sPref.getString("role_name", "").equalsIgnoreCase(
				context.getString(R.string.role_parents))) {
			i = new Intent(context, MainActivityParent.class);

		} else {
			// Any other role (principal, or logged out): the splash routes by role.
			i = new Intent(context, SplashScreen.class);
		}
		
		
		// The target activity sees this extra and can tell it was opened from a reminder.
		i.putExtra("reminder_flag", context.getResources().getString(R.string.bool_true));
		// Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one PendingIntent, so
		// the latest extras replace earlier ones. FLAG_IMMUTABLE meets the explicit-mutability
		// requirement of newer Android releases.
		PendingIntent pendingIntent =PendingIntent.getActivity(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// Notification channels exist from API 26 (O) onward. Creating the "reminders" channel
		// again on each alarm is allowed, and the builder is then rebuilt against that channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "reminders");
		}
        // Ongoing keeps the notification from being swiped away. Auto-cancel removes it once the
        // user taps it.
        Notification n  = builder
                                         .setContentTitle(tv_title_1.getText().toString())
                                         .setContentText(tv_title_2.getText().toString())
                                         .setSmallIcon(R.drawable.school_stuff_logo)
                                         .setAutoCancel(true)
                                         .setContentIntent(pendingIntent)
                                         .setOngoing(true)
                                         .build();

                    // The fixed id 0 means a new reminder replaces the one already shown rather
                    // than stacking beside it.
                    notificationManager.notify(0, n); 		
	}
}
