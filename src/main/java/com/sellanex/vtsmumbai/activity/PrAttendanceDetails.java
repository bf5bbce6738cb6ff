/*
 * Lists each student's attendance status in one class division for one day and lets the user pick
 * another day or open a monthly view. The division comes from the "std_div_id" intent extra, and
 * the starting date is copied from PrAttendance.date. AttendanceLoader sends both as query
 * parameters to the teacher attendance endpoint and passes the body to displayAttendance.
 * displayAttendance maps each status to a one-letter code and shows the rows through
 * PrAttendanceDetailAdapter. The day picker changes only this screen's own date copy before
 * fetching again. The month button starts AttendanceMonth with the same division id.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.sellanex.vtsmumbai.adapter.PrAttendanceDetailAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.AttendanceData;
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

public class PrAttendanceDetails extends Activity {

    private Button back;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Button month_view;
    ArrayList<AttendanceData> attendanceDatas;
    private TextView date_title;
    Dialog datePickerDialog;

    public String url;
    private DbHandler dbHandler;
    private RecyclerView.Adapter adapter;
    private Button day_view_btn;
    /**
     * Sent as stdDivId in every request and passed on to AttendanceMonth, so it must be present in
     * the intent for either to work.
     */
    private String std_div_id;
    /**
     * A local copy of the date. Picking a new day here changes only this field and never
     * PrAttendance.date.
     */
    private String date;
    private TextView att_class_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_attendance_details);

        try {

            //Analytics code start
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_attendance_stats_details));
            //Analytics code end


            std_div_id = getIntent().getExtras().getString("std_div_id");


            back = (Button) findViewById(R.id.back_btn);

            attendanceDatas = new ArrayList<AttendanceData>();
            recyclerView = (RecyclerView) findViewById(R.id.attendance_rcv);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            dbHandler = new DbHandler(this.getApplicationContext());

            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);

            toolbar_title.setText(Helper.getPri_title());

            att_class_title = (TextView) findViewById(R.id.att_class_title);
            att_class_title.setText(Helper.getMy_Class());

            date_title = (TextView) findViewById(R.id.date_title);
            // Depends on PrAttendance having set its static date before starting this screen. That
            // value is dash-separated, which is the form getDateDDMMYYYY is given here.
            date = PrAttendance.date;
            date_title.setText(DateUtility.getDateDDMMYYYY(date,"-"));

            day_view_btn = (Button) findViewById(R.id.day_view_btn);
            day_view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens on the current day, not on the date being shown.
                    Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(PrAttendanceDetails.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // Month is zero-based and the year is offset by 1900, giving
                                // midnight of the chosen day. Today is therefore allowed, and any
                                // later day shows the future-date toast.
                                final Date minDate = new Date(year - 1900, monthOfYear, dayOfMonth);
                                if (!minDate.after(new Date())) {
                                    if (NetworkDetails.isNetworkAvailable(PrAttendanceDetails.this.getApplicationContext())) {

                                        // Not zero-padded, for example "-3-5", and sent as the
                                        // date parameter exactly as built here.
                                        date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        date_title.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                                        // url is assigned later in onCreate, but a picker callback
                                        // can only run after onCreate has returned, so by then the
                                        // field holds the endpoint.
                                        new AttendanceLoader().execute(url, date);

                                    } else {
                                        throw new Exception(PrAttendanceDetails.this.getResources().getString(R.string.no_working_internet_msg));
                                    }
                                } else {
                                    Toast.makeText(PrAttendanceDetails.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(PrAttendanceDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);

                }
            });


            month_view = (Button) findViewById(R.id.month_view_btn);
            month_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // The network check happens only at click time. AttendanceMonth receives
                        // just the division id and no date.
                        if (NetworkDetails.isNetworkAvailable(PrAttendanceDetails.this.getApplicationContext())) {
                            Intent i = new Intent(PrAttendanceDetails.this, AttendanceMonth.class);
                            i.putExtra("std_div_id", std_div_id);
                            startActivity(i);

                        } else {
                            throw new Exception(PrAttendanceDetails.this.getResources().getString(R.string.no_working_internet_msg));
                        }
                    } catch (Exception e) {
                        Toast.makeText(PrAttendanceDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back.setTypeface(font);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


            // Built from the teacher API path rather than the principal path that PrAttendance
            // uses.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_attendance_url) +
                    getResources().getString(R.string.attendance_get_student_day_attendance_url);

            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {

                new AttendanceLoader().execute(url, date);

            } else {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }


        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // If fragments are on the back stack, the most recent one is popped first. The activity
        // closes only when none are left.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Parses the body as a JSON array with one object per student. Missing keys become empty
     * strings through optString. Each successful call replaces attendanceDatas with a new list.
     */
    public void displayAttendance(String response) {
        try {

            JSONArray jsonArray = new JSONArray(response);
            attendanceDatas = new ArrayList<AttendanceData>();
            JSONObject jsonObject;
            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    AttendanceData att_data = new AttendanceData();

                    jsonObject = jsonArray.getJSONObject(i);

                    att_data.setStudName(jsonObject.optString("StudentName"));
                    att_data.setRollNo(jsonObject.optString("RollNo"));
                    String status = jsonObject.optString("Status");

                    // The service may send either full words or codes. "Present" and "P" both
                    // become "P", "Absent" becomes "A", "Late" becomes "L", and "HD" becomes "H".
                    // For any other value, setStatus is not called at all.
                    if (status.equals("Present") || status.equals("P")) {
                        att_data.setStatus("P");
                    } else if (status.equals("Absent")) {
                        att_data.setStatus("A");
                    } else if (status.equals("Late")) {
                        att_data.setStatus("L");
                    } else if (status.equals("HD")) {
                        att_data.setStatus("H");
                    }
                    att_data.setStd_div_roll_id(jsonObject.optString("StadDivRollNoId"));
                    att_data.setAttendanceId(jsonObject.optString("AttendanceId"));
                    attendanceDatas.add(att_data);

                }
            } else {

                // An empty array clears the list and toasts the date as shown on screen. The code
                // then falls through and still sets an adapter, which holds an empty list.
                recyclerView.setAdapter(null);
                Toast.makeText(PrAttendanceDetails.this, "Attendance is not marked for " + date_title.getText().toString().trim(), Toast.LENGTH_SHORT).show();

            }

            adapter = new PrAttendanceDetailAdapter(this.getApplicationContext(), attendanceDatas);
            recyclerView.setAdapter(adapter);

        } catch (JSONException j) {

            // Also reached when a failed fetch returns an empty string, because new JSONArray("")
            // throws. That case therefore shows the no-internet message.
            Toast.makeText(PrAttendanceDetails.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();

        }
    }

    private class AttendanceLoader extends AsyncTask<String, Void, String> {
        /**
         * Shown while the request runs. Dismissing it cancels the task, so onPostExecute, and with
         * it displayAttendance, does not run.
         */
        private Dialog dialog = new SchoolStuffDialog(PrAttendanceDetails.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    AttendanceLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;

            try {

                HttpGet request = new HttpGet();

                // Unlike PrAttendance, this takes the date from params[1]. The division id comes
                // from the activity field. params[0] is this call's own copy, so url keeps its
                // base value.
                params[0] += "?stdDivId=" + std_div_id + "&date=" + params[1];
                SchoolStuff.log("att", params[0] + "");
                request.setURI(new URI(params[0]));
                HttpResponse response = client.execute(request);


                in = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                // Unlike ResponseHandler, the failure is not recorded here. The method still
                // returns whatever text was read, often an empty string.
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // Each task creates its own client, so it is shut down here on every path.
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // displayAttendance is called even after a failed request, so its JSONException branch
            // is where network errors surface.
            displayAttendance(s);

        }
    }
}
