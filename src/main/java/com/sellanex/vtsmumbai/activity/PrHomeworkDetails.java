/*
 * Shows per-subject homework counts for one class on one day, following the same flow as
 * PrHomework. onCreate builds the endpoint from string resources and takes its starting day from
 * PrHomework.date. It then starts ResponseHandler, whose background fetch feeds displayData. The
 * class comes from Helper: its standard-division id goes into the query and its name into the
 * title and the adapter. Picking a new date changes this screen's own date field only; each
 * accepted choice clears the list and fetches again.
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
import com.sellanex.vtsmumbai.adapter.PrStatsDetailsAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.PrStatsDetailData;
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

public class PrHomeworkDetails extends Activity {
    private DatePickerDialog datePickerDialog;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView homework_rcv;
    private TextView date_tv,date_icon;
    private ArrayList<PrStatsDetailData> prStatsDetailDatas;

    /**
     * date is a private instance field here, separate from PrHomework.date, so choosing a day on
     * this screen does not change the other screen's day.
     */
    private String url,date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_homework_details);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_homework_stats_details));
            // initToolbar must run before the fetch because it binds date_tv and homework_rcv,
            // which the lines below and displayData use.
            initToolbar();
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            // The endpoint is the principal API path followed by two string resources concatenated
            // in that order.
            url= SchoolHelper.principal_api_path+getResources().getString(R.string.api_homework_url)+getResources().getString(R.string.pr_homework_get_subject_count_url);
            // Copied once at creation, so PrHomework must already have set its static date; later
            // changes there do not reach this instance.
            date=PrHomework.date;

            date_tv.setText("Date : "+ DateUtility.getDateDDMMYYYY(date,"-"));
            new ResponseHandler().execute(new String[]{url,date});
        } catch (Exception e) {
            Toast.makeText(PrHomeworkDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    private void initToolbar() {
        try {
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            // The title uses the class name from Helper, the same value displayData passes to the
            // adapter.
            toolbar_title.setText(Helper.getMy_Class()+" Homework");

            Button back_btn=(Button)findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrHomeworkDetails.this.finish();
                }
            });
            Typeface font=Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");
            back_btn.setTypeface(font);

            date_tv=(TextView)findViewById(R.id.date_tv);

            date_icon =(TextView)findViewById(R.id.date_icon);
            date_icon.setTypeface(font);
            date_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(PrHomeworkDetails.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            try {
                                // Midnight of the chosen day, built with years since 1900 and a
                                // zero-based month; today passes the check below and any later day
                                // is refused.
                                Date d = new Date(year-1900, monthOfYear, dayOfMonth);
                                if (!d.after(new Date())) {
                                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    // Month index 2 with day 5 ends the string in -3-5, unpadded;
                                    // only this screen's field changes.
                                    date = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                    // Display Selected date in TextBox
                                    date_tv.setText("Date : "+dayOfMonth + "/" +(monthOfYear + 1) + "/" + year);
                                    // Clearing the adapter first means a failed or empty fetch
                                    // does not leave the previous day's subjects showing.
                                    homework_rcv.setAdapter(null);
                                    new ResponseHandler().execute(new String[]{url, date});
                                }
                                else {
                                    Toast.makeText(PrHomeworkDetails.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Toast.makeText(PrHomeworkDetails.this,e.getMessage(),Toast.LENGTH_SHORT).show();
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
            Toast.makeText(PrHomeworkDetails.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;
        public ResponseHandler() {
            dialog=new SchoolStuffDialog(PrHomeworkDetails.this);
        }
         @Override
         protected void onPreExecute() {
            dialog.show();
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
            // Declared null and created inside the try, so finally checks it before shutting the
            // connection manager down.
            HttpClient httpClient = null;
            BufferedReader bfr = null;
            try {
                httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // The class id is read from Helper when the request runs, and the day from this
                // screen's date field rather than param[1]. Both are appended unencoded, so an
                // invalid character makes new URI throw and leaves the result empty.
                param[0]=param[0]+"?standardDivId="+Helper.getStd_Map_Div_Id();
                param[0]=param[0]+"&todayDate="+date;
                request.setURI(new URI(param[0]));
                HttpResponse httpResponse = httpClient.execute(request);
                bfr = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                while ((line = bfr.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
            } catch (Exception e) {
                System.out.println(e.getCause());
            }
            finally {
                try {
                    if (bfr != null) {
                        bfr.close();
                    }
                } catch (Exception e) {
                    System.out.println(e.getCause());
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                // Returning from finally discards any exception, so onPostExecute always receives
                // the text read so far, an empty string if nothing arrived.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The task is already complete here, so the cancel(true) fired by this dismissal has
            // no effect.
            dialog.dismiss();
            displayData(s);
        }
    }

    /**
     * Expects an array of arrays and reads only the first object of each inner array. For example,
     * [[x,y],[z]] yields two rows, x and z. An empty inner array throws JSONException, which is
     * reported with the no-internet message.
     */
    private void displayData(String response){
        try{
            // An empty or non-JSON response, such as the empty string after a failed request,
            // throws JSONException here.
            JSONArray jsonArray=new JSONArray(response);
            prStatsDetailDatas=new ArrayList<PrStatsDetailData>();
            // An empty outer array only shows a toast and leaves the list as it was, already
            // cleared if the fetch came from the picker.
            if(jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONArray jsonArray1=jsonArray.getJSONArray(i);
                    JSONObject jsonObject = jsonArray1.getJSONObject(0);
                    PrStatsDetailData prStatsData=new PrStatsDetailData();
                    // optString gives an empty string for a missing key, so absent fields produce
                    // blank rows instead of errors.
                    prStatsData.setSubject_id(jsonObject.optString("SubjectId"));
                    prStatsData.setSubject_name(jsonObject.optString("SubjectName"));
                    prStatsData.setCount(jsonObject.optString("AssignmentCount"));
                    prStatsDetailDatas.add(prStatsData);
                }
                // The adapter also receives the class name from Helper, the same value used in the
                // toolbar title.
                adapter=new PrStatsDetailsAdapter(this,prStatsDetailDatas,Helper.getMy_Class());
                homework_rcv.setAdapter(adapter);
            }else {
                Toast.makeText(this,"No homework assigned",Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg),
                    Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
