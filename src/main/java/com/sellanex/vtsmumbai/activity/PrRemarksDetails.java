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

/**
 * Shows per-subject remark counts for one date and class. The first date comes from
 * PrRemarks.date, and the user can pick another date from the calendar icon.
 */
public class PrRemarksDetails extends Activity{
    private Button back_btn;
    private ArrayList<PrStatsDetailData> prStatsDetailDatas;
    private TextView toolbar_title, date_tv, date_icon;
    private String date, url;
    private RecyclerView remarks_rcv;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_remark_details);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_remark_stats_detail));

            initToolbar();

            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                // The base URL is built once and kept in a field. Every later fetch (first load
                // and each date pick) passes it to ResponseHandler, which appends the query string
                // to its own copy.
                url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_remark_url) + getResources().getString(R.string.pr_remarks_get_subject_count);
                date = PrRemarks.date;

                // The incoming date is expected in year-month-day order with "-" separators. It is
                // reshown day-first for display, while the raw value is what gets sent to the
                // server.
                date_tv.setText("Date : " + DateUtility.getDateDDMMYYYY(date, "-"));

                new ResponseHandler().execute(url, date);
            } else {
                // With no network, no request is sent. The exception only carries the message to
                // the Toast below, so the screen stays empty.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar() {
        try {
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getMy_Class() + " Remark");

            back_btn = (Button) findViewById(R.id.back_btn);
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
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog = new DatePickerDialog(PrRemarksDetails.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The deprecated Date constructor takes years since 1900 and a
                                // 0-based month. For example, 2024/0/5 becomes new Date(124, 0,
                                // 5), which is January 5, 2024, at midnight.
                                Date d = new Date(year - 1900, monthOfYear, dayOfMonth);

                                // The picked day starts at midnight, so choosing today still
                                // passes this check. Only days after today are rejected.
                                if (!(d.after(new Date()))) {
                                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                        // DatePicker months are 0-based, so 1 is added. Fields are
                                        // not zero-padded, so 5 March 2024 is sent as "2024-3-5".
                                        date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        date_tv.setText("Date : " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                        // The old list is cleared before the new request, so stale
                                        // counts from the previous date are not shown while
                                        // loading.
                                        remarks_rcv.setAdapter(null);

                                        new ResponseHandler().execute(url, date);
                                    } else {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                } else {
                                    Toast.makeText(PrRemarksDetails.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(PrRemarksDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, year, month, day);

                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }
            });

            remarks_rcv = (RecyclerView) findViewById(R.id.remarks_rcv);
            remarks_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            remarks_rcv.setLayoutManager(layoutManager);
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the remark counts for one date. args[0] is the base URL. The date is read from the
     * field, not from args[1], so it must be set before execute.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;

        public ResponseHandler() {
            dialog = new SchoolStuffDialog(PrRemarksDetails.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the loading dialog, including the dismiss in onPostExecute, calls
            // cancel(true). Backing out of the dialog therefore abandons the request.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... path) {

            StringBuffer sb = new StringBuffer("");
            HttpClient client = null;
            BufferedReader in = null;
            try {
                client = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                path[0] += "?standardDivId=" + Helper.getStd_Map_Div_Id();
                path[0] += "&todayDate=" + date;

                request.setURI(new URI(path[0]));

                HttpResponse response = client.execute(request);
                in = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent())
                );

                String line = "";

                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
                // Returning from finally swallows any failure. Errors reach displayData as an
                // empty or partial string, and JSON parsing then reports them.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            dialog.dismiss();

            displayData(res);

        }
    }

    private void displayData(String res){
        try{
            JSONArray jsonArray = new JSONArray(res);
            prStatsDetailDatas = new ArrayList<PrStatsDetailData>();
            if(jsonArray.length() > 0) {
                // Each element is itself an array, and only its first object is read.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONArray(i).getJSONObject(0);
                    PrStatsDetailData prStatsData = new PrStatsDetailData();
                    prStatsData.setSubject_id(jsonObject.optString("SubjectId"));
                    prStatsData.setSubject_name(jsonObject.optString("SubjectName"));
                    prStatsData.setCount(jsonObject.optString("RemarkCount"));
                    prStatsDetailDatas.add(prStatsData);
                }

                // The adapter is created only when the array is non-empty.
                adapter = new PrStatsDetailsAdapter(PrRemarksDetails.this, prStatsDetailDatas, Helper.getMy_Class());
                remarks_rcv.setAdapter(adapter);
            }else{
                Toast.makeText(this, "No remark assigned", Toast.LENGTH_SHORT).show();
            }
        }catch(JSONException e){
            // An empty or malformed body, including any network failure that produced one, is
            // reported with the no-internet message.
            Toast.makeText(PrRemarksDetails.this.getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
