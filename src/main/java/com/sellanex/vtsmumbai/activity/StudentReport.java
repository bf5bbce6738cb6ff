/*
 * Shows one student's attendance, remarks and exam results as three tabs inside a single report
 * container. onCreate reads the student's ids from the intent and wires the tab buttons;
 * displayReport then inflates the chosen tab's layout and starts an AsyncTask. Each task fetches a
 * JSON string with an HTTP GET on a background thread and, back on the UI thread, passes it to a
 * load method that parses it into a list, a text field or an achartengine pie chart. tab_no, the
 * cached subject and exam-type lists, and the view fields re-pointed on each tab build are the
 * state these steps share. tab_no must be set before toggleTabs and displayReport run, because
 * both read it.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.RemarksShowAdapter;
import com.sellanex.vtsmumbai.adapter.ReportStudentResultSummaryAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.MySubjectData;
import com.sellanex.vtsmumbai.dlogic.RemarkShowData;
import com.sellanex.vtsmumbai.dlogic.StudentResultReportData;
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
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each tab switch throws away the previous tab's views and builds new ones. The subject and
 * exam-type lists are the only data kept across switches, and they are fetched just once.
 */
public class StudentReport extends Activity {

    private Button attendance_btn,results_btn,remarks_btn,back_btn;
    private View attendance_bar,results_bar,remarks_bar,attendance_report_view,results_report_view,remarks_report_view;
    private TextView toolbar_title,exam_type_tv;
    private LinearLayout report_container;

    /**
     * 1 selects attendance, 2 remarks and 3 results. It starts at 1, so the displayReport call in
     * onCreate shows attendance. Any other value makes displayReport add no view and makes
     * toggleTabs leave every tab in its disabled colours.
     */
    private int tab_no = 1;
    /**
     * Taken from the intent extras in onCreate. std_div_roll_id is sent as a query parameter in
     * the attendance, remarks and results requests, and all three values are passed on to
     * StudentAttendanceCharts.
     */
    private String std_div_roll_id,student_name,roll_no;
    /**
     * Points at the text view of the attendance layout built most recently. It is reassigned on
     * every attendance-tab build, and loadReports writes into it.
     */
    private TextView days_count;


    /**
     * Written by loadExamReport from the last published result. They are read later by the chart's
     * click listener for the summary dialog, so choosing another exam replaces what that dialog
     * shows.
     */
    private String total_marks,total_marks_obtained,total_per,grade;

    //Pie Chart
    private GraphicalView mChartView;
    private DefaultRenderer mRenderer;
    /**
     * Re-pointed at the chart holder of whichever tab was built last, attendance or results. Both
     * load methods clear it before drawing.
     */
    private LinearLayout pie_chart;
    private CategorySeries mSeries;

    /**
     * Date.getMonth is zero-based, so adding 1 gives 1 to 12. For March, getMonth returns 2 and
     * month becomes 3, which is sent as the month parameter and used as months[month-1] for the
     * label.
     */
    int month = new Date().getMonth() + 1;

