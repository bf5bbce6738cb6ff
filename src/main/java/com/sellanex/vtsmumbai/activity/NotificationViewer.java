package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;

/**
 * Opened from a push notification (MyGcmListenerService) with the extras "type" (the title the
 * service mapped) and "message". Shows both; "View" opens the role's home on the matching page.
 */
public class NotificationViewer extends Activity {
    private TextView type_tv, message_tv;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_viewer);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_notification_viewer));

        type_tv = (TextView) findViewById(R.id.notification_type);
        message_tv = (TextView) findViewById(R.id.notification_message);
        Button open_btn = (Button) findViewById(R.id.notification_open_btn);
        open_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });
        showNotification(getIntent());
    }

    /**
     * The notification intent uses CLEAR_TOP|SINGLE_TOP, so a later push reaches this screen here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showNotification(intent);
    }

    private void showNotification(Intent intent) {
        type = intent.getStringExtra("type");
        type_tv.setText(type);
        message_tv.setText(intent.getStringExtra("message"));
    }

    /**
     * The homes match "ptc" for PT Connect, not the "PT Connect" title the service shows; the
     * other titles are what they match. Without a login, Login opens instead.
     */
    private void openHome() {
        SharedPreferences sPref = getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        String role = sPref.getString("role_name", "");
        Intent i;
        if (!sPref.getString("isLogin", "").equals(getResources().getString(R.string.bool_true))) {
            i = new Intent(getApplicationContext(), Login.class);
        } else if (role.equalsIgnoreCase(getString(R.string.role_teacher))) {
            i = new Intent(getApplicationContext(), MainActivityTeacher.class);
        } else if (role.equalsIgnoreCase(getString(R.string.role_parents))) {
            i = new Intent(getApplicationContext(), MainActivityParent.class);
        } else {
            i = new Intent(getApplicationContext(), MainActivityPrincipal.class);
        }
        i.putExtra("reminder_flag", getResources().getString(R.string.bool_false));
        i.putExtra("type", "PT Connect".equals(type) ? "ptc" : type);
        startActivity(i);
        finish();
    }
}
