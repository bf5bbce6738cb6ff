/*
 * Fetches one class's attendance summary from the school server and shows it as a chart of
 * present, absent, late and half-day percentages per month. onCreate reads the class id and name
 * from the intent, fills the header views and, when a network is available, starts
 * StudentAttendanceLoader. The loader downloads the response on a worker thread and hands the raw
 * text to calculateData on the UI thread. calculateData turns the JSON into
 * ReportAttendanceBarData entries and a day total, and displayBarChart builds four series from
 * those shared fields. Any failure along the way ends in a short Toast instead of a chart.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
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

public class ClassAttendanceCharts extends Activity {

    private LinearLayout bar_chart_container;
    private TextView toolbar_title, class_name,student_count,days_count;

    /**
     * std_div_id is sent to the server as the stanDivId query value; std_div is only shown in the
     * class label.
     */
    private String std_div_id, std_div;

    /**
     * Stays null when no network was found at start, which is why onDestroy checks it before
     * dismissing the dialog.
     */
    private StudentAttendanceLoader attendanceLoader;

    /**
     * The four series share one x index per month entry, and each is paired with the renderer of
     * the same name by the order in which both are added.
     */
    private XYSeries presentSeries,absentSeries,lateSeries,halfdaySeries;
    private XYSeriesRenderer presentRenderer,absentRenderer,lateRenderer,halfdayRenderer;
    private XYMultipleSeriesRenderer multiRenderer;
    /**
     * Rebuilt on every calculateData call and read by both chart builders, which expect it to be
     * non-empty.
     */
    private ArrayList<ReportAttendanceBarData> reportAttendanceBarDatas;
    /**
     * Sum of NoOfDays over all months, shown as the total school days; reset to zero before each
     * summing pass.
     */
    private int total_days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findComponents, because every findViewById call looks up
        // views in this layout.
        setContentView(R.layout.activity_class_attendance_bar_chart);
        try {

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_attendance_bar_chart));

            // If the extras are missing, the calls below throw, and the catch at the end of
            // onCreate shows that exception as a Toast.
            Bundle bundle = getIntent().getExtras();
            std_div_id = bundle.getString("std_div_id");
            std_div = bundle.getString("std_div");

            findComponents();
            setText();


            // The request URL joins the teacher API base path with two resource strings; the
            // loader appends the query string later.
            String url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_reports_url) + getResources().getString(R.string.report_standard_attendance_bar_url);
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                attendanceLoader = new StudentAttendanceLoader();
                attendanceLoader.execute(new String[]{url,std_div_id});
            } else {
                // Throwing here routes the no-network case to the same Toast as other start-up
                // failures, and no loader or progress dialog is created.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog so it does not outlive the activity's window when the
        // activity ends during a download.
        if (attendanceLoader != null) {
            attendanceLoader.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void findComponents() {
        class_name = (TextView) findViewById(R.id.class_name);
        bar_chart_container = (LinearLayout) findViewById(R.id.bar_chart_container);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        // Back Button Initialization
        Button back_btn = (Button) findViewById(R.id.back_btn);
        // The back button's text is drawn with this bundled icon font, so its label is shown as a
        // glyph from the font rather than as ordinary letters.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Student Count
        student_count = (TextView) findViewById(R.id.student_count);

        // Days Count
        days_count = (TextView) findViewById(R.id.days_count);
    }

    private void setText() {
        toolbar_title.setText("Attendance Report");
        class_name.setText("Class : " + std_div);
    }

    // Loads the class attendance data for the bar chart
    private class StudentAttendanceLoader extends AsyncTask<String, Void, String> {
        /**
         * Created together with the loader, with the activity as its context; onDestroy reaches
         * into this field directly.
         */
        private Dialog progressDialog = new SchoolStuffDialog(ClassAttendanceCharts.this);

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Collects either the response body or, on any failure, the exception's text; the
            // caller tells the two apart only by whether the text parses as JSON.
            StringBuilder stringBuilder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet();
                // The query value comes from the activity field std_div_id, which onCreate also
                // passed as the second argument; for id 12 the URL ends in "?stanDivId=12".
                urls[0] = urls[0] + "?stanDivId=" + std_div_id;
                httpGet.setURI(URI.create(urls[0]));
                HttpResponse response = client.execute(httpGet);
                // Lines are appended without separators, which is harmless for JSON, where line
                // breaks carry no meaning.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (Exception e) {
                // The exception text becomes the result; calculateData then fails to parse it as a
                // JSON array and shows the no-internet message.
                stringBuilder.append(e);
            } finally {
                // Runs on success and failure alike, so the client's connections are released
                // either way.
                client.getConnectionManager().shutdown();
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before parsing, so it disappears even when calculateData fails
            // or finds no data.
            progressDialog.dismiss();
            calculateData(result);
        }
    }

    private void calculateData(String data) {
        try {
            // The response must be a top-level JSON array of month objects; anything else throws
            // JSONException and falls to the no-internet Toast.
            JSONArray jsonArray = new JSONArray(data);
            reportAttendanceBarDatas = new ArrayList<ReportAttendanceBarData>();
            // An empty array skips the chart and shows "No Attendance Found", so the chart code
            // never sees an empty list.
            if (jsonArray.length() > 0) {
                total_days = 0;
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    ReportAttendanceBarData reportAttendanceBarData = new ReportAttendanceBarData();

                    reportAttendanceBarData.setMonth(json.optString("Month"));

                    // Only the first object of each month's Attendance array is read; a missing or
                    // empty array throws JSONException and aborts the whole parse.
                    JSONArray attendance_array = json.getJSONArray("Attendance");
                    JSONObject attendance_object = attendance_array.getJSONObject(0);

                    // Set Percentage Data
                    reportAttendanceBarData.setPresent(attendance_object.optString("P_Percent"));
                    // Percentages are kept as strings and parsed later by the chart builders; a
                    // missing key gives an empty string through optString, which fails parseFloat
                    // there and shows that exception's message.
                    reportAttendanceBarData.setAbsent(attendance_object.optString("A_Percent"));
                    reportAttendanceBarData.setLate(attendance_object.optString("L_Percent"));
                    reportAttendanceBarData.setHalfday(attendance_object.optString("HD_Percent"));

                    // Set Total Days
                    reportAttendanceBarData.setTotal_days(attendance_object.optString("NoOfDays"));

                    // Set Total Students
                    reportAttendanceBarData.setTotal_students(attendance_object.optString("NoOfStudent"));

                    // Adding To Total Days
                    total_days = total_days + attendance_object.optInt("NoOfDays");

                    // Entries keep the response order, which becomes the x index of each month;
                    // total_days grows by optInt, which adds 0 for a missing or non-numeric
                    // NoOfDays, so months of 20 and 22 days give 42.
                    reportAttendanceBarDatas.add(reportAttendanceBarData);
                }

                // Drawing starts only after the whole array has parsed, so a bad entry anywhere
                // leaves no partial chart.
                displayBarChart();
            } else {
                Toast.makeText(this, "No Attendance Found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A JSONException reaching this point usually means the loader returned exception text
            // instead of JSON, hence the no-internet message.
            Toast.makeText(this, getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Chiefly the exceptions thrown by the ReportAttendanceBarData setters, or by the
            // Toast and chart code called from here.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayBarChart() {
        try {

            // Series names are given, but the legend is turned off further down, so they are not
            // shown on screen.
            presentSeries = new XYSeries("Present");
            absentSeries = new XYSeries("Absent");
            lateSeries = new XYSeries("Late");
            halfdaySeries = new XYSeries("Half day");

            multiRenderer = new XYMultipleSeriesRenderer();

            // Month i gets x value i in every series, so the four bars for one month line up at
            // the same x position.
            for (int i = 0; i < reportAttendanceBarDatas.size(); ++i) {
                // Each percentage string is parsed and rounded to a whole number, e.g. "87.6"
                // becomes 88 and "12.4" becomes 12; an empty or non-numeric string throws
                // NumberFormatException and ends the method in the catch below.
                presentSeries.add(i, Math.round(Float.parseFloat(reportAttendanceBarDatas.get(i).getPresent())));
                absentSeries.add(i, Math.round(Float.parseFloat(reportAttendanceBarDatas.get(i).getAbsent())));
                lateSeries.add(i, Math.round(Float.parseFloat(reportAttendanceBarDatas.get(i).getLate())));
                halfdaySeries.add(i, Math.round(Float.parseFloat(reportAttendanceBarDatas.get(i).getHalfday())));

                // The label takes the singular form only when the day count is exactly "1"; for a
                // month string M and "22" days the label reads "M (22 Days)".
                if(reportAttendanceBarDatas.get(i).getTotal_days().equalsIgnoreCase("1")){
                    multiRenderer.addXTextLabel(i, reportAttendanceBarDatas.get(i).getMonth() + " (" + reportAttendanceBarDatas.get(i).getTotal_days() + " Day)");
                }else {
                    multiRenderer.addXTextLabel(i, reportAttendanceBarDatas.get(i).getMonth() + " (" + reportAttendanceBarDatas.get(i).getTotal_days() + " Days)");
                }
            }

            presentRenderer = new XYSeriesRenderer();
            presentRenderer.setFillPoints(true);
            presentRenderer.setLineWidth(2);

            presentRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
            presentRenderer.setChartValuesTextSize(15);
            presentRenderer.setColor(getResources().getColor(R.color.color_atten_present));
            presentRenderer.setDisplayChartValues(true);

            absentRenderer = new XYSeriesRenderer();
            absentRenderer.setFillPoints(true);
            absentRenderer.setLineWidth(2);

            absentRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
            absentRenderer.setChartValuesTextSize(15);
            absentRenderer.setColor(getResources().getColor(R.color.color_atten_absent));
            absentRenderer.setDisplayChartValues(true);

            lateRenderer = new XYSeriesRenderer();
            lateRenderer.setFillPoints(true);
            lateRenderer.setLineWidth(2);

            lateRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
            lateRenderer.setChartValuesTextSize(15);
            lateRenderer.setColor(getResources().getColor(R.color.color_atten_late));
            lateRenderer.setDisplayChartValues(true);

            halfdayRenderer = new XYSeriesRenderer();
            halfdayRenderer.setFillPoints(true);
            halfdayRenderer.setLineWidth(2);

            halfdayRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
            halfdayRenderer.setChartValuesTextSize(15);
            halfdayRenderer.setColor(getResources().getColor(R.color.color_atten_halfday));
            halfdayRenderer.setDisplayChartValues(true);

            // Gap between bar groups, given as a fraction of a bar's width.
            multiRenderer.setBarSpacing(0.2);

            multiRenderer.setApplyBackgroundColor(true);
            // The TRANSPARENT colour set further down replaces this WHITE value, so the chart ends
            // up with a transparent background.
            multiRenderer.setBackgroundColor(Color.WHITE);


            // Zero automatic x labels leaves only the month text labels added in the loop.
            multiRenderer.setXLabels(0);
            multiRenderer.setShowLegend(false);
            multiRenderer.setAntialiasing(true);
            multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
            multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);

            multiRenderer.setBackgroundColor(Color.TRANSPARENT);
            multiRenderer.setMarginsColor(getResources().getColor(R.color.cal_transparent));

            // Fixed y labels from 0 to 100 in steps of 10 match the percentage scale of every
            // series.
            multiRenderer.addYTextLabel(0, "0");
            multiRenderer.addYTextLabel(10, "10");
            multiRenderer.addYTextLabel(20, "20");
            multiRenderer.addYTextLabel(30, "30");
            multiRenderer.addYTextLabel(40, "40");
            multiRenderer.addYTextLabel(50, "50");
            multiRenderer.addYTextLabel(60, "60");
            multiRenderer.addYTextLabel(70, "70");
            multiRenderer.addYTextLabel(80, "80");
            multiRenderer.addYTextLabel(90, "90");
            multiRenderer.addYTextLabel(100, "100");

            multiRenderer.setLabelsTextSize(15);
            multiRenderer.setLabelsColor(getResources().getColor(R.color.colorPrimaryDark));
            multiRenderer.setShowGrid(true);
            multiRenderer.setGridColor(getResources().getColor(R.color.colorPrimaryDark));
            multiRenderer.setAxesColor(getResources().getColor(R.color.colorPrimaryDark));
            multiRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);

            // The renderers are added in the same order as the series are added to the dataset
            // below; the library pairs them by position, so changing one order without the other
            // swaps the colours.
            multiRenderer.addSeriesRenderer(presentRenderer);
            multiRenderer.addSeriesRenderer(absentRenderer);
            multiRenderer.addSeriesRenderer(lateRenderer);
            multiRenderer.addSeriesRenderer(halfdayRenderer);

            multiRenderer.setChartTitle("Class Attendance vs Month");
            multiRenderer.setChartTitleTextSize(20);

            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            dataset.addSeries(presentSeries);
            dataset.addSeries(absentSeries);
            dataset.addSeries(lateSeries);
            dataset.addSeries(halfdaySeries);

            // get(0) cannot fail here, because calculateData calls this method only for a
            // non-empty list; the student total comes from the first month alone.
            student_count.setText("Total Students : " + reportAttendanceBarDatas.get(0).getTotal_students());
            days_count.setText("Total School Days : " + total_days);

            // BarChart.Type.DEFAULT draws the four series side by side at each x value rather than
            // stacked.
            View barChartView = ChartFactory.getBarChartView(this, dataset, multiRenderer, BarChart.Type.DEFAULT);
            bar_chart_container.addView(barChartView);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same dataset, labels and styling as displayBarChart, but with POINT markers on
     * each renderer and a line chart view in place of the bar view.
     */
    private void displayLineChart() {
        try {

            presentSeries = new XYSeries("Present");
            absentSeries = new XYSeries("Absent");
            lateSeries = new XYSeries("Late");
            halfdaySeries = new XYSeries("Half day");

            multiRenderer = new XYMultipleSeriesRenderer();

            for (int i = 0; i < reportAttendanceBarDatas.size(); ++i) {
                presentSeries.add(i, Math.round(Float.parseFloat(reportAttendanceBarDatas.get(i).getPresent())));
                absentSeries.add(i, Math.round(Float.parseFloat(reportAttendanceBarDatas.get(i).getAbsent())));
                lateSeries.add(i, Math.round(Float.parseFloat(reportAttendanceBarDatas.get(i).getLate())));
                halfdaySeries.add(i, Math.round(Float.parseFloat(reportAttendanceBarDatas.get(i).getHalfday())));
                if(reportAttendanceBarDatas.get(i).getTotal_days().equalsIgnoreCase("1")){
                    multiRenderer.addXTextLabel(i, reportAttendanceBarDatas.get(i).getMonth() + " (" + reportAttendanceBarDatas.get(i).getTotal_days() + " Day)");
                }else {
                    multiRenderer.addXTextLabel(i, reportAttendanceBarDatas.get(i).getMonth() + " (" + reportAttendanceBarDatas.get(i).getTotal_days() + " Days)");
                }
            }

            presentRenderer = new XYSeriesRenderer();

            presentRenderer.setLineWidth(2);
            presentRenderer.setFillPoints(true);
            // POINT marks each data value with a small dot on the line, where the chart value text
            // is drawn.
            presentRenderer.setPointStyle(PointStyle.POINT);

            presentRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
            presentRenderer.setChartValuesTextSize(15);
            presentRenderer.setColor(getResources().getColor(R.color.color_atten_present));
            presentRenderer.setDisplayChartValues(true);

            absentRenderer = new XYSeriesRenderer();
            absentRenderer.setFillPoints(true);
            absentRenderer.setLineWidth(2);
            absentRenderer.setPointStyle(PointStyle.POINT);

            absentRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
            absentRenderer.setChartValuesTextSize(15);
            absentRenderer.setColor(getResources().getColor(R.color.color_atten_absent));
            absentRenderer.setDisplayChartValues(true);

            lateRenderer = new XYSeriesRenderer();
            lateRenderer.setFillPoints(true);
            lateRenderer.setLineWidth(2);

            lateRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
            lateRenderer.setPointStyle(PointStyle.POINT);

            lateRenderer.setChartValuesTextSize(15);
            lateRenderer.setColor(getResources().getColor(R.color.color_atten_late));
            lateRenderer.setDisplayChartValues(true);

            halfdayRenderer = new XYSeriesRenderer();
            halfdayRenderer.setFillPoints(true);
            halfdayRenderer.setLineWidth(2);
            halfdayRenderer.setPointStyle(PointStyle.POINT);

            halfdayRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
            halfdayRenderer.setChartValuesTextSize(15);
            halfdayRenderer.setColor(getResources().getColor(R.color.color_atten_halfday));
            halfdayRenderer.setDisplayChartValues(true);

            multiRenderer.setBarSpacing(0.2);

            multiRenderer.setApplyBackgroundColor(true);
            multiRenderer.setBackgroundColor(Color.WHITE);

            multiRenderer.setXLabels(0);
            multiRenderer.setShowLegend(false);
            multiRenderer.setAntialiasing(true);
            multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
            multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);

            multiRenderer.setBackgroundColor(Color.TRANSPARENT);
            multiRenderer.setMarginsColor(getResources().getColor(R.color.cal_transparent));

            multiRenderer.addYTextLabel(0, "0");
            multiRenderer.addYTextLabel(10, "10");
            multiRenderer.addYTextLabel(20, "20");
            multiRenderer.addYTextLabel(30, "30");
            multiRenderer.addYTextLabel(40, "40");
            multiRenderer.addYTextLabel(50, "50");
            multiRenderer.addYTextLabel(60, "60");
            multiRenderer.addYTextLabel(70, "70");
            multiRenderer.addYTextLabel(80, "80");
            multiRenderer.addYTextLabel(90, "90");
            multiRenderer.addYTextLabel(100, "100");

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

            multiRenderer.setChartTitle("Class Attendance vs Month");
            multiRenderer.setChartTitleTextSize(20);

            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            dataset.addSeries(presentSeries);
            dataset.addSeries(absentSeries);
            dataset.addSeries(lateSeries);
            dataset.addSeries(halfdaySeries);

            student_count.setText("Total Students : " + reportAttendanceBarDatas.get(0).getTotal_students());
            days_count.setText("Total School Days : " + total_days);

            // The same container as the bar chart is used, so both views would appear if both
            // methods ran.
            View lineChartView = ChartFactory.getLineChartView(this, dataset, multiRenderer);
            bar_chart_container.addView(lineChartView);
        } catch (Exception e) {
            // Exceptions from parsing or from the chart library end here as a Toast, and no chart
            // view is added.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
