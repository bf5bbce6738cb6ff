/*
 * Shows a principal's homework statistics for one day. onCreate reads a "date" extra, shows it and
 * starts ResponseHandler, which fetches the statistics from the principal API on a background
 * thread and passes the raw text to displayData. displayData turns the JSON into PrStatsData rows
 * for a PrStatsAdapter list. The toolbar's date icon opens a picker; choosing today or a past day
 * replaces the date, clears the list and runs the same fetch again. The day lives in the public
 * static field date, which PrHomeworkDetails reads when it starts.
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
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.PrStatsAdapter;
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

public class PrHomework extends Activity {
    private DatePickerDialog datePickerDialog;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView homework_rcv;
    private TextView date_tv,date_icon;
    private ArrayList<PrStatsData> prStatsDatas;
    private String url;
    /**
     * Static so it outlives this activity instance and can be read by PrHomeworkDetails. It holds
     * the raw intent extra at first, then year-month-day text without zero padding once the picker
     * is used. ResponseHandler reads this field directly when it builds the request.
     */
    public static  String date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_homework);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_homework_stats));
            // initToolbar must run first because it binds date_tv and homework_rcv; if it fails,
            // the setText below throws and the catch shows a toast instead of loading data.
            initToolbar();
            url= SchoolHelper.principal_api_path+"/homework/HomeworkStat";
            // Throwing here skips the fetch, leaves the date label blank and shows the no-internet
            // message through the catch below.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            // If the intent carries no extras bundle, the exception raised here is turned into a
            // toast by the catch and nothing is fetched.
            date=getIntent().getExtras().getString("date");
            date_tv.setText("Date : "+ DateUtility.getDateDDMMYYYY(date,"-"));
            // The second array element is not read by doInBackground, which takes the day from the
            // field date instead.
            new ResponseHandler().execute(new String[]{url,date});

        } catch (Exception e) {
            Toast.makeText(PrHomework.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Binds the toolbar, the date controls and the list; a failure part way stops the remaining
     * bindings and leaves those fields null for later calls.
     */
    private void initToolbar() {
        try {
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            Button back_btn=(Button)findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrHomework.this.finish();
                }
            });
            // The asset font is applied to the back button and date icon so their text renders
            // with that font's glyphs.
            Typeface font=Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");
            back_btn.setTypeface(font);

            date_tv=(TextView)findViewById(R.id.date_tv);

            date_icon =(TextView)findViewById(R.id.date_icon);
            date_icon.setTypeface(font);
            date_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on the current day every time, not on the day currently
                    // shown.
                    final Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(PrHomework.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            try {
                                // The deprecated Date constructor takes years since 1900 and a
                                // zero-based month, matching monthOfYear, and gives midnight of
                                // the chosen day. So today is not after now and is accepted, while
                                // tomorrow is rejected.
                                Date d = new Date(year-1900, monthOfYear, dayOfMonth);
                                if (!d.after(new Date())) {
                                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    // monthOfYear is zero-based, so month index 2 with day 5 ends
                                    // the string in -3-5, unpadded; this shared value drives the
                                    // next fetch and what PrHomeworkDetails later reads.
                                    date = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                    // Display Selected date in TextBox
                                    date_tv.setText("Date : "+dayOfMonth + "/"
                                            + (monthOfYear + 1) + "/" + year);
                                    // Clearing the adapter removes the previous day's rows, so
                                    // they are not left on screen if the new response is empty or
                                    // fails.
                                    homework_rcv.setAdapter(null);
                                    new ResponseHandler().execute(new String[]{url, date});
                                }
                                else {
                                    Toast.makeText(PrHomework.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Toast.makeText(PrHomework.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }
            });

            homework_rcv=(RecyclerView)findViewById(R.id.homework_rcv);
            homework_rcv.setHasFixedSize(true);
            layoutManager=new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
            homework_rcv.setLayoutManager(layoutManager);

        }catch (Exception e){
            Toast.makeText(PrHomework.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each request creates a new instance because an AsyncTask can execute only once.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;
        public ResponseHandler() {
            dialog=new SchoolStuffDialog(PrHomework.this);
        }
         @Override
         protected void onPreExecute() {
            dialog.show();
             // Any dismissal of the progress dialog calls cancel(true); if the user dismisses it
             // while loading, the background thread is interrupted and onPostExecute is skipped.
             dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                 @Override
                 public void onDismiss(DialogInterface dialog) {
                     cancel(true);
                 }
             });
        }
        @Override
        protected String doInBackground(String... param) {
            String line = "";
            StringBuffer sb = new StringBuffer("");
            HttpClient httpClient = new DefaultHttpClient();
            BufferedReader bfr = null;
            try {
                HttpGet request = new HttpGet();
                // The query is built from the shared date field and the principal id. Both are
                // appended unencoded, so if either holds characters the URI parser rejects, new
                // URI throws and sb stays empty.
                param[0]=param[0]+"?todayDate="+date;
                param[0]=param[0]+"&staffId="+PrincipalData.getPrincipal_id();
                SchoolStuff.log("homew",""+param[0]);
                request.setURI(new URI(param[0]));
                HttpResponse httpResponse = httpClient.execute(request);
                bfr = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                // Lines are concatenated without separators, which keeps the JSON text intact.
                while ((line = bfr.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                bfr.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            }
            finally {
                if (bfr != null) {
                    try {
                        bfr.close();
                    } catch (Exception ignored) {
                    }
                }
                httpClient.getConnectionManager().shutdown();
                // Returning from finally drops any exception, so the caller always gets whatever
                // text was read, an empty string when the request failed before reading.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissing here fires the listener from onPreExecute, but the task has already
            // finished, so its cancel call changes nothing.
            dialog.dismiss();
            displayData(s);
        }
    }

    /**
     * Expects an array of arrays of objects and flattens every object from every inner array into
     * one list, in order. For example, [[a,b],[c]] yields three rows: a, b, c.
     */
    private void displayData(String response){
        try{
            // An empty or non-JSON response, such as the empty string returned after a failed
            // request, throws JSONException and is reported with the no-internet message.
            JSONArray jsonArray=new JSONArray(response);
            prStatsDatas=new ArrayList<PrStatsData>();
            // An empty outer array shows a toast and leaves the list untouched; after a picker
            // change, the list is already cleared.
            if(jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONArray jsonArray1= jsonArray.getJSONArray(i);
                    for(int j=0;j<jsonArray1.length();j++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(j);
                        PrStatsData prStatsData=new PrStatsData();
                        // optString returns an empty string for a missing key, so absent fields
                        // become blank values instead of errors.
                        prStatsData.setStd_id(jsonObject.optString("StandardId"));
                        prStatsData.setStd_name(jsonObject.optString("StandardName"));
                        prStatsData.setDiv_id(jsonObject.optString("DivisionId"));
                        prStatsData.setDiv_name(jsonObject.optString("DivisionName"));
                        prStatsData.setStd_div_id(jsonObject.optString("StandardDivId"));
                        prStatsData.setCount(jsonObject.optString("AssignmentCount"));
                        prStatsDatas.add(prStatsData);
                    }
                }
                adapter=new PrStatsAdapter(this,prStatsDatas);
                homework_rcv.setAdapter(adapter);
            }else {
                Toast.makeText(this,"No homework assigned",Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_working_internet_msg),
                    Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
