/*
 * Shows remark counts per standard and division for one chosen day. The day arrives as the "date"
 * intent extra and is kept in the static field date. A date picker can change the day and rejects
 * future days. The first load and each accepted selection start a ResponseHandler, which appends
 * todayDate and staffId to the URL, reads the response on a background thread and passes the body
 * to displayData. displayData rebuilds prStatsDatas from the JSON and sets a new PrStatsAdapter.
 * initToolbar looks up date_tv and remarks_rcv, so it must run before onCreate or any fetch uses
 * them.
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

public class PrRemarks extends Activity {


    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String url;
    private RecyclerView remarks_rcv;
    private ArrayList<PrStatsData> prStatsDatas;
    private TextView date_tv, date_icon;
    private     DatePickerDialog datePickerDialog;
    /**
     * Static so that ResponseHandler reads it when building the query. It is shared by all
     * instances of this activity and is overwritten by each accepted picker selection.
     */
    public static String date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_remark);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_remark_stats));

            initToolbar();
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception (getResources().getString(R.string.no_working_internet_msg));
            // Built once; each task edits only its own argument array, so this field never gains a
            // query string and later requests start from the bare path.
            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_remark_url) + getResources().getString(R.string.pr_remarks_get_remark_stats_url);
            date = getIntent().getExtras().getString("date");
            // date_tv is assigned inside initToolbar, which is why that call has to stay above
            // this line.
            date_tv.setText("Date : "+ DateUtility.getDateDDMMYYYY(date,"-"));
            new ResponseHandler().execute(url, date);
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If a step here throws, for example on a missing font asset, the views looked up after it
     * stay null, and the catch only shows a Toast.
     */
    private void initToolbar()
    {
        try {
            TextView toolbar_title = (TextView)findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());
            Button back_btn = (Button)findViewById(R.id.back_btn);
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
            date_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on the current day each time, not on the last chosen date.
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day   = c.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(PrRemarks.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The Date constructor takes years since 1900 and a zero-based
                                // month, matching DatePicker's monthOfYear, and yields local
                                // midnight of the chosen day.
                                Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                                // Midnight of today is not after now, so today and earlier days
                                // pass; midnight of tomorrow is after now and is rejected.
                                if (!d.after(new Date())) {
                                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    // The month is shifted to one-based and nothing is
                                    // zero-padded, so month index 2 and day 5 give year-3-5 here
                                    // and 5/3/year in the label.
                                    date = year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
                                    date_tv.setText("Date : " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                    // Clears the old rows so they are not shown while the new
                                    // request runs, or if it returns nothing usable.
                                    remarks_rcv.setAdapter(null);
                                    new ResponseHandler().execute(url, date);
                                }
                                else
                                    Toast.makeText(PrRemarks.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                            }
                            catch(Exception e){
                                Toast.makeText(PrRemarks.this, e.getMessage(), Toast.LENGTH_SHORT).show();}
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }
            });
            remarks_rcv = (RecyclerView)findViewById(R.id.remarks_rcv);
            remarks_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false);
            remarks_rcv.setLayoutManager(layoutManager);
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads only the first object of each inner array. An empty inner array or a non-array element
     * throws JSONException, and the whole list is dropped. Missing fields become empty strings
     * through optString.
     */
    private void displayData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // A fresh list on every call, so counts from an earlier date never mix with the new
            // ones.
            prStatsDatas = new ArrayList<>();
            if (jsonArray.length() > 0)
            {
                for (int i = 0; i< jsonArray.length(); i++)
                {
                    // each entry is an array whose first object holds the class stats
                    JSONObject jsonObject = jsonArray.getJSONArray(i).getJSONObject(0);
                    PrStatsData prStatsData = new PrStatsData();
                    prStatsData.setStd_id(jsonObject.optString("StandardId"));
                    prStatsData.setStd_name(jsonObject.optString("StandardName"));
                    prStatsData.setDiv_id(jsonObject.optString("DivisionId"));
                    prStatsData.setDiv_name(jsonObject.optString("DivisionName"));
                    prStatsData.setStd_div_id(jsonObject.optString("StandardDivId"));
                    prStatsData.setCount(jsonObject.optString("RemarkCount"));
                    prStatsDatas.add(prStatsData);
                }
                adapter = new PrStatsAdapter(this, prStatsDatas);
                remarks_rcv.setAdapter(adapter);
            }
            else
                Toast.makeText(this, "No remark assigned", Toast.LENGTH_SHORT).show();
        }
        catch (JSONException e)
        {
            // An empty or partial body, which is what the task returns after a network error,
            // usually ends here with the no-internet message.
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;
        public ResponseHandler()
        {
            dialog = new SchoolStuffDialog(PrRemarks.this);
        }
        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog cancels the task, and a cancelled AsyncTask skips
                    // onPostExecute, so displayData is not reached.
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            BufferedReader in = null;
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                // The date is taken from the static field when the request is built, so it
                // reflects the latest accepted selection.
                urls[0] += "?"+"todayDate="+PrRemarks.date;
                urls[0] += "&"+"staffId="+PrincipalData.getPrincipal_id();
                SchoolStuff.log("remark", ""+urls[0]);
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                // Also closed in finally; closing a BufferedReader that is already closed has no
                // further effect.
                in.close();
            } catch (Exception e) {

                // Only the cause is printed and nothing is rethrown; the caller sees a failure
                // only as an empty or partial result.
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                client.getConnectionManager().shutdown();
                // Because the return sits in finally, every path hands back whatever text was
                // read, even when reading stopped early.
                return sb.toString();
            }
        }
        @Override
        protected void onPostExecute(String s){
            super.onPostExecute(s);
            dialog.dismiss();
            displayData(s);
        }
    }

}
