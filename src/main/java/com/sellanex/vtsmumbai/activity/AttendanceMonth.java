/*
 * Shows one class division's attendance for a chosen month, both as per-student totals in a list
 * and, on request, as a pie chart of the month's percentages. onCreate reads the division id from
 * the launching intent and starts two background requests. ResponseHandler fetches the per-student
 * rows that displayData turns into RecyclerView items. AttendanceReportLoader fetches the class
 * summary that loadAttendanceReport stores in reportAttendanceBarData. Both tasks read the static
 * month field when they run, so the month picker sets month first and then re-runs both. The
 * report button only lays out a dialog; displayReport fills it from whichever summary was last
 * stored.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.AttendanceMonthAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttendanceMonthData;
import com.sellanex.vtsmumbai.dlogic.ReportAttendanceBarData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceMonth extends Activity {
    private RecyclerView.Adapter adapter;
    private TextView att_class_title, att_month_title, student_count, days_count;
    String std_div_id, url;
    /**
     * Month is 1-based (1 is January). Both loaders send it as a query parameter, and it indexes
     * month_array as month - 1.
     */
    public static int month;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows from the latest successful month-attendance response. The report button checks its size
     * before doing anything else.
     */
    ArrayList<AttendanceMonthData> attendanceMonthDatas;
    private Button back, report_btn;
    public String month_array[];
    private DefaultRenderer mRenderer;
    private GraphicalView mChartView;
    private CategorySeries mSeries;
    /**
     * Summary for the selected month. It stays null until loadAttendanceReport parses a response
     * whose day count is not "0".
     */
    private ReportAttendanceBarData reportAttendanceBarData;
    private Dialog pie_chart_dialog;
    private LinearLayout pie_chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_month);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_month_attendance));

            // The launching intent must carry a std_div_id extra. If there are no extras, the
            // resulting NullPointerException reaches the catch at the end of onCreate and only a
            // toast is shown.
            Bundle bundle = getIntent().getExtras();
            std_div_id = bundle.getString("std_div_id");
            // Date.getMonth is zero-based, so adding one gives the 1-based month. In March this
            // yields 3, and the title shows month_array[2].
            month = new Date().getMonth() + 1;
            month_array = getResources().getStringArray(R.array.month_array);

            att_class_title = (TextView) findViewById(R.id.att_class_title);
            att_class_title.setText(Helper.getMy_Class());
            att_month_title = (TextView) findViewById(R.id.att_month_title);
            String[] month_array = getResources().getStringArray(R.array.month_array);
            att_month_title.setText(month_array[month - 1]);


            // This is only the base endpoint; ResponseHandler appends the stdDivId and month query
            // parameters on every run.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_attendance_url)
                    + getResources().getString(R.string.attendance_get_month_attendance_url);
            // Throwing here skips all of the remaining setup, including the button listeners, the
            // list and both loads, and the message is shown as a toast.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_attendance_month));
            back = (Button) findViewById(R.id.back_btn);
            report_btn = (Button) findViewById(R.id.report_btn);

            att_month_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new picker dialog is built on every tap. It lists the month names in
                    // order, so list position 0 maps to month 1.
                    final Dialog d = new Dialog(AttendanceMonth.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.dialog_month_picker);
                    ListView month_lv = (ListView) d.findViewById(R.id.month_lv);
                    month_lv.setAdapter(new ArrayAdapter<String>(AttendanceMonth.this,
                            R.layout.dialog_month_picker_text, month_array));
                    d.show();
                    d.setTitle("Select Month");

                    month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // The network is checked before month changes, so a failed check
                                // keeps the previous month and leaves the picker open.
                                if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                }
                                // This must be set before the tasks start, because both read month
                                // inside doInBackground to build their query strings.
                                month = position + 1;
                                att_month_title.setText(month_array[month - 1]);
                                new ResponseHandler().execute(url);
                                // Clearing the old summary means the report button answers "There
                                // is no record" until the new month's summary arrives. It stays
                                // that way if the new month reports zero days.
                                reportAttendanceBarData = null;
                                new AttendanceReportLoader().execute();
                                d.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(AttendanceMonth.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    d.setCancelable(true);
                }
            });

            // The two buttons draw their text as icon glyphs from this bundled font.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back.setTypeface(font);
            report_btn.setTypeface(font);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttendanceMonth.this.finish();
                }
            });

            // The checks run in a set order: an empty row list blocks the report before the
            // network is checked. Only after both pass is the dialog laid out; displayReport
            // decides whether it is shown.
            report_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (attendanceMonthDatas.size() == 0) {
                            throw new Exception("There is no record.");
                        }
                        if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        }
                        pie_chart_dialog = new Dialog(AttendanceMonth.this);
                        pie_chart_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        pie_chart_dialog.setContentView(R.layout.class_month_attendance_pie_chart);
                        pie_chart = (LinearLayout) pie_chart_dialog.findViewById(R.id.pie_chart);
                        student_count = (TextView) pie_chart_dialog.findViewById(R.id.student_count);
                        days_count = (TextView) pie_chart_dialog.findViewById(R.id.days_count);
                        TextView title_tv = (TextView) pie_chart_dialog.findViewById(R.id.title_tv);
                        // The title joins the class name with the selected month's name, so with
                        // month 3 it ends in month_array[2].
                        title_tv.setText(att_class_title.getText().toString() +
                                " Attendance Report for " + month_array[month - 1]);
                        pie_chart_dialog.setCancelable(true);
                        ImageView close_btn = (ImageView) pie_chart_dialog.findViewById(R.id.close_btn);
                        close_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pie_chart_dialog.dismiss();
                            }
                        });
                        displayReport();
                    } catch (Exception e) {
                        Toast.makeText(AttendanceMonth.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // The list starts empty so the report button's size check works before the first
            // response arrives.
            attendanceMonthDatas = new ArrayList<>();
            recyclerView = (RecyclerView) findViewById(R.id.attendance_month_rcv);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            month = new Date().getMonth() + 1;

            // The two tasks each show their own progress dialog. Each result is handled on the UI
            // thread by its own method, so the list and the summary update independently.
            new ResponseHandler().execute(url);
            new AttendanceReportLoader().execute();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one AttendanceMonthData per JSON object. optString returns an empty string for any
     * missing key. A non-empty array installs a new adapter, and an empty array detaches the
     * adapter so the previous month's rows disappear.
     */
    private void displayData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // The list is replaced only after the body parses as an array. On a parse error the
            // previous rows, and the report button's view of them, stay as they were.
            attendanceMonthDatas = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AttendanceMonthData att_month_data = new AttendanceMonthData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    att_month_data.setStdDivRollId(jsonObject.optString("StdDivRollId"));
                    att_month_data.setStudName(jsonObject.optString("Name"));
                    att_month_data.setRollNo(jsonObject.optString("RollNo"));
                    att_month_data.setPresent(jsonObject.optString("P"));
                    att_month_data.setAbsent(jsonObject.optString("A"));
                    att_month_data.setLate(jsonObject.optString("L"));
                    att_month_data.setHalfDay(jsonObject.optString("HD"));
                    attendanceMonthDatas.add(att_month_data);
                }
                adapter = new AttendanceMonthAdapter(AttendanceMonth.this, attendanceMonthDatas);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setAdapter(null);
            }
        } catch (JSONException e) {
            // An unparseable body, including the empty string left by a failed request, ends here
            // rather than clearing the list.
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private String[] addMonths(String[] month_array) {
        String[] my_array = new String[month_array.length];
        int month = new Date().getMonth();
        int year = new Date().getYear() + 1900;
        if (month <= 4) {
            for (int i = 0; i < month_array.length; i++) {
                if (i <= 4) {
                    my_array[i] = month_array[i] + " " + year;
                } else {
                    my_array[i] = month_array[i] + " " + (year - 1);
                }
            }
        } else {
            for (int i = 0; i < month_array.length; i++) {
                if (i > 4) {
                    my_array[i] = month_array[i] + " " + (year);
                } else {
                    my_array[i] = month_array[i] + " " + (year + 1);
                }
            }
        }
        return my_array;
    }

    /**
     * Fetches per-student rows for std_div_id and the current month while a progress dialog covers
     * the screen.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(AttendanceMonth.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // cancel(true) interrupts the worker. A cancelled AsyncTask skips
                    // onPostExecute, so the list keeps its previous contents.
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer str = new StringBuffer("");
            final HttpClient httpClient = new DefaultHttpClient();
            BufferedReader reader = null;
            try {
                final HttpGet getRequest = new HttpGet();
                // The query is appended to the passed URL, for example base?stdDivId=12&month=3.
                params[0] = params[0] + "?stdDivId=" + std_div_id + "&month=" + month;
                SchoolStuff.log("monthatt", "" + params[0]);
                getRequest.setURI(new URI(params[0]));
                final HttpResponse getResponse = httpClient.execute(getRequest);
                reader = new BufferedReader(
                        new InputStreamReader(getResponse.getEntity().getContent()));
                String line = null;
                // Lines are joined without separators, which keeps a JSON body parseable.
                while ((line = reader.readLine()) != null) {
                    str.append(line);
                }
                reader.close();
            } catch (Exception e) {
                // Any network or URI error is logged and an empty body is returned, which
                // displayData reports as a connection problem.
                Log.e("monthatt", "Month attendance request failed", e);
                str.setLength(0);
            } finally {
                IOUtils.closeQuietly(reader);
                // Each run creates its own client, so this shutdown releases only this request's
                // connections.
                httpClient.getConnectionManager().shutdown();
            }
            return str.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The progress dialog is dismissed before the rows are shown.
            dialog.dismiss();
            displayData(response);
        }
    }

    /**
     * Fetches the class's monthly summary from the reports API's MonthWiseAttendance endpoint,
     * using the same progress dialog and cancel pattern as ResponseHandler.
     */
    private class AttendanceReportLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(AttendanceMonth.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AttendanceReportLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer str = new StringBuffer("");
            final HttpClient httpClient = new DefaultHttpClient();
            BufferedReader reader = null;
            try {
                final HttpGet getRequest = new HttpGet();
                // The URL is rebuilt on every run from the reports path, for example
                // reports/MonthWiseAttendance?stanDivId=12&month=3. Note that the division
                // parameter here is named stanDivId.
                String url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_reports_url);
                url = url + "/MonthWiseAttendance";
                url = url + "?stanDivId=" + std_div_id;
                url = url + "&month=" + month;
                Log.e("month", url + "");
                getRequest.setURI(new URI(url));
                final HttpResponse getResponse = httpClient.execute(getRequest);
                reader = new BufferedReader(
                        new InputStreamReader(getResponse.getEntity().getContent()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    str.append(line);
                }
                reader.close();
            } catch (Exception e) {
                // The buffer is not cleared here, so whatever was read before the error is passed
                // on. loadAttendanceReport's JSON parse then decides the outcome.
                System.out.println(e.getCause());
            } finally {
                IOUtils.closeQuietly(reader);
                httpClient.getConnectionManager().shutdown();
            }
            return str.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            // The parsed summary is stored for displayReport; nothing is drawn until the report
            // button is pressed.
            loadAttendanceReport(response);
        }
    }

    /**
     * Needs the dialog views assigned by the report button's listener, because it fills and shows
     * pie_chart_dialog.
     */
    private void displayReport() {
        try {
            // Without a summary, the exception message becomes the toast and the dialog is never
            // shown.
            if (reportAttendanceBarData == null) {
                throw new Exception("There is no record");
            }
            pie_chart_dialog.show();
            student_count.setText("Total students : " + reportAttendanceBarData.getTotal_students());
            days_count.setText("Total days : " + reportAttendanceBarData.getTotal_days());
            // The percentages arrive as strings. An empty or non-numeric value throws
            // NumberFormatException after the dialog is already visible, leaving it without a
            // chart.
            double p_per = Double.parseDouble(reportAttendanceBarData.getPresent());
            double a_per = Double.parseDouble(reportAttendanceBarData.getAbsent());
            double l_per = Double.parseDouble(reportAttendanceBarData.getLate());
            double h_per = Double.parseDouble(reportAttendanceBarData.getHalfday());

            // A new series and renderer are built for each dialog, because the report button
            // creates a new dialog on every click.
            mSeries = new CategorySeries("");
            mRenderer = new DefaultRenderer();
            mRenderer.setApplyBackgroundColor(false);
            mRenderer.setLabelsTextSize(13f);
            mRenderer.setLegendHeight(0);
            mRenderer.setLabelsColor(getResources().getColor(R.color.colorPrimaryDark));
            mRenderer.setAntialiasing(true);
            mRenderer.setZoomEnabled(true);
            mRenderer.setShowLegend(false);
            // The chart view is created before any slice is added and is repainted after each one.
            // Series renderers pair with slices by index, so each add and its renderer must stay
            // together in this order.
            mChartView = ChartFactory
                    .getPieChartView(getApplicationContext(), mSeries, mRenderer);

            // Math.round turns a double into a long. A value of 87.6 becomes a slice of 88
            // labelled "88 % Present", so the rounded slices need not add up to 100.
            mSeries.add(Math.round(p_per) + " % Present", Math.round(p_per));
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            renderer.setColor(getResources().getColor(R.color.color_atten_present));
            mRenderer.addSeriesRenderer(renderer);
            mChartView.repaint();

            mSeries.add(Math.round(a_per) + " % Absent", Math.round(a_per));
            renderer = new SimpleSeriesRenderer();
            renderer.setColor(getResources().getColor(R.color.color_atten_absent));
            mRenderer.addSeriesRenderer(renderer);
            mChartView.repaint();

            mSeries.add(Math.round(l_per) + " % Late", Math.round(l_per));
            renderer = new SimpleSeriesRenderer();
            renderer.setColor(getResources().getColor(R.color.color_atten_late));
            mRenderer.addSeriesRenderer(renderer);
            mChartView.repaint();

            mSeries.add(Math.round(h_per) + " % Half Day", Math.round(h_per));
            renderer = new SimpleSeriesRenderer();
            renderer.setColor(getResources().getColor(R.color.color_atten_halfday));
            mRenderer.addSeriesRenderer(renderer);
            mChartView.repaint();

            // The chart fills the dialog's pie_chart container.
            pie_chart.addView(mChartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));


        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads only the first object of the response array. An empty array or unparseable body throws
     * JSONException, which clears the summary and shows the no-internet message.
     */
    private void loadAttendanceReport(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // A day count of "0" leaves reportAttendanceBarData untouched. After a month change it
            // was already set to null, so the report then says there is no record.
            if (!jsonObject.optString("NoOfDays").equalsIgnoreCase("0")) {
                reportAttendanceBarData = new ReportAttendanceBarData();
                reportAttendanceBarData.setTotal_students(jsonObject.optString("NoOfStudent"));
                reportAttendanceBarData.setTotal_days(jsonObject.optString("NoOfDays"));
                reportAttendanceBarData.setPresent(jsonObject.optString("P_Percent"));
                reportAttendanceBarData.setAbsent(jsonObject.optString("A_Percent"));
                reportAttendanceBarData.setLate(jsonObject.optString("L_Percent"));
                reportAttendanceBarData.setHalfday(jsonObject.optString("HD_Percent"));
            }
        } catch (JSONException e) {
            reportAttendanceBarData = null;
            Toast.makeText(getApplicationContext(),
                    getApplicationContext().getResources().getString(R.string.no_working_internet_msg),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any other failure also leaves no summary, so a stale one is never charted.
            reportAttendanceBarData = null;
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
