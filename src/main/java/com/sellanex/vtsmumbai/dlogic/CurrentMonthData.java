/*
 * Fetches the month list from the "/Fee/GetMonthList" endpoint on a background thread and parses
 * it into parallel lists of names and numbers. Back on the UI thread, it finds the entry whose
 * name contains the device's current month name and stores that entry's number through
 * StudentsListItem.setCurrentMonth. The static currentmonth is shared state, and
 * getCurrentMonthTime must fill it before the match runs, which onPostExecute does.
 */
package com.sellanex.vtsmumbai.dlogic;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.sellanex.vtsmumbai.support.SchoolHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentMonthData {
    /*  Full name of the current month, e.g. January */
   public static String currentmonth = null;


   public static void getCurrentMonthTime() {
        // "MMMM" yields the full month name in the device's default locale. If the server sends
        // names in another language, nothing matches.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        Date d = new Date();

        currentmonth = sdf.format(d);

        Log.d("Month", "" + sdf.format(d));
    }

    /**
     * All buffers and lists are instance fields, and an AsyncTask instance runs only once, so each
     * fetch needs a new task.
     */
    public static class getCurrentMonth extends AsyncTask<String, String, String> {
        JSONArray arraymonth;
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        String line = null;
        HttpResponse response = null;
        ArrayList<String> MonthName = new ArrayList<>();
        ArrayList<String> MonthNumber = new ArrayList<>();
        String url = SchoolHelper.principal_api_path + "/Fee/GetMonthList";
        String month = null;

        HttpClient client = null;
        HttpGet get = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                client = new DefaultHttpClient();
                get = new HttpGet();
                get.setURI(URI.create(url));
                response = client.execute(get);
                // The body is decoded with the platform default charset.
                reader = new BufferedReader( new InputStreamReader(response.getEntity().getContent()));

                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // The body must be a top-level JSON array of objects, each with "MonthName" and
                // "MonthNumber" fields.
                arraymonth = new JSONArray(builder.toString());

                for (int i = 0; i < arraymonth.length(); i++) {
                    JSONObject jsonObject = arraymonth.getJSONObject(i);

                    MonthName.add(jsonObject.getString("MonthName"));
                    MonthNumber.add(jsonObject.getString("MonthNumber"));
                }
                Log.e("test2", "" + MonthName.toString());
                Log.e("test2", "" + MonthNumber.toString());

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (client != null) {
                    // Shutting down the connection manager releases the connection whether or not
                    // the request succeeded.
                    client.getConnectionManager().shutdown();
                }
            }

            // Gives null on failure. onPostExecute ignores this value and works from the lists
            // instead.
            return arraymonth != null ? arraymonth.toString() : null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            getCurrentMonthTime();
            int searchlist = MonthName.size();
            for (int j = 0; j < searchlist; j++) {

                // A substring test, so a name such as "January (Term 1)" still matches "January".
                // When several names match, the last one wins.
                if (MonthName.get(j).contains("" + currentmonth)) {
                    month = MonthNumber.get(j).toString();

                }
            }
            // When nothing matches, the month stored earlier in StudentsListItem is left
            // unchanged.
            if (month != null) {
                StudentsListItem.setCurrentMonth(month.toString());
            }
            Log.e("test", "" + StudentsListItem.getCurrentMonth());
        }
    }

}
