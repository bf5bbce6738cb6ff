/*
 * Shows per-class message counts for one day. The day arrives as the "date" intent extra, is shown
 * in the date label, and is sent with the principal id to a stats endpoint. Tapping the calendar
 * icon opens a date picker: a past or current day replaces the static date field, clears the list
 * and starts a new fetch, while a future day is refused with a toast. ResponseHandler builds its
 * query from that static field, reads the response in the background and passes it to displayData,
 * which builds PrStatsData rows for PrMessagesAdapter. Each fetch creates a new task and dialog,
 * and no task is kept for cancelling.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.PrMessagesAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.PrStatsData;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrMessages extends Activity{
    private String url;
    private TextView date_tv;
    private TextView date_icon;
    /**
     * Static, so it is shared by the picker callback and the background task. doInBackground reads
     * it when it runs, so the value set just before execute is the day that gets queried.
     */
    public static String date;
    private DatePickerDialog datePickerDialog;
    private RecyclerView messages_rcv;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private ArrayList<PrStatsData> prStatsDatas;

    /**
     * If the extras bundle is missing, getExtras returns null and the call throws. That ends in
     * the catch, which shows the exception message as a toast and starts no request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_messages);

        try {
            GoogleAnalytics.sendScreenView(this.getResources().getString(R.string.sc_message_stats));
            initToolbar();

            if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                url = SchoolHelper.principal_api_path + this.getResources().getString(R.string.api_dashboard_url)
                        + this.getResources().getString(R.string.pr_dashboard_get_messages_stats_url);

                date = getIntent().getExtras().getString("date");
                date_tv.setText("Date : "+DateUtility.getDateDDMMYYYY(date, "-"));
                new ResponseHandler().execute(new String[]{url, date});
            }else {
                // Throwing sends the offline case to the same catch, so the user sees the
                // no-internet text.
                throw new Exception(this.getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar(){
        try {
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            Button back_btn = (Button) findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            date_tv = (TextView) findViewById(R.id.date_tv);
            date_icon = (TextView) findViewById(R.id.date_icon);
            date_icon.setTypeface(font);

            // The picker opens on the current day each time, not on the day being shown.
            date_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog =  new DatePickerDialog(PrMessages.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The deprecated Date constructor takes years since 1900 and a
                                // zero-based month, and gives local midnight of the chosen day.
                                // Today's midnight is not after the current time, so today is
                                // accepted, while tomorrow is after it and is refused.
                                Date d = new Date(year-1900, monthOfYear, dayOfMonth);
                                Date date = new Date();

                                if(!d.after(date)){
                                    if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                                        // The parts are not zero-padded: monthOfYear 2 and
                                        // dayOfMonth 5 give "year-3-5" here and "5/3/year" in the
                                        // label.
                                        PrMessages.date = year + "-"  + (monthOfYear + 1) + "-" + dayOfMonth;
                                        date_tv.setText("Date : "+(dayOfMonth)+"/"+(monthOfYear+1)+"/"+year);
                                        // Clearing the adapter first means the previous day's rows
                                        // are not shown while the new day loads, or if it fails to
                                        // parse.
                                        messages_rcv.setAdapter(null);
                                        new ResponseHandler().execute(
                                                new String[]{url, PrMessages.date});
                                    }else {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                }else {
                                    Toast.makeText(PrMessages.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(PrMessages.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }
            });
            messages_rcv = (RecyclerView) findViewById(R.id.messages_rcv);
            messages_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            messages_rcv.setLayoutManager(layoutManager);
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each element of the top-level array must itself be an array, and only its first object is
     * read. A non-array element or an empty inner array throws JSONException.
     */
    private void displayData(String response){
        try {
            JSONArray jsonArray = new JSONArray(response);
            prStatsDatas = new ArrayList<>();
            if(jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONArray(i).getJSONObject(0);
                    PrStatsData prStatsData = new PrStatsData();
                    // optString returns an empty string for a missing key, so a row with missing
                    // fields still gets added, with blanks.
                    prStatsData.setStd_id(jsonObject.optString("StandardId"));
                    prStatsData.setStd_name(jsonObject.optString("StandardName"));
                    prStatsData.setDiv_id(jsonObject.optString("DivisionId"));
                    prStatsData.setDiv_name(jsonObject.optString("DivisionName"));
                    prStatsData.setStd_div_id(jsonObject.optString("StandardDivId"));
                    prStatsData.setCount(jsonObject.optString("TeacherMsgCount"));
                    prStatsData.setClassTeacherName(jsonObject.optString("TeacherName"));
                    prStatsDatas.add(prStatsData);
                }
                adapter = new PrMessagesAdapter(this, prStatsDatas);
                messages_rcv.setAdapter(adapter);

            }else {
                Toast.makeText(this, "No homework assigned", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), this.getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every fetch builds a new instance, so each date change shows its own loading dialog.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;
        public ResponseHandler(){
            dialog = new SchoolStuffDialog(PrMessages.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing while loading cancels the task, so onPostExecute is skipped and
                    // the list stays cleared.
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient http = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet httpGet = new HttpGet();

                // The principal id comes from PrincipalData. The date is appended as the stored
                // string, such as "year-3-5".
                urls[0] = urls[0]+"?todayDate="+PrMessages.date;
                urls[0] = urls[0]+"&staffId="+ PrincipalData.getPrincipal_id();

                httpGet.setURI(new URI(urls[0]));
                HttpResponse httpResponse = http.execute(httpGet);
                in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                // Failures are only printed, so the caller receives whatever was read up to that
                // point, often an empty string.
                System.out.println(e.getCause());
            } finally {
                // The reader is closed again here so it is released even when reading threw. The
                // client's connection manager is shut down because each call creates its own
                // client.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                http.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing. The dismiss listener's cancel then has no
            // effect, because the task has already finished.
            dialog.dismiss();
            displayData(s);
        }
    }
}
