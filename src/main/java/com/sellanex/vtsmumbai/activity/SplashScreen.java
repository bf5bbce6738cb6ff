/*
 * Shows the launch screen: it records analytics for the screen and an app-open event, plays a zoom
 * animation on the logo, logs the installed version, then after three seconds opens the next
 * activity chosen from saved preferences. Routing reads three keys from the app's private
 * preference file: CheckUpdate, isLogin and role_name. A launch with no CheckUpdate value goes to
 * Login and stores the flag. Later launches go to the saved role's main screen when logged in, or
 * to Login otherwise. The splash finishes itself after routing, so back does not return to it.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class SplashScreen extends Activity {
    /**
     * Filled by getCurrentVersion from the installed package; in this class the values are only
     * written to the log.
     */
    int versioncode;
    String currentVersion;
    String latestVersion;
    private ImageView splashscreen;
    /**
     * The preferences and their editor are opened in onCreate before the delayed runnable is
     * posted, because the runnable reads and writes through them.
     */
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, from analytics or view lookup, is shown as a toast. If it is
        // thrown before the Handler post, no routing is scheduled and the splash stays on screen.
        try {
            super.onCreate(savedInstanceState);
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
            editor = sPref.edit();

            setContentView(R.layout.activity_splash_screen);

            // For Google Analytics
            GoogleAnalytics.initGoogleAnalytics(SplashScreen.this);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_splash_screen));
            GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_application), getResources().getString(R.string.eve_app_opened));

            splashscreen = (ImageView) findViewById(R.id.splashscreen);

            Animation zoom_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out_effect);
            splashscreen.startAnimation(zoom_animation);

            // Runs before the delayed routing and only logs version data, so it has no effect on
            // which screen opens next.
            getCurrentVersion();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // After the splash delay, route to login or to the home screen of the saved role
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Login state is stored as the text of the bool_true or bool_false resource
                    // rather than as a boolean, so every check compares against those strings.
                    String chkLogin = sPref.getString("isLogin", getResources().getString(R.string.bool_false));
                    // A missing CheckUpdate key reads as the literal string "null", which marks
                    // the first launch. That launch stores the flag and sends the user to Login
                    // even when isLogin is already true.
                    if (sPref.getString("CheckUpdate", "null").equalsIgnoreCase("null")) {
                        editor.putString("CheckUpdate", getResources().getString(R.string.bool_true));
                        editor.commit();

                        Intent intent = new Intent(SplashScreen.this, Login.class);
                        startActivity(intent);
                    } else {
                        if (chkLogin.equals(getResources().getString(R.string.bool_true)))
                        {

                            // role_name is matched case-insensitively against the role string
                            // resources. The teacher and parent screens receive reminder_flag set
                            // to false, and the principal screen gets no extra. If the saved role
                            // matches none of them, no activity starts but the splash still
                            // finishes.
                            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                                Intent i = new Intent(getApplicationContext(), MainActivityTeacher.class);
                                i.putExtra("reminder_flag", getResources().getString(R.string.bool_false));
                                startActivity(i);
                            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                                Intent i = new Intent(getApplicationContext(), MainActivityParent.class);
                                i.putExtra("reminder_flag", getResources().getString(R.string.bool_false));
                                startActivity(i);
                            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
                                Intent i = new Intent(getApplicationContext(), MainActivityPrincipal.class);
                                startActivity(i);
                            }

                        } else {
                            Intent intent = new Intent(SplashScreen.this, Login.class);
                            startActivity(intent);
                        }
                    }
                    // Reached on every branch, so the splash never stays in the back stack after
                    // routing.
                    SplashScreen.this.finish();
                }
            }, 3000);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SplashScreen.this.finish();
        // Ends the process, so pressing back during the three-second wait means the pending
        // routing runnable never runs.
        System.exit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads versionName and versionCode of this package into the fields. It then logs them
     * together with the last update time and the first install time, each converted to a Date.
     */
    private void getCurrentVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;
        Date resultdate = null;

        try {
            pInfo = pm.getPackageInfo(getPackageName(), 0);
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            resultdate = new Date(pInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        currentVersion = pInfo.versionName;
        versioncode = pInfo.versionCode;
        Date d = new Date(pInfo.firstInstallTime);
        SchoolStuff.log("currentv", "" + currentVersion + "" + versioncode);
        SchoolStuff.log("lastUpdateTime", "" + resultdate);
        SchoolStuff.log("firstInstallTime", "" + d);
    }

    private class SendNotification extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String msg = "Gcm sent";
            try {
                JSONObject jGcmData = new JSONObject();
                JSONObject jData = new JSONObject();
                jData.put("message", "Welcome to Sample Academy");
                jData.put("type", "school");

                jGcmData.put("to", "/topics/" + "1001");
                jGcmData.put("data", jData);
                jGcmData.put("priority", "high");
                URL url = new URL("https://android.googleapis.com/gcm/send");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                String api_key = getResources().getString(R.string.gcm_api_key);
                conn.setRequestProperty("Authorization", "key=" + api_key);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(jGcmData.toString().getBytes());
                InputStream inputStream = conn.getInputStream();
                msg = IOUtils.toString(inputStream);
            } catch (Exception e) {
                msg = e.getMessage();
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        }
    }
}