    /**
     * Shared scratch field, overwritten with a full endpoint each time a subject, exam-type or
     * results request is built.
     */
    private String url;
    /**
     * Filled once by loadExamType. displayReport requests exam types only while this list is
     * empty, so later visits to the results tab reuse it.
     */
    private ArrayList<ExamTypesData> exam_type_list = new ArrayList<>();
    /**
     * Filled by loadSubjects; like the exam types, it is fetched only while empty.
     * loadResultSubjects appends to the same list.
     */
    private ArrayList<MySubjectData> subject_lists = new ArrayList<>();
    private String std_div_id;
    /**
     * Replaced with a fresh list each time a published result is parsed. The pie chart's click
     * listener reads it to fill the summary dialog.
     */
    private ArrayList<StudentResultReportData> studentResultReportDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_report);

        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_report));

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry an extras bundle with these keys. getExtras returns null
        // when there are no extras, and the first getString call would then throw.
        std_div_roll_id = bundle.getString("std_div_roll_id");
        student_name = bundle.getString("student_name");
        roll_no = bundle.getString("roll_no");

        // findComponents has to run first, because setText and registerEventsForReports use the
        // fields it assigns. The first displayReport shows tab 1 without calling toggleTabs, so
        // the first tab styling comes from the layout.
        findComponents();
        setText();
        registerEventsForReports();
        displayReport();
    }


    private void findComponents() {

        attendance_btn = (Button)findViewById(R.id.attendance_btn);
        results_btn = (Button)findViewById(R.id.results_btn);
        remarks_btn = (Button)findViewById(R.id.remarks_btn);

        attendance_bar = findViewById(R.id.attendance_bar);
        results_bar = findViewById(R.id.results_bar);
        remarks_bar = findViewById(R.id.remarks_bar);

        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        back_btn = (Button)findViewById(R.id.back_btn);
        // The back button's label is drawn with this icon font taken from the app's assets.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this activity, which returns the user to the one that
                // launched it.
                finish();
            }
        });


        // Holds exactly one tab view at a time. displayReport empties it before adding the new
        // tab.
        report_container = (LinearLayout)findViewById(R.id.report_container);

    }

    private void setText() {
        // The toolbar shows the name passed in the extras. A missing extra gives null here.
        toolbar_title.setText(student_name);
    }

    /**
     * The attendance, remarks and results tabs set tab_no before calling toggleTabs and
     * displayReport, because both read tab_no to pick what to show.
     */
    private void registerEventsForReports() {
        // Each listener only changes tab_no and then rebuilds. Tapping the tab that is already
        // shown still reloads it and sends its requests again.
        attendance_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_no = 1;
                toggleTabs();
                displayReport();
            }
        });

        remarks_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_no = 2;
                toggleTabs();
                displayReport();
            }
        });

        results_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_no = 3;
                toggleTabs();
                displayReport();
            }
        });
    }

    /**
     * First puts every tab in its disabled text, background and bar colours, then gives only the
     * tab matching tab_no the enabled colours. This way exactly one tab looks selected when tab_no
     * is 1, 2 or 3.
     */
    private void toggleTabs() {
        attendance_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        remarks_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));

        attendance_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        results_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        remarks_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));

        attendance_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        remarks_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));

        if(tab_no == 1){
            attendance_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            attendance_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            attendance_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        }
        else if(tab_no == 2){
            remarks_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            remarks_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            remarks_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        }
        else if(tab_no == 3){
            results_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            results_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            results_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        }

    }

    /**
     * Builds the view for the current tab_no and starts its first network load. Every exception
     * raised here, including the no-network one thrown on purpose, ends in the catch at the bottom
     * and is shown as a short toast with its message.
     */
    private void displayReport() {
        try{
            LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Removing the old tab's views first keeps the container down to one tab view.
            report_container.removeAllViews();
            if(tab_no==1){
                // Inflated without a parent and then added to report_container, so the new
                // layout's root replaces whatever tab was shown.
                attendance_report_view = vi.inflate(R.layout.report_student_attendance, null);
                final TextView month_spinner = (TextView)attendance_report_view.findViewById(R.id.month_spinner);
                final ImageView bar_chart = (ImageView) attendance_report_view.findViewById(R.id.bar_chart);

                report_container.addView(attendance_report_view);

                final RadioButton overall_rbtn = (RadioButton)attendance_report_view.findViewById(R.id.overall_rbtn);
                final RadioButton month_rbtn = (RadioButton)attendance_report_view.findViewById(R.id.month_rbtn);
                final RadioButton date_range_rbtn = (RadioButton)attendance_report_view.findViewById(R.id.date_range_rbtn);
                days_count = (TextView)attendance_report_view.findViewById(R.id.days_count);

                final TextView from_date = (TextView) attendance_report_view.findViewById(R.id.from_date);
                // The date-range fields start at the first and last day of the current month, as
                // DateUtility gives them. The date pickers later parse this text with "/" as the
                // separator.
                from_date.setText(DateUtility.getFirstDayOfMonth());
                final TextView to_date = (TextView) attendance_report_view.findViewById(R.id.to_date);
                to_date.setText(DateUtility.getLastDayOfMonth());


                final LinearLayout date_range_content = (LinearLayout) attendance_report_view.findViewById(R.id.date_range_content);
                final LinearLayout month_content = (LinearLayout) attendance_report_view.findViewById(R.id.month_content);
                pie_chart = (LinearLayout)attendance_report_view.findViewById(R.id.pie_chart);

                final String[] months = getApplicationContext().getResources().getStringArray(R.array.month_array);
                // month is reset to the current month every time this tab is built, so a month
                // picked earlier is not kept across tab switches.
                month = new Date().getMonth() + 1;
                month_spinner.setText("Selected Month : " + months[month-1]);

                // Both sub-panels start hidden, which matches the overall mode requested at the
                // end of this branch.
                date_range_content.setVisibility(View.GONE);
                month_content.setVisibility(View.GONE);


                // Opens a list dialog of the month names. Choosing position p sets month to p+1
                // and loads mode "2" for that month; for example, position 0 sends month=1.
                month_spinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog d = new Dialog(StudentReport.this);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView)d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Month");

                        ListView months_lv = (ListView)d.findViewById(R.id.month_lv);
                        ArrayAdapter<String> adapter =
                                new ArrayAdapter<String>(StudentReport.this, // context,
                                        R.layout.dialog_month_picker_text,
                                        months);
                        months_lv.setAdapter(adapter);
                        d.show();

                        months_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try{
                                    // The label and month are updated before the network check.
                                    // Without a connection, the new month is kept and shown even
                                    // though no data is loaded.
                                    month_spinner.setText("Selected Month : " + months[position]);
                                    month = position+1;
                                    d.dismiss();

                                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                        //show dialog
                                        new AttendanceReportLoader().execute("2",month+"");
                                    }
                                    else {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                }
                                catch(Exception e) {
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        d.setCancelable(true);
                    }
                });



                // The three radio buttons are checked and unchecked by hand in each listener, so
                // only one stays checked. Every tap sends a new request, even when that mode is
                // already selected.
                overall_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            overall_rbtn.setChecked(true);
                            month_rbtn.setChecked(false);
                            date_range_rbtn.setChecked(false);
                            month_content.setVisibility(View.GONE);
                            date_range_content.setVisibility(View.GONE);

                            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                //show data
                                new AttendanceReportLoader().execute("1");
                            }
                            else {
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            }
                        }
                        catch(Exception e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Month mode shows the month picker panel and loads the month currently held in
                // the month field.
                month_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            overall_rbtn.setChecked(false);
                            month_rbtn.setChecked(true);
                            date_range_rbtn.setChecked(false);
                            month_content.setVisibility(View.VISIBLE);
                            date_range_content.setVisibility(View.GONE);

                            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                //show data
                                new AttendanceReportLoader().execute("2",month+"");
                            }
                            else {
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            }
                        }
                        catch(Exception e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Date-range mode sends whatever the from and to fields show now, each converted
                // by DateUtility.getDateForSQL.
                date_range_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            overall_rbtn.setChecked(false);
                            month_rbtn.setChecked(false);
                            date_range_rbtn.setChecked(true);
                            month_content.setVisibility(View.GONE);
                            date_range_content.setVisibility(View.VISIBLE);

                            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                //show data
                                new AttendanceReportLoader().execute("3",
                                        DateUtility.getDateForSQL(from_date.getText().toString(), "/"),
                                        DateUtility.getDateForSQL(to_date.getText().toString(), "/"));
                            }
                            else {
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            }
                        }
                        catch(Exception e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The picker opens on today's date, not on the date shown in the field.
                from_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Get Current Date
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog dpd = new DatePickerDialog(StudentReport.this,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                        try{
                                            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                                //validate first, from can not be after to
                                                Date date_f = DateUtility.getDateFromString(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, "/");
                                                Date date_t = DateUtility.getDateFromString(to_date.getText().toString(), "/");
                                                // Equal dates pass this check, so a one-day range is
                                                // allowed. A rejected pick leaves the field
                                                // unchanged and sends no request.
                                                if(date_f.getTime() <= date_t.getTime()) {
                                                    from_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                    new AttendanceReportLoader().execute("3",
                                                            DateUtility.getDateForSQL(from_date.getText().toString(), "/"),
                                                            DateUtility.getDateForSQL(to_date.getText().toString(), "/"));
                                                }
                                                else{
                                                    Toast.makeText(getApplicationContext(),"'From date' can not be after 'to date'",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else{
                                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                            }
                                        }
                                        catch (Exception e){
                                            Toast.makeText(StudentReport.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, mYear, mMonth, mDay);
                        dpd.show();
                    }
                });

                to_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the from picker, but the new to date is checked against the
                        // current from date.
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog dpd = new DatePickerDialog(StudentReport.this,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        try{
                                            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                                //validate first, to can not be before from
                                                Date date_f = DateUtility.getDateFromString(from_date.getText().toString(), "/");
                                                Date date_t = DateUtility.getDateFromString(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, "/");
                                                // The to date may equal the from date. Only on
                                                // success is the field updated and the range
                                                // reloaded.
                                                if(date_t.getTime() >= date_f.getTime()) {
                                                    to_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                    new AttendanceReportLoader().execute("3",
                                                            DateUtility.getDateForSQL(from_date.getText().toString(), "/"),
                                                            DateUtility.getDateForSQL(to_date.getText().toString(), "/"));

                                                }
                                                else{
                                                    Toast.makeText(getApplicationContext(),"'To date can not be before 'from date'",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else{
                                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                            }
                                        }
                                        catch (Exception e){
                                            Toast.makeText(StudentReport.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, mYear, mMonth, mDay);
                        dpd.show();
                    }
                });


                // The image is hidden, so its click listener, which opens StudentAttendanceCharts
                // with the same three extras, gets no taps while it stays hidden.
                bar_chart.setVisibility(View.GONE);
                bar_chart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(StudentReport.this,StudentAttendanceCharts.class);
                        i.putExtra("std_div_roll_id",std_div_roll_id);
                        i.putExtra("student_name",student_name);
                        i.putExtra("roll_no",roll_no);
                        startActivity(i);
                    }
                });


                // The tab view is already in the container at this point. Without a network, the
                // tab still shows with an empty chart, and the thrown message appears as a toast.
                if (NetworkDetails.isNetworkAvailable(this)) {
                    new AttendanceReportLoader().execute("1");
                }
                else {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
            }
            else if(tab_no == 2){//remarks
                // Subjects are fetched only once. SubjectLoader runs asynchronously, so a subject
                // dialog opened before it finishes lists nothing.
                if (subject_lists.size() == 0) {
                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        // Without a network the throw happens before the remarks view is inflated.
                        // Because report_container was already emptied, the tab area stays blank.
                        url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_subject_teacher_url);
                        new SubjectLoader().execute(url);
                    }
                    else {
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                    }
                }

                remarks_report_view = vi.inflate(R.layout.student_remark_report, null);
                final TextView subject_tv = (TextView)remarks_report_view.findViewById(R.id.subject_tv);
                final RecyclerView remarks_rcv = (RecyclerView)remarks_report_view.findViewById(R.id.remarks_rcv);

                remarks_rcv.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                remarks_rcv.setLayoutManager(layoutManager);

                // Reuses the month picker dialog layout to list subjects. ArrayAdapter labels each
                // row with the item's toString result.
                subject_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog d = new Dialog(StudentReport.this);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView)d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Subject");

                        ListView subjects_lv = (ListView)d.findViewById(R.id.month_lv);

                        ArrayAdapter<MySubjectData> adapter =
                                new ArrayAdapter<MySubjectData>(getApplicationContext(), // context,
                                        R.layout.dialog_month_picker_text,
                                        subject_lists);
                        subjects_lv.setAdapter(adapter);
                        d.show();

                        subjects_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try{
                                    // position indexes subject_lists directly. Index 0 is the
                                    // "Class Remark" entry that loadSubjects adds in front.
                                    subject_tv.setText(subject_lists.get(position).getSubject_name());
                                    d.dismiss();

                                    // Old remarks are cleared before the request, so a failed or
                                    // empty load leaves the list blank rather than showing the
                                    // previous subject's remarks.
                                    remarks_rcv.setAdapter(null);
                                    //show remarks given by that particular subject or class

                                    String url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_remark_url) + getResources().getString(R.string.remarks_get_remark_url);

                                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                        //show dialog
                                        new AsyncTask<String, Void, String>() {

                                            private Dialog dialog = new SchoolStuffDialog(StudentReport.this);

                                            @Override
                                            protected void onPreExecute() {
                                                this.dialog.show();
                                                // If the user dismisses the progress dialog, the
                                                // task is cancelled and onPostExecute is skipped, so
                                                // no remarks are shown. The dismiss inside
                                                // onPostExecute also fires this listener, but the
                                                // task has already finished by then.
                                                this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        cancel(true);
                                                    }
                                                });

                                            }

                                            @Override
                                            protected String doInBackground(String... urls) {
                                                StringBuffer sb = new StringBuffer("");
                                                HttpClient client = new DefaultHttpClient();
                                                try {
                                                    HttpGet request = new HttpGet();
                                                    // For the "Class Remark" entry the subject id sent
                                                    // is "0".
                                                    urls[0] += "?subjectId=" + urls[1] + "&stdDivRollId=" + std_div_roll_id;
                                                    request.setURI(new URI(urls[0]));

                                                    HttpResponse response = client.execute(request);
                                                    BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                                                    String line;
                                                    while ((line = in.readLine()) != null) {
                                                        sb.append(line);
                                                    }
                                                    in.close();
                                                } catch (Exception e) {
                                                    System.out.println(e.getCause());
                                                } finally {
                                                    // The return in finally hands back whatever was
                                                    // read. After a failure that is an empty or partial
                                                    // string, and onPostExecute then fails to parse it.
                                                    client.getConnectionManager().shutdown();
                                                    return sb.toString();
                                                }
                                            }

                                            @Override
                                            protected void onPostExecute(String s) {
                                                try {
                                                    super.onPostExecute(s);
                                                    ArrayList<RemarkShowData> remarkShowDatas = new ArrayList<RemarkShowData>();

                                                    // An empty or broken body makes this constructor
                                                    // throw JSONException, which is shown as the
                                                    // no-internet message.
                                                    JSONArray jsonArray = new JSONArray(s);

                                                    if(jsonArray.length() == 0){
                                                        // A valid but empty array is reported as "No Remark
                                                        // Assigned." through the general catch.
                                                        throw new Exception("No Remark Assigned.");
                                                    }

                                                    for(int i=0; i < jsonArray.length(); i++){
                                                        RemarkShowData remark_show_data = new RemarkShowData();
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        // optString returns an empty string for a missing
                                                        // key, so entries without Remark or RemarkDate still
                                                        // appear, just with blank text.
                                                        remark_show_data.setRemarks(jsonObject.optString("Remark").toString());
                                                        remark_show_data.setDate(jsonObject.optString("RemarkDate").toString());
                                                        remarkShowDatas.add(remark_show_data);
                                                    }

                                                    RecyclerView.Adapter<RemarksShowAdapter.ViewHolder> adapter = new RemarksShowAdapter(StudentReport.this, remarkShowDatas);
                                                    remarks_rcv.setAdapter(adapter);
                                                } catch(JSONException e){
                                                    Toast.makeText(getApplicationContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
                                                }
                                                catch (Exception e){
                                                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                                                }
                                                // Dismissed after either outcome, so the progress
                                                // dialog never stays open once a response has been
                                                // handled.
                                                this.dialog.dismiss();
                                            }
                                        }.execute(url,subject_lists.get(position).getSubject_id());
                                    }
                                    else{
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                }
                                catch(Exception e) {
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        d.setCancelable(true);
                    }
                });

                report_container.addView(remarks_report_view);
            }
            else if(tab_no == 3){
                //results
                if(exam_type_list.size() == 0){
                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        //populate exam type
                        url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_exam_type_url);
                        new ExamTypeLoader().execute(url);
                    }
                    else{
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                    }
                }

                results_report_view = vi.inflate(R.layout.student_result_report, null);
                exam_type_tv = (TextView)results_report_view.findViewById(R.id.exam_type_tv);
                // pie_chart now points at the results layout's holder, so loadExamReport draws
                // here and not into the attendance view that has been removed.
                pie_chart = (LinearLayout)results_report_view.findViewById(R.id.pie_chart);


                // Same dialog pattern as the subject picker, listing exam_type_list through each
                // item's toString.
                exam_type_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog d = new Dialog(StudentReport.this);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView)d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Exam Type");

                        ListView exam_type_lv = (ListView)d.findViewById(R.id.month_lv);

                        ArrayAdapter<ExamTypesData> adapter =
                                new ArrayAdapter<ExamTypesData>(getApplicationContext(), // context,
                                        R.layout.dialog_month_picker_text,
                                        exam_type_list);
                        exam_type_lv.setAdapter(adapter);
                        d.show();

                        exam_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try{
                                    // The chosen exam name stays in exam_type_tv, and the summary
                                    // dialog title later reads it from there.
                                    exam_type_tv.setText(exam_type_list.get(position).getExamType());
                                    d.dismiss();

                                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_student_marks_new_url);
                                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                        // Passes the endpoint and the chosen exam type id;
                                        // ResultsReportLoader appends them together with
                                        // std_div_roll_id.
                                        new ResultsReportLoader().execute(url,exam_type_list.get(position).getExamTypeId());
                                    }
                                    else{
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                }
                                catch(Exception e) {
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        d.setCancelable(true);
                    }
                });

                report_container.addView(results_report_view);
            }
        }
        catch(Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the subjects from the response to subject_lists, with a synthetic "Class Remark" entry
     * of id "0" in front. The loop starts at -1 only to insert that entry first, so three subjects
     * produce four entries with Class Remark at position 0. An empty array adds nothing, not even
     * the Class Remark entry.
     */
    private void loadSubjects(String response) {
        try{
            JSONArray jsonArray = new JSONArray(response);
            if(jsonArray.length()>0) {
                for (int i = -1; i < jsonArray.length(); i++) {

                    if (i == -1){
                        MySubjectData mySubjectData = new MySubjectData();
                        mySubjectData.setSubject_id("0");
                        mySubjectData.setSubject_name("Class Remark");
                        subject_lists.add(mySubjectData);
                    }
                    else if (i >= 0) {
                        MySubjectData mySubjectData = new MySubjectData();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mySubjectData.setSubject_id(jsonObject.optString("SubjectId").toString());
                        mySubjectData.setSubject_name(jsonObject.optString("SubjectName").toString());
                        subject_lists.add(mySubjectData);
                    }
                }
            }
        }
        catch(JSONException e){
            // Parse failures, including an empty body from a failed request, are reported as the
            // no-internet message.
            Toast.makeText(getApplicationContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses SubjectId and SubjectName the same way as loadSubjects, appending to subject_lists
     * without a Class Remark entry. Reading starts at index 1, so a response with n entries adds
     * n-1 subjects.
     */
    private void loadResultSubjects(String response) {
        try{
            JSONArray jsonArray = new JSONArray(response);
            if(jsonArray.length()>0) {
                for (int i = 1; i < jsonArray.length(); i++) {

                    if (i < jsonArray.length()) {
                        MySubjectData mySubjectData = new MySubjectData();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mySubjectData.setSubject_id(jsonObject.optString("SubjectId").toString());
                        mySubjectData.setSubject_name(jsonObject.optString("SubjectName").toString());
                        subject_lists.add(mySubjectData);
                    }
                }
            }
        }
        catch(JSONException e){
            Toast.makeText(getApplicationContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends one ExamTypesData per array entry, reading examtype and examtypeId. Entries parsed
     * before a JSONException stay in exam_type_list, and because the list is then non-empty they
     * are not fetched again.
     */
    private void loadExamType(String response) {
        try{
            JSONArray jsonArray = new JSONArray(response);
            for(int i=0; i < jsonArray.length(); i++){
                ExamTypesData exam_type_data = new ExamTypesData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                exam_type_data.setExamType(jsonObject.optString("examtype").toString());
                exam_type_data.setExamTypeId(jsonObject.optString("examtypeId").toString());
                exam_type_list.add(exam_type_data);
            }
        } catch(JSONException e){
            Toast.makeText(getApplicationContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows one attendance response: a school-day count and a four-slice pie chart. Only element 0
     * of the array is read. Any missing numeric key or unparsable body ends in the JSONException
     * branch with the no-internet message.
     */
    private void loadReports(String s) {
        try{

            // Clears the previous chart first, so repeated loads replace the chart instead of
            // stacking charts.
            pie_chart.removeAllViews();
            JSONArray jsonArray = new JSONArray(s);
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            days_count.setText("");
            // A NoOfDays of "0" means no records. If the key is missing, optString gives "", which
            // is not "0", so the code goes on and the getDouble calls below throw.
            if(!jsonObject.optString("NoOfDays").toString().equalsIgnoreCase("0")){
                days_count.setText("Total School Days :" + jsonObject.optString("NoOfDays").toString());

                //load pie chart
                double p_per,a_per,l_per,h_per;
                int p,a,l,h;

                // The percentages set the slice sizes, while the counts appear only in the labels.
                // For example, P=18 with P_Percent=90 draws a slice of 90 labelled "18 Present".
                p_per = jsonObject.getDouble("P_Percent");
                a_per = jsonObject.getDouble("A_Percent");
                l_per = jsonObject.getDouble("L_Percent");
                h_per = jsonObject.getDouble("HD_Percent");

                p = jsonObject.getInt("P");
                a = jsonObject.getInt("A");
                l = jsonObject.getInt("L");
                h = jsonObject.getInt("HD");

                mSeries = new CategorySeries("");
                mRenderer = new DefaultRenderer();

                mRenderer.setApplyBackgroundColor(false);
                mRenderer.setLabelsTextSize(16);
                mRenderer.setLegendHeight(0);
                mRenderer.setLabelsColor(Color.parseColor("#359E9D"));
                mRenderer.setAntialiasing(true);
                mRenderer.setZoomEnabled(true);
                mRenderer.setShowLegend(false);

                // The chart view keeps the series and renderer it is given, so values added
                // afterwards show up after repaint. Each SimpleSeriesRenderer is added in the same
                // order as its slice, so the colours line up present, absent, late, half day.
                mChartView = ChartFactory.getPieChartView(getApplicationContext(), mSeries, mRenderer);

                mSeries.add(p + " Present", p_per);
                SimpleSeriesRenderer renderer1 = new SimpleSeriesRenderer();
                renderer1.setColor(getResources().getColor(R.color.color_atten_present));
                mRenderer.addSeriesRenderer(renderer1);
                mChartView.repaint();

                mSeries.add(a + " Absent", a_per);
                SimpleSeriesRenderer renderer2 = new SimpleSeriesRenderer();
                renderer2.setColor(getResources().getColor(R.color.color_atten_absent));
                mRenderer.addSeriesRenderer(renderer2);
                mChartView.repaint();

                mSeries.add(l + " Late", l_per);
                SimpleSeriesRenderer renderer3 = new SimpleSeriesRenderer();
                renderer3.setColor(getResources().getColor(R.color.color_atten_late));
                mRenderer.addSeriesRenderer(renderer3);
                mChartView.repaint();

                mSeries.add(h + " Half Day", h_per);
                SimpleSeriesRenderer renderer4 = new SimpleSeriesRenderer();
                renderer4.setColor(getResources().getColor(R.color.color_atten_halfday));
                mRenderer.addSeriesRenderer(renderer4);
                mChartView.repaint();

                // The chart fills the holder both ways. FILL_PARENT is the older name for
                // MATCH_PARENT.
                pie_chart.addView(mChartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
            else{
                Toast.makeText(getApplicationContext(), "No reports found.", Toast.LENGTH_SHORT).show();
                //nothing found
                days_count.setText("");
            }
        }
        catch(JSONException e){
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses one exam result object into the summary fields and per-subject rows, then draws a pie
     * chart with one slice per subject. Unpublished results, empty subject arrays and parse errors
     * each end in a toast instead of a chart.
     */
    private void loadExamReport(String s) {
        try{
            pie_chart.removeAllViews();

            JSONObject root_object = new JSONObject(s);
            // The key is read exactly as "Publised", and only the value "1" (case-insensitive)
            // counts as published. A missing key gives "", so the result is treated as
            // unpublished.
            boolean published = (root_object.optString("Publised").equalsIgnoreCase("1"));
            if(!published){
                throw new Exception("Result is not yet published");
            }
            else {
                total_marks = root_object.optString("TotalMarks");
                // MarksObtain is parsed as a float and rounded, so "287.6" becomes "288". An empty
                // or non-numeric value throws NumberFormatException, which the general catch shows
                // as a toast.
                total_marks_obtained = String.valueOf(Math.round(Float.parseFloat(root_object.optString("MarksObtain"))));
                total_per = root_object.optString("Percentage");
                grade = root_object.optString("Grade");

                JSONArray jsonArray = root_object.getJSONArray("SubjectArrays");
                studentResultReportDatas = new ArrayList<>();

                if(jsonArray.length()>0){
                    for(int i=0; i<jsonArray.length(); i++){
                        com.sellanex.vtsmumbai.dlogic.StudentResultReportData studentResultReportData = new com.sellanex.vtsmumbai.dlogic.StudentResultReportData();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        studentResultReportData.setSubject_name(jsonObject.optString("SubjectName"));
                        studentResultReportData.setGrade(jsonObject.optString("Grade"));
                        studentResultReportData.setMax_marks(jsonObject.optString("TotalMarks"));
                        // Per-subject marks are passed through DateUtility.getRoundedValue before
                        // being stored as text. The slice calculation below parses that text
                        // again.
                        studentResultReportData.setMarks_obtained(DateUtility.getRoundedValue(jsonObject.optString("MarksObtain")));
                        studentResultReportData.setPer(jsonObject.optString("Percentage"));
                        studentResultReportDatas.add(studentResultReportData);
                    }

                    mSeries = new CategorySeries("");
                    mRenderer = new DefaultRenderer();

                    mRenderer.setApplyBackgroundColor(false);
                    mRenderer.setLabelsTextSize(16);
                    mRenderer.setLabelsColor(getResources().getColor(R.color.colorPrimaryDark));
                    mRenderer.setAntialiasing(true);
                    mRenderer.setZoomEnabled(true);
                    mRenderer.setShowLegend(false);
                    mRenderer.setFitLegend(true);
                    mRenderer.setClickEnabled(true);
                    mRenderer.setLegendTextSize(25);
                    mRenderer.setChartTitleTextSize(20);

                    // As in the attendance chart, values and renderers are added after the view is
                    // created and then repainted.
                    mChartView = ChartFactory.getPieChartView(getApplicationContext(), mSeries, mRenderer);

                    for(int i=0; i<studentResultReportDatas.size(); i++){
                        // A slice's size is the subject's share of total_marks_obtained, as a
                        // rounded percentage. With 45 marks in a subject and a rounded total of
                        // 300, it is round(4500/300) = 15.
                        mSeries.add(studentResultReportDatas.get(i).getSubject_name() + " : " + studentResultReportDatas.get(i).getGrade() + " Grade",Math.round((Float.parseFloat(studentResultReportDatas.get(i).getMarks_obtained()) * 100)/Float.parseFloat(total_marks_obtained)));
                        SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                        // A new random colour is picked for each slice, so colours change every
                        // time the chart is rebuilt and two subjects can get similar colours.
                        Random rnd = new Random();
                        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                        renderer.setColor(color);
                        mRenderer.addSeriesRenderer(renderer);
                        mChartView.repaint();
                    }

                    // Tapping the chart opens a summary dialog built from the fields
                    // loadExamReport set: obtained/total marks, grade, percentage and one row per
                    // subject.
                    mChartView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(studentResultReportDatas == null || studentResultReportDatas.size() == 0){

                            }
                            else{
                                final Dialog d = new Dialog(StudentReport.this);
                                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                d.setContentView(R.layout.report_student_result_summary_dialog);

                                TextView title_tv = (TextView)d.findViewById(R.id.title_tv);
                                TextView total_marks_tv = (TextView)d.findViewById(R.id.total_marks);
                                TextView grade_tv = (TextView)d.findViewById(R.id.grade);
                                TextView total_per_tv = (TextView)d.findViewById(R.id.total_per);
                                RecyclerView grade_rcv = (RecyclerView)d.findViewById(R.id.grade_rcv);


                                // The title reads exam_type_tv at tap time, which holds the exam
                                // chosen for this chart.
                                title_tv.setText(exam_type_tv.getText().toString() + " Result Summary");
                                // Shows the rounded obtained total against the server's TotalMarks
                                // text, for example "288/500".
                                total_marks_tv.setText(total_marks_obtained + "/" + total_marks);
                                grade_tv.setText(grade);
                                total_per_tv.setText(total_per + "%");


                                d.show();

                                grade_rcv.setHasFixedSize(true);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                                grade_rcv.setLayoutManager(layoutManager);

                                RecyclerView.Adapter<ReportStudentResultSummaryAdapter.ViewHolder> adapter = new ReportStudentResultSummaryAdapter(getApplicationContext(), studentResultReportDatas);
                                grade_rcv.setAdapter(adapter);
                                d.setCancelable(true);
                            }
                        }
                    });
                    pie_chart.addView(mChartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                }
                else{
                    // A published result with an empty SubjectArrays leaves the summary fields set
                    // but draws no chart, so the summary dialog cannot be opened.
                    Toast.makeText(getApplicationContext(), "No reports found", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch(JSONException e){
            // Unlike the other loaders, a parse failure here is reported as "No reports found"
            // rather than as the no-internet message.
            Toast.makeText(getApplicationContext(), "No reports found", Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads attendance for one of three modes given as the first argument: "1" overall, "2" by
     * month (month in the second argument) and "3" by date range (from and to in the second and
     * third arguments). The progress dialog is shown for the whole request.
     */
    private class AttendanceReportLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(StudentReport.this);

        @Override
        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the progress dialog early cancels the task, so loadReports is not
                    // called and the previous chart stays.
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                String url = null;
                // Each mode uses its own endpoint and always sends std_div_roll_id. An unknown
                // mode leaves url null, new URI then throws, and an empty string is returned.
                if(urls[0].equalsIgnoreCase("1")){
                    url = SchoolHelper.teacher_api_path + getApplicationContext().getResources().getString(R.string.api_reports_url) + getApplicationContext().getResources().getString(R.string.report_overall_attendance_student_report_url);
                    url += "?StadDivRollNoId=" + std_div_roll_id;
                } else if(urls[0].equalsIgnoreCase("2")){
                    url = SchoolHelper.teacher_api_path + getApplicationContext().getResources().getString(R.string.api_reports_url) + getApplicationContext().getResources().getString(R.string.report_month_wise_attendance_student_report_url);
                    url += "?StadDivRollNoId=" + std_div_roll_id;
                    url += "&month=" + urls[1];
                }else if(urls[0].equalsIgnoreCase("3")){
                    url = SchoolHelper.teacher_api_path + getApplicationContext().getResources().getString(R.string.api_reports_url) + getApplicationContext().getResources().getString(R.string.report_date_wise_attendance_student_report_url);
                    url += "?StadDivRollNoId=" + std_div_roll_id;
                    url += "&fromDate=" + urls[1];
                    url += "&toDate=" + urls[2];
                }

                SchoolStuff.log("report",""+url);
                request.setURI(new URI(url));

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            }
            catch (Exception e) {
                System.out.println(e.getCause());
            }
            finally {
                client.getConnectionManager().shutdown();
                // Returns whatever was read, even after an exception, so the failure only surfaces
                // when loadReports parses an empty or cut-off body.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before parsing, so it closes even when loadReports only
            // shows an error toast.
            this.dialog.dismiss();
            loadReports(s);
        }


    }

    /**
     * Fetches the exam types for the standard returned by Helper.getStd_id and passes the body to
     * loadExamType.
     */
    private class ExamTypeLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(StudentReport.this);

        @Override
        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                // The first argument is the endpoint; the standard id is appended to it as the
                // only query parameter.
                urls[0] += "?standardid=" + Helper.getStd_id();
                request.setURI(new URI(urls[0]));

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            }
            catch (Exception e) {
                System.out.println(e.getCause());
            }
            finally {
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            this.dialog.dismiss();
            loadExamType(s);
        }
    }

    /**
     * Same request as SubjectLoader, with the division id from Helper.getStd_Map_Div_Id, but the
     * body goes to loadResultSubjects instead of loadSubjects.
     */
    private class ResultSubjectLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(StudentReport.this);

        @Override
        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                urls[0] += "?StadDivId=" + Helper.getStd_Map_Div_Id();
                request.setURI(new URI(urls[0]));

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            }
            catch (Exception e) {
                System.out.println(e.getCause());
            }
            finally {
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            this.dialog.dismiss();
            loadResultSubjects(s);
        }
    }

    /**
     * Fetches the subjects for the division from Helper.getStd_Map_Div_Id and hands the body to
     * loadSubjects. The subject list on the remarks tab is filled from this result.
     */
    private class SubjectLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(StudentReport.this);

        @Override
        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                urls[0] += "?StadDivId=" + Helper.getStd_Map_Div_Id();
                request.setURI(new URI(urls[0]));

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            }
            catch (Exception e) {
                System.out.println(e.getCause());
            }
            finally {
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            this.dialog.dismiss();
            // loadSubjects appends to subject_lists, so the subject dialog shows the entries the
            // next time it is opened.
            loadSubjects(s);
        }
    }

    /**
     * Fetches one student's marks for one exam type. The arguments are the endpoint and the
     * examtypeId; the body goes to loadExamReport, which draws into the current pie_chart.
     */
    private class ResultsReportLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(StudentReport.this);

        @Override
        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                // Appends std_div_roll_id and the chosen exam type id as the StandardDivRollId and
                // examtypeId query parameters.
                urls[0] += "?StandardDivRollId=" + std_div_roll_id + "&examtypeId=" + urls[1];
                request.setURI(new URI(urls[0]));
                Log.e("student",""+urls[0]);

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            }
            catch (Exception e) {
                System.out.println(e.getCause());
            }
            finally {
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            this.dialog.dismiss();
            // Parsing runs after the dialog closes, so every failure is reported by
            // loadExamReport's own toasts.
            loadExamReport(s);
        }
    }
}
