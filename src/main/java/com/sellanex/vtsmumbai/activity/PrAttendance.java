/*
 * Fetches and lists, for one date, each class division's student count and its present, absent,
 * late and half-day totals for the logged-in principal. onCreate builds the base endpoint, reads
 * the "date" extra into the static date field and starts ResponseHandler. That task adds the date
 * and the principal id as query parameters, reads the whole body on a background thread, and hands
 * the text to displayData, which turns the JSON array into PrAttendanceData rows for
 * PrAttendanceAdapter. The date icon opens a picker that rewrites the static date, clears the list
 * and fetches again. PrAttendanceDetails reads the static date when it opens.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.PrAttendanceAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttendanceMonthData;
import com.sellanex.vtsmumbai.dlogic.PrAttendanceData;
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

public class PrAttendance extends Activity {

    /**
     * Static so that PrAttendanceDetails can read it as its starting date and ResponseHandler can
     * read it when it builds the query. It is written in onCreate from the intent extra and again
     * by the date picker.
     */
    public static String date;
    private ArrayList<PrAttendanceData> prAttendanceDatas;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView attendance_rcv;
    /**
     * Holds the base endpoint with no query string. Each task appends its query to its own copy of
     * the parameter, so this value can be reused for every fetch.
     */
    private String url;
    private TextView date_icon;
    private TextView date_tv;
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_attendance);

        // Every failure here, including the thrown no-network exception, ends in the toast below.
        // With no network the exception comes before the date is read, so no fetch is started and
        // date keeps whatever value it had before.
        try {

            //Analytics code start
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_attendance_stats));
            //Analytics code end

            initToolbar();

            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_attendance_url) +
                        getResources().getString(R.string.pr_attendance_get_attendance_stats_url);

            } else {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }


            // Expected to be dash-separated, since DateUtility reformats it for display using "-"
            // as the separator.
            date = getIntent().getExtras().getString("date");
            date_tv.setText("Date : " + DateUtility.getDateDDMMYYYY(date,"-"));
            // The date is passed as the second parameter, but ResponseHandler builds its query
            // from the static field, which holds the same value at this point.
            new ResponseHandler().execute(url,date);

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Besides the title and the back button, this binds date_tv, the date icon with its picker,
     * and the RecyclerView and its layout manager, all of which the rest of the activity relies
     * on.
     */
    private void initToolbar() {
        try {
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            Button back_btn = (Button) findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // The font supplies the icon glyphs that the back button and the date icon use as
            // their text.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);


            date_tv = (TextView)findViewById(R.id.date_tv);
            date_icon = (TextView) findViewById(R.id.date_icon);
            date_icon.setTypeface(font);
            date_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker always opens on the current day, not on the date currently shown.
                    Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(PrAttendance.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The deprecated Date constructor takes the year minus 1900 and a
                                // zero-based month, which matches what the picker reports. It
                                // builds midnight of the chosen day, so today passes because its
                                // midnight is not after now, while tomorrow is rejected.
                                final Date minDate = new Date(year - 1900, monthOfYear, dayOfMonth);
                                if (!minDate.after(new Date())) {
                                    if (NetworkDetails.isNetworkAvailable(PrAttendance.this.getApplicationContext())) {

                                        // Built without zero padding, so month index 2 and day 5
                                        // end as "-3-5". ResponseHandler sends this exact text as
                                        // todayDate.
                                        PrAttendance.date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        date_tv.setText("Date : "+ dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                        // The list is cleared first because displayData sets an
                                        // adapter only when the array is non-empty. Without this,
                                        // an empty result would leave the previous date's rows on
                                        // screen.
                                        attendance_rcv.setAdapter(null);
                                        new ResponseHandler().execute(url,date);

                                    } else {
                                        // Thrown only so that the catch below can show the message
                                        // as a toast.
                                        throw new Exception(PrAttendance.this.getResources().getString(R.string.no_working_internet_msg));
                                    }
                                } else {
                                    Toast.makeText(PrAttendance.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(PrAttendance.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }
            });

            attendance_rcv = (RecyclerView) findViewById(R.id.attendance_rcv);
            attendance_rcv.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            attendance_rcv.setLayoutManager(layoutManager);

        } catch (Exception e) {
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the body as a JSON array in which each object is one class division. optString turns
     * any missing key into an empty string, so absent fields show up blank. Malformed text lands
     * in the JSONException branch.
     */
    private void displayData(String response) {
        try {

            JSONArray jsonArray = new JSONArray(response);

            prAttendanceDatas = new ArrayList<>();

            AttendanceMonthData attendanceMonthData;
            PrAttendanceData prAttendanceData;
            PrStatsData prStatsData;
            JSONObject jsonObject;
            // For an empty array no adapter is set, so the list stays as it was. After a picker
            // change that list has already been cleared.
            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    jsonObject = jsonArray.getJSONObject(i);

                    prAttendanceData = new PrAttendanceData();

                    prStatsData = new PrStatsData();

                    prStatsData.setStd_id(jsonObject.optString("StandardId"));
                    prStatsData.setStd_name(jsonObject.optString("StandardName"));
                    prStatsData.setDiv_id(jsonObject.optString("DivisionId"));
                    prStatsData.setDiv_name(jsonObject.optString("DivisionName"));
                    prStatsData.setStd_div_id(jsonObject.optString("StandardDivId"));

                    prAttendanceData.setPrStatsData(prStatsData);

                    prAttendanceData.setTotalStudents(jsonObject.optString("NoOfStudent").toString());

                    attendanceMonthData = new AttendanceMonthData();
                    attendanceMonthData.setPresent(jsonObject.optString("P").toString());
                    attendanceMonthData.setAbsent(jsonObject.optString("A").toString());
                    attendanceMonthData.setLate(jsonObject.optString("L").toString());
                    attendanceMonthData.setHalfDay(jsonObject.optString("HD").toString());

                    prAttendanceData.setAttendanceMonthData(attendanceMonthData);

                    prAttendanceDatas.add(prAttendanceData);
                }
                adapter = new PrAttendanceAdapter(PrAttendance.this, prAttendanceDatas);
                attendance_rcv.setAdapter(adapter);
            }
        } catch (JSONException je) {
            Toast.makeText(getApplicationContext(), "" + je.getCause(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "" + e.getCause(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs one GET request while a SchoolStuffDialog is showing. Dismissing that dialog cancels
     * the task.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(PrAttendance.this);
        private Exception error;

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
                    // a dismissed fetch never reaches displayData.
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... par) {

            StringBuffer sb = new StringBuffer("");
            BufferedReader in = null;
            HttpClient client = new DefaultHttpClient();

            try {
                HttpGet request = new HttpGet();

                // par is the argument array built for this call, so adding to par[0] leaves the
                // url field unchanged. par[1] is not read here; the query uses the static date.
                par[0] += "?todayDate=" + PrAttendance.date;
                par[0] += "&staffId=" + PrincipalData.getPrincipal_id();

                SchoolStuff.log("atten", par[0] + "");
                request.setURI(new URI(par[0]));
                HttpResponse response = client.execute(request);


                in = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                // readLine strips line breaks, so the lines are joined without them. The JSON
                // still parses because whitespace between tokens is optional.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
                // Stored so that onPostExecute can tell a failed request apart from a body that is
                // simply empty.
                error = e;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // Each task creates its own client, so its connections are released here on every
                // path.
                client.getConnectionManager().shutdown();
                Log.e("data", "" + sb.toString());
                // Returning from finally means any failure still gives the text read so far, often
                // an empty string, and onPostExecute then shows an error instead of displaying it.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Any exception, whether from the network, the URI or reading the body, is reported
            // with the same no-internet message.
            if (error != null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            displayData(s);
        }
    }



}
