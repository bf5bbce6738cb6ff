/*
 * Shows one student's monthly attendance as a bar chart. onCreate reads the student's ids and
 * labels from the intent extras and fills the header. If a network is available it starts
 * StudentAttendanceLoader, which runs an HTTP GET on a background thread while a progress dialog
 * is shown. The response text goes to calculateData, which parses it into ReportAttendanceBarData
 * rows and a running total of school days. displayBarChart then builds four series (present,
 * absent, late, half day) with one bar group per month and adds the chart view to the container.
 * Failures along this path end in a toast instead of a chart.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ReportAttendanceBarData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAttendanceCharts extends Activity {
    private String url;
    /**
     * Id of the student's roll entry; the loader sends it as the StadDivRollNoId query value.
     */
    private String std_div_roll_id;
    private String student_name;
    private String roll_no;
    private TextView student_name_tv;
    private TextView roll_no_tv;
    private LinearLayout bar_chart_container;
    /**
     * Rebuilt on every calculateData call with one entry per month, in response order. An entry's
     * index is its bar group's x position.
     */
    private ArrayList<ReportAttendanceBarData> reportAttendanceBarDatas;
    private TextView toolbar_title;
    private Button back_btn;
    /**
     * Sum of NoOfDays over all months, shown in the chart title.
     */
    private int total_days;

    // To implement the bar chart
    private XYSeries presentSeries, absentSeries, lateSeries, halfdaySeries;
    /**
     * Each renderer pairs with the series at the same index in the dataset. Both are added in the
     * same order (present, absent, late, half day), and changing one order without the other would
     * give the bars the wrong colors.
     */
    private XYSeriesRenderer presentRenderer, absentRenderer, lateRenderer, halfdayRenderer;
    private XYMultipleSeriesRenderer multiRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance_bar_chart);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_st_attendance_bar_chart));

            // If the extras bundle is missing, getString throws and the catch below shows a toast.
            // The layout is already set, so the screen stays empty.
            Bundle bundle = getIntent().getExtras();
            std_div_roll_id = bundle.getString("std_div_roll_id");
            student_name = bundle.getString("student_name");
            roll_no = bundle.getString("roll_no");
            findComponents();
            setText();

            // Base path plus two resource segments; the loader appends the query parameters.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_reports_url) + getResources().getString(R.string.report_student_attendance_bar_url);

            // A missing network is reported by throwing, so the same catch shows the message and
            // no request starts.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            } else {
                new StudentAttendanceLoader().execute(url, std_div_roll_id);
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void findComponents() {
        student_name_tv = (TextView) findViewById(R.id.student_name_tv);
        roll_no_tv = (TextView) findViewById(R.id.roll_no_tv);
        bar_chart_container = (LinearLayout) findViewById(R.id.bar_chart_container);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        back_btn = (Button) findViewById(R.id.back_btn);

        // The back button's text is drawn with the icon font bundled in the app's assets.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setText() {
        toolbar_title.setText("Attendance Report");
        student_name_tv.setText(student_name);
        // The class label comes from Helper's stored state, not from the intent extras.
        roll_no_tv.setText("Roll No. " + roll_no + " (" + Helper.getMy_Class() + ")");
    }

    private class StudentAttendanceLoader extends AsyncTask<String, Void, String> {

        /**
         * Created along with the task, so each execute gets its own dialog.
         */
        private Dialog dialog = new SchoolStuffDialog(StudentAttendanceCharts.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task, whether the user dismisses it or
            // onPostExecute does. When onPostExecute dismisses it, doInBackground has already
            // returned, so calculateData still runs in the same call.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    StudentAttendanceLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();
            BufferedReader bufferedReader = null;
            try {
                HttpGet httpGet = new HttpGet();

                // The base URL in params[0] gets stanDivId from Helper and the roll id from the
                // activity field. For example, division id 12 and roll id 345 make the URL end in
                // "?stanDivId=12&StadDivRollNoId=345".
                params[0] = params[0] + "?stanDivId=" + Helper.getStd_Map_Div_Id();
                params[0] = params[0] + "&StadDivRollNoId=" + std_div_roll_id;
                httpGet.setURI(URI.create(params[0]));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String responseData;
                // Lines are joined without separators, which suits JSON because newlines there are
                // only whitespace.
                while ((responseData = bufferedReader.readLine()) != null) {
                    stringBuilder.append(responseData);
                }
            } catch (Exception ex) {
                // The exception's text is appended to whatever was already read, so onPostExecute
                // always receives a string. That text fails JSON parsing in calculateData, which
                // then shows the no-internet message.
                stringBuilder.append(ex);
            } finally {
                try {
                    if (bufferedReader != null) bufferedReader.close();
                } catch (Exception ignored) {
                }
                // Runs on both success and failure so the client's connections are released.
                httpClient.getConnectionManager().shutdown();
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is closed before parsing, so parse errors appear as toasts over the bare
            // screen.
            dialog.dismiss();
            calculateData(s);
        }
    }

    private void calculateData(String string) {
        try {
            // Expects a JSON array of month objects. Each has a Month and an Attendance array
            // whose first object holds the counts P, A, L, HD and NoOfDays.
            JSONArray jsonArray = new JSONArray(string);
            reportAttendanceBarDatas = new ArrayList<>();
            if (jsonArray.length() > 0) {
                total_days = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ReportAttendanceBarData reportAttendanceBarData = new ReportAttendanceBarData();
                    reportAttendanceBarData.setMonth(jsonObject.optString("Month"));
                    // getJSONArray and getJSONObject throw if Attendance is missing or empty,
                    // which aborts the whole parse with the no-internet toast. The opt calls
                    // instead yield "" or 0 for missing keys.
                    JSONObject attendance_object = jsonObject.getJSONArray("Attendance").getJSONObject(0);
                    reportAttendanceBarData.setPresent(attendance_object.optString("P"));
                    reportAttendanceBarData.setAbsent(attendance_object.optString("A"));
                    reportAttendanceBarData.setLate(attendance_object.optString("L"));
                    reportAttendanceBarData.setHalfday(attendance_object.optString("HD"));
                    reportAttendanceBarData.setTotal_days(attendance_object.optString("NoOfDays"));
                    // For example, months with NoOfDays 20 and 22 give total_days 42 and the title
                    // "Total School Days : 42".
                    total_days += attendance_object.optInt("NoOfDays");

                    reportAttendanceBarDatas.add(reportAttendanceBarData);
                }
                // The chart is only built when at least one month was parsed.
                displayBarChart();
            } else {
                Toast.makeText(this, "No attendance found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jex) {
            // Any malformed or non-JSON response, including exception text from the loader, is
            // reported as no working internet.
            Toast.makeText(this, getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayBarChart() {
        try {
            presentSeries = new XYSeries("Present");
            absentSeries = new XYSeries("Absent");
            lateSeries = new XYSeries("Late");
            halfdaySeries = new XYSeries("Half day");
            multiRenderer = new XYMultipleSeriesRenderer();

            for (int i = 0; i < reportAttendanceBarDatas.size(); i++) {
                // Month i becomes x = i in all four series, so its bars group together. A count
                // that is empty or not a number makes parseInt throw, and the chart is skipped
                // with a toast.
                presentSeries.add(i, Integer.parseInt(reportAttendanceBarDatas.get(i).getPresent()));
                absentSeries.add(i, Integer.parseInt(reportAttendanceBarDatas.get(i).getAbsent()));
                lateSeries.add(i, Integer.parseInt(reportAttendanceBarDatas.get(i).getLate()));
                halfdaySeries.add(i, Integer.parseInt(reportAttendanceBarDatas.get(i).getHalfday()));
                // The singular label is used only for exactly "1". For example, Month "June" with
                // "22" becomes "June (22 Days)".
                if (reportAttendanceBarDatas.get(i).getTotal_days().equalsIgnoreCase("1"))
                    multiRenderer.addXTextLabel(i, reportAttendanceBarDatas.get(i).getMonth() + " (" + reportAttendanceBarDatas.get(i).getTotal_days() + " Day)");
                else
                    multiRenderer.addXTextLabel(i, reportAttendanceBarDatas.get(i).getMonth() + " (" + reportAttendanceBarDatas.get(i).getTotal_days() + " Days)");
            }

            presentRenderer = new XYSeriesRenderer();
            presentRenderer.setFillPoints(true);
            presentRenderer.setLineWidth(1);
            presentRenderer.setChartValuesTextSize(15);
            presentRenderer.setColor(getResources().getColor(R.color.color_atten_present));
            presentRenderer.setDisplayChartValues(true);

            absentRenderer = new XYSeriesRenderer();
            absentRenderer.setFillPoints(true);
            absentRenderer.setLineWidth(1);
            absentRenderer.setChartValuesTextSize(15);
            absentRenderer.setColor(getResources().getColor(R.color.color_atten_absent));
            absentRenderer.setDisplayChartValues(true);

            lateRenderer = new XYSeriesRenderer();
            lateRenderer.setFillPoints(true);
            lateRenderer.setLineWidth(1);
            lateRenderer.setChartValuesTextSize(15);
            lateRenderer.setColor(getResources().getColor(R.color.color_atten_late));
            lateRenderer.setDisplayChartValues(true);

            halfdayRenderer = new XYSeriesRenderer();
            halfdayRenderer.setFillPoints(true);
            halfdayRenderer.setLineWidth(1);
            halfdayRenderer.setChartValuesTextSize(15);
            halfdayRenderer.setColor(getResources().getColor(R.color.color_atten_halfday));
            halfdayRenderer.setDisplayChartValues(true);

            //Multi Renderer Properties
            multiRenderer.setBarSpacing(0.2);
            multiRenderer.setApplyBackgroundColor(true);
            multiRenderer.setBackgroundColor(Color.WHITE);
            // Hides the numeric x labels so only the month text labels added above are shown.
            multiRenderer.setXLabels(0);
            multiRenderer.setShowLegend(false);
            // The y axis tops out at a fixed 35, with text labels every 5 up to 30.
            multiRenderer.setYAxisMax(35);
            multiRenderer.setAntialiasing(true);
            multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
            multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
            multiRenderer.setBackgroundColor(Color.TRANSPARENT);
            multiRenderer.setMarginsColor(getResources().getColor(R.color.cal_transparent));
            multiRenderer.addYTextLabel(5, "5");
            multiRenderer.addYTextLabel(10, "10");
            multiRenderer.addYTextLabel(15, "15");
            multiRenderer.addYTextLabel(20, "20");
            multiRenderer.addYTextLabel(25, "25");
            multiRenderer.addYTextLabel(30, "30");
            multiRenderer.setLabelsTextSize(15);
            multiRenderer.setLabelsColor(getResources().getColor(R.color.colorPrimaryDark));
            multiRenderer.setShowGrid(true);
            multiRenderer.setGridColor(getResources().getColor(R.color.colorPrimaryDark));
            multiRenderer.setAxesColor(getResources().getColor(R.color.colorPrimaryDark));
            multiRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
            multiRenderer.addSeriesRenderer(presentRenderer);
            multiRenderer.addSeriesRenderer(absentRenderer);
            multiRenderer.addSeriesRenderer(lateRenderer);
            multiRenderer.addSeriesRenderer(halfdayRenderer);
            // The title uses the total summed in calculateData, so that total must be computed
            // before this call.
            multiRenderer.setChartTitle("Total School Days : " + total_days);
            multiRenderer.setChartTitleTextSize(20);

            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            dataset.addSeries(presentSeries);
            dataset.addSeries(absentSeries);
            dataset.addSeries(lateSeries);
            dataset.addSeries(halfdaySeries);
            GraphicalView chartView = ChartFactory.getBarChartView(this, dataset, multiRenderer, BarChart.Type.DEFAULT);
            // The chart is appended to the container, so each further call would add another chart
            // below the first.
            bar_chart_container.addView(chartView);
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
