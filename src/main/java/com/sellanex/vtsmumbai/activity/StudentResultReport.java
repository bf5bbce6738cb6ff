/*
 * Shows one student's attendance, remarks and exam results as three tabs that share one container.
 * onCreate reads the student from the Intent extras, wires the tab buttons, and then displayReport
 * inflates the selected tab's layout into report_container and starts the right AsyncTask loader.
 * Each loader runs an HTTP GET in the background and hands the raw response text to a load method
 * on the UI thread, which parses the JSON and draws a pie chart or fills a list. tab_no, month,
 * pie_chart, days_count and the cached subject and exam-type lists are shared between the tab
 * code, the dialogs and the loaders. std_div_roll_id is sent with every per-student request.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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
import com.sellanex.vtsmumbai.adapter.RemarksShowAdapter;
import com.sellanex.vtsmumbai.adapter.ReportStudentResultSummaryAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.MySubjectData;
import com.sellanex.vtsmumbai.dlogic.RemarkShowData;
import com.sellanex.vtsmumbai.dlogic.ReportClassStudentData;
import com.sellanex.vtsmumbai.dlogic.SchoolDivisonData;
import com.sellanex.vtsmumbai.dlogic.SchoolStandardData;
import com.sellanex.vtsmumbai.dlogic.StudentResultReportData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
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
 * Activity that owns all three report tabs. Only one tab's view is attached to report_container at
 * a time, and it is rebuilt from scratch on every tab switch.
 */
public class StudentResultReport extends Activity {
    //Declaration of UI components...
    private Button attendance_btn,results_btn,remarks_btn;
    private View attendance_bar,results_bar,remarks_bar;
    private Button back_btn;
    private TextView toolbar_title;
    private LinearLayout report_container;
    private TextView exam_type_tv;

    //Declaration of variables...
    private View attendance_report_view,remarks_report_view,results_report_view;
    /**
     * Assigned only when the attendance layout is inflated. loadReports writes the school-day
     * count into it, so it must be set before any AttendanceReportLoader finishes.
     */
    private TextView days_count;


    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;

    private String std_div_id;
    /**
     * Student key taken from the Intent extras. It is appended to the attendance, remark and
     * result request URLs as that endpoint's student parameter.
     */
    private String std_div_roll_id;
    private String student_name,roll_no;

    /**
     * One-based month number (1 to 12), built by adding 1 to the zero-based Date.getMonth(). It is
     * sent as the month parameter in mode "2" attendance requests and is overwritten by the month
     * picker dialog.
     */
    int month = new Date().getMonth() + 1;

    //Objects of data classes...
    ReportClassStudentData reportClassStudentData=new ReportClassStudentData();
    SchoolDivisonData schoolDivisonData=new SchoolDivisonData();
    SchoolStandardData schoolStandardData=new SchoolStandardData();

    /**
     * Filled by loadExamType after the first results-tab visit. Because displayReport only
     * refetches while the list is empty, later visits reuse the cached entries.
     */
    private ArrayList<ExamTypesData> exam_type_list = new ArrayList<>();
    /**
     * Filled by loadSubjects on the first remarks-tab visit. Its first entry is a synthetic "Class
     * Remark" with id "0", and it stays cached for later visits because the fetch only runs while
     * the list is empty.
     */
    private ArrayList<MySubjectData> subject_lists = new ArrayList<>();

    /**
     * Points at the chart holder inside whichever tab layout was inflated last. Both the
     * attendance and the results tab reassign it, so loadReports and loadExamReport draw into the
     * currently shown tab.
     */
    private LinearLayout pie_chart;
    private GraphicalView mChartView;
    /**
     * Overall result values from the last loaded exam report. They are kept in fields because the
     * chart's click dialog reads them later, after loadExamReport has returned.
     */
    private String total_marks, total_marks_obtained, grade, total_per;
    private CategorySeries mSeries ;
    private DefaultRenderer mRenderer ;
    /**
     * Per-subject rows of the last loaded exam report. Each load replaces the list, and it is
     * shared by the pie-chart slices and the summary dialog's RecyclerView adapter.
     */
    private ArrayList<StudentResultReportData> studentResultReportDatas;



    //flag to keep track of which tab is selected...
    private int tab_no=1;


    /**
     * Shared request URL. The remarks and results paths of displayReport and the exam-type item
     * click reassign it just before starting a loader.
     */
    private String url;

    //------------------------------------Override Functions-------------------------------------------
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets the layout, records the screen view and opens the shared preferences that the
        // exam-type and subject loaders later read for their query parameters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_report);
        //Google Analytics
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_report));
        //retrive data from shared preferences...
        sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
        editor=sPref.edit();

        // The starting Intent is expected to carry std_div_roll_id, student_name and roll_no. The
        // same three keys are passed on when the attendance chart screen is opened.
        Bundle inBundle = getIntent().getExtras();
        std_div_roll_id=inBundle.getString("std_div_roll_id");
        student_name=inBundle.getString("student_name");
        roll_no=inBundle.getString("roll_no");

        // Order matters: findComponents must assign the view fields before setText and the
        // listeners use them, and displayReport runs last with tab_no still at its initial value
        // 1, so the attendance tab loads first.
        findComponents();
        setText();
        registerEventsForReports();
        //initially set 'attendance report' as default option...
        displayReport();
    }

    //Functions used by Override methods...
    private void findComponents(){
        attendance_btn=(Button)findViewById(R.id.attendance_btn);
        results_btn=(Button)findViewById(R.id.results_btn);
        remarks_btn=(Button)findViewById(R.id.remarks_btn);

        attendance_bar=findViewById(R.id.attendance_bar);
        results_bar=findViewById(R.id.results_bar);
        remarks_bar=findViewById(R.id.remarks_bar);

        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        back_btn=(Button)findViewById(R.id.back_btn);

        // The back button's label is drawn with this asset font, so its text is rendered as a
        // glyph from that font rather than as plain text.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fontawesome-webfont.ttf");
        back_btn.setTypeface(custom_font);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Single host for the active tab's view. displayReport empties it and adds exactly one
        // freshly inflated report view.
        report_container=(LinearLayout)findViewById(R.id.report_container);
    }
    /**
     * The toolbar shows the student's name from the extras rather than a fixed title.
     */
    private void setText(){
        toolbar_title.setText(student_name);
    }
    /**
     * Each tab button sets tab_no before calling toggleTabs and displayReport, because both
     * methods decide what to draw only from that field.
     */
    private void registerEventsForReports(){
        attendance_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_no=1;toggleTabs();
                displayReport();
            }
        });

        remarks_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_no=2;toggleTabs();
                displayReport();
            }
        });

        results_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_no = 3;
                toggleTabs();
                displayReport();

            }
        });


    }
    /**
     * Resets all three buttons and their indicator bars to the disabled colours and then
     * highlights only the one that matches tab_no. This way exactly one tab looks selected
     * whatever the previous state was.
     */
    private void toggleTabs(){
        attendance_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        remarks_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        attendance_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        results_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        remarks_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        attendance_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        remarks_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));

        // Tab numbers: 1 is attendance, 2 is remarks, 3 is results. Any other value leaves all
        // three tabs disabled.
        if(tab_no==1) {
            attendance_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            attendance_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            attendance_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        }else if(tab_no==2){
            remarks_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            remarks_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            remarks_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));

        }else if(tab_no==3){
            results_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            results_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            results_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        }
    }
    /**
     * Rebuilds the view for the current tab_no and starts that tab's first network load. Every
     * error, including the no-network check, is thrown as an Exception and shown as a toast by the
     * outer catch.
     */
    private void displayReport(){
        try{
            // The inflater is taken from the application context. The inflated views are attached
            // by hand with addView, since inflate is given a null parent.
            LayoutInflater inflater=(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //first remove all the components from container...
            report_container.removeAllViews();
            //display report according to selected tab...
            if(tab_no==1) {

                //show attendance report...
                attendance_report_view=inflater.inflate(R.layout.report_student_attendance, null);
                // A plain TextView acts as the month selector. Its click opens a list dialog
                // instead of a real spinner.
                final TextView month_spinner = (TextView) attendance_report_view.findViewById(R.id.month_spinner);
                ImageView bar_chart = (ImageView) attendance_report_view.findViewById(R.id.bar_chart);
                // The attendance view is attached before the listeners and the network check. If
                // the check below throws, the empty report is still shown alongside the toast.
                report_container.addView(attendance_report_view);

                // The three radio buttons are checked and unchecked by hand in each click
                // listener, so only one mode appears selected.
                final RadioButton overall_rbtn, month_rbtn, date_range_rbtn;
                final LinearLayout date_range_content, month_content;

                overall_rbtn = (RadioButton) attendance_report_view.findViewById(R.id.overall_rbtn);
                month_rbtn = (RadioButton) attendance_report_view.findViewById(R.id.month_rbtn);
                date_range_rbtn = (RadioButton) attendance_report_view.findViewById(R.id.date_range_rbtn);
                days_count = (TextView) attendance_report_view.findViewById(R.id.days_count);

                final TextView from_date = (TextView) attendance_report_view.findViewById(R.id.from_date);
                // The date range starts as the current month's first and last day, as given by
                // DateUtility. These strings are the ones converted with getDateForSQL when mode
                // "3" requests are made.
                from_date.setText(DateUtility.getFirstDayOfMonth());
                final TextView to_date = (TextView) attendance_report_view.findViewById(R.id.to_date);
                to_date.setText(DateUtility.getLastDayOfMonth());
                date_range_content = (LinearLayout) attendance_report_view.findViewById(R.id.date_range_content);
                month_content = (LinearLayout) attendance_report_view.findViewById(R.id.month_content);

                //initialize Pie Chart
                pie_chart = (LinearLayout) attendance_report_view.findViewById(R.id.pie_chart);

                // Month names come from a string array resource indexed from 0, while month is
                // 1-based, hence the month - 1 below.
                final String months[] = getApplicationContext().getResources().getStringArray(R.array.month_array);
                // Reset to the current month every time the attendance tab is rebuilt. A month
                // picked earlier is therefore forgotten after switching tabs.
                month = new Date().getMonth() + 1;
                // Example: if getMonth() returns 2, month becomes 3 and the label shows months[2].
                month_spinner.setText("Selected Month : " + months[month - 1]);

                // Both the month row and the date-range row start hidden, which matches the
                // overall mode loaded at the end of this branch.
                date_range_content.setVisibility(View.GONE);
                month_content.setVisibility(View.GONE);

                // Opens a title-less dialog listing every month name. Picking one stores it and
                // immediately reloads the month-wise attendance.
                month_spinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog d = new Dialog(StudentResultReport.this);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title = (TextView) d.findViewById(R.id.title_tv);
                        title.setText("Select Month");
                        ListView months_lv = (ListView) d.findViewById(R.id.month_lv);

                        // Reuses the month picker layout and text row for the month names array.
                        ArrayAdapter adapter = new ArrayAdapter(StudentResultReport.this, R.layout.dialog_month_picker_text, months);
                        months_lv.setAdapter(adapter);
                        d.show();

                        months_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    month_spinner.setText("Selected Month : " + months[position]);
                                    // List positions are 0-based, so position 0 becomes month 1.
                                    // Example: position 4 sets month to 5 and sends "5" with mode
                                    // "2".
                                    month = (position + 1);

                                    d.dismiss();

                                    //check for network connectivity...
                                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    // Mode "2" tells AttendanceReportLoader to call the month-wise
                                    // endpoint with the month as the second argument.
                                    new AttendanceReportLoader().execute("2", month + "");


                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Made cancelable so a tap outside or the back key closes the dialog
                        // without choosing a month.
                        d.setCancelable(true);

                    }
                });
                // Overall mode hides both filter rows and reloads with mode "1", which sends only
                // the student id.
                overall_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Each radio listener sets all three check states itself, so the
                            // selection stays exclusive even without a RadioGroup.
                            overall_rbtn.setChecked(true);
                            month_rbtn.setChecked(false);
                            date_range_rbtn.setChecked(false);

                            month_content.setVisibility(View.GONE);
                            date_range_content.setVisibility(View.GONE);

                            //check for network connectivity...
                            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            }
                            //fetch data from server...
                            new AttendanceReportLoader().execute("1");

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Shows the month row and reloads using the current month value, which is either
                // the one last picked in the dialog or the current month set when the tab was
                // built.
                month_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overall_rbtn.setChecked(false);
                            month_rbtn.setChecked(true);
                            date_range_rbtn.setChecked(false);

                            month_content.setVisibility(View.VISIBLE);
                            date_range_content.setVisibility(View.GONE);

                            //check for network connectivity...
                            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            }
                            //fetch data from server...
                            new AttendanceReportLoader().execute("2", month + "");

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // Date-range mode shows the from and to fields and reloads with mode "3" using the
                // dates currently shown, converted by getDateForSQL with "/" as the separator.
                date_range_rbtn.setOnClickListener(new View.OnClickListener()

                                                   {
                                                       @Override
                                                       public void onClick(View v) {
                                                           try {
                                                               overall_rbtn.setChecked(false);
                                                               month_rbtn.setChecked(false);
                                                               date_range_rbtn.setChecked(true);

                                                               month_content.setVisibility(View.GONE);
                                                               // The date-range row is shown before the network
                                                               // check, so the fields stay visible even when the
                                                               // reload is refused with a toast.
                                                               date_range_content.setVisibility(View.VISIBLE);

                                                               //check for network connectivity...
                                                               if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                                                   throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                                               }
                                                               //fetch data from server...
                                                               new AttendanceReportLoader().execute("3", DateUtility.getDateForSQL(from_date.getText().toString(), "/"), DateUtility.getDateForSQL(to_date.getText().toString(), "/"));

                                                           } catch (Exception e) {
                                                               Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                           }
                                                       }
                                                   }

                );

                // Opens a date picker for the start of the range. A valid pick updates the field
                // and reloads the date-range report.
                from_date.setOnClickListener(new View.OnClickListener()

                                             {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // The picker always opens at today's date, not at
                                                     // the date currently shown in the field.
                                                     Calendar c = Calendar.getInstance();
                                                     int mYear = c.get(Calendar.YEAR);
                                                     int mMonth = c.get(Calendar.MONTH);
                                                     int mDay = c.get(Calendar.DAY_OF_MONTH);

                                                     DatePickerDialog dpd = new DatePickerDialog(StudentResultReport.this, new DatePickerDialog.OnDateSetListener() {
                                                         @Override
                                                         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                             try {
                                                                 //check for network connectivity...
                                                                 if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                                                     throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                                                 }
                                                                 // DatePicker months are zero-based, so 1 is added,
                                                                 // and no zero padding is applied. Example: day 5 in
                                                                 // month index 2 builds "5/3/" followed by the year,
                                                                 // which is parsed back with "/" as the separator.
                                                                 Date date_f = DateUtility.getDateFromString(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, "/");
                                                                 Date date_t = DateUtility.getDateFromString(to_date.getText().toString(), "/");
                                                                 // The new start must not be later than the current
                                                                 // end. Equal dates pass, which gives a one-day
                                                                 // range.
                                                                 if (date_f.getTime() <= date_t.getTime()) {
                                                                     // The field is only updated after validation, so the
                                                                     // request below pairs the new start with the
                                                                     // unchanged end date.
                                                                     from_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                                     //fetch data from server...
                                                                     new AttendanceReportLoader().execute("3", DateUtility.getDateForSQL(from_date.getText().toString(), "/"), DateUtility.getDateForSQL(to_date.getText().toString(), "/"));
                                                                 } else {
                                                                     Toast.makeText(getApplicationContext(), "'From date' can not be after 'to date'", Toast.LENGTH_SHORT).show();
                                                                 }
                                                             } catch (Exception e) {
                                                                 Toast.makeText(StudentResultReport.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                             }
                                                         }
                                                     }

                                                             , mYear, mMonth, mDay
                                                     );
                                                     dpd.show();

                                                 }
                                             }

                );
                // Mirror of the from-date picker for the end of the range, with the comparison
                // reversed.
                to_date.setOnClickListener(new View.OnClickListener()

                                           {
                                               @Override
                                               public void onClick(View v) {
                                                   Calendar c = Calendar.getInstance();
                                                   int mYear = c.get(Calendar.YEAR);
                                                   int mMonth = c.get(Calendar.MONTH);
                                                   int mDay = c.get(Calendar.DAY_OF_MONTH);

                                                   DatePickerDialog dpd = new DatePickerDialog(StudentResultReport.this, new DatePickerDialog.OnDateSetListener() {
                                                       @Override
                                                       public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                           try {
                                                               //check for network connectivity...
                                                               if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                                                   throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                                               }
                                                               Date date_f = DateUtility.getDateFromString(from_date.getText().toString(), "/");
                                                               Date date_t = DateUtility.getDateFromString(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, "/");
                                                               // The new end must be on or after the current start.
                                                               // Otherwise the field keeps its old value and only a
                                                               // toast is shown.
                                                               if (date_t.getTime() >= date_f.getTime()) {
                                                                   to_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                                   //fetch data from server...
                                                                   new AttendanceReportLoader().execute("3", DateUtility.getDateForSQL(from_date.getText().toString(), "/"), DateUtility.getDateForSQL(to_date.getText().toString(), "/"));
                                                               } else {
                                                                   Toast.makeText(getApplicationContext(), "'To date can not be before 'from date'", Toast.LENGTH_SHORT).show();
                                                               }
                                                           } catch (Exception e) {
                                                               Toast.makeText(StudentResultReport.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                           }
                                                       }
                                                   }

                                                           , mYear, mMonth, mDay
                                                   );
                                                   dpd.show();

                                               }
                                           }

                );

                // The chart icon is hidden, so its listener below only fires if the view is made
                // visible.
                bar_chart.setVisibility(View.GONE);
                bar_chart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the attendance chart screen for the same student, forwarding the
                        // same three extras this activity received.
                        Intent i = new Intent(StudentResultReport.this, StudentAttendanceCharts.class);
                        i.putExtra("std_div_roll_id", std_div_roll_id);
                        i.putExtra("student_name", student_name);
                        i.putExtra("roll_no", roll_no);
                        startActivity(i);
                    }
                });
                // Checked after the whole tab is wired. A failure throws to the outer catch, which
                // toasts the message and skips the initial overall load.
                if (!NetworkDetails.isNetworkAvailable(this))

                {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
                //fetch data from server...
                new AttendanceReportLoader().execute("1");

            }else if(tab_no==2){


                // Subjects are fetched only while the cached list is empty. SubjectLoader fills it
                // asynchronously, and the picker dialog below reads whatever the list holds when
                // it is opened.
                if (subject_lists.size() == 0) {
                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                    }

                    // The class-subject endpoint is built from the shared API path plus two string
                    // resources. SubjectLoader appends the StadDivId query parameter.
                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_subject_teacher_url);
                    new SubjectLoader().execute(url);
                }
                    //show remarks report...
                    remarks_report_view = inflater.inflate(R.layout.student_remark_report, null);
                    // Tapping the subject label opens the subject picker. Until a subject is
                    // chosen, no remarks are requested.
                    final TextView subject_tv = (TextView) remarks_report_view.findViewById(R.id.subject_tv);
                    final RecyclerView remarks_rcv = (RecyclerView) remarks_report_view.findViewById(R.id.remarks_rcv);
                    // Fixed size is declared because the list height does not depend on the
                    // adapter's contents.
                    remarks_rcv.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                    remarks_rcv.setLayoutManager(layoutManager);


                    subject_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Dialog d = new Dialog(StudentResultReport.this);
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.dialog_month_picker);
                            TextView title = (TextView) d.findViewById(R.id.title_tv);
                            title.setText("Select Subject");
                            ListView subjects_lv = (ListView) d.findViewById(R.id.month_lv);

                            // ArrayAdapter shows each MySubjectData element's toString() text in
                            // the row layout.
                            ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.dialog_month_picker_text, subject_lists);
                            subjects_lv.setAdapter(adapter);
                            d.show();

                            subjects_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                    try {
                                        // The label shows the chosen subject's name, and the
                                        // matching id at the same position is sent to the remarks
                                        // endpoint below.
                                        subject_tv.setText(subject_lists.get(position).getSubject_name());

                                        d.dismiss();
                                        // Clears the previous subject's remarks at once, so they
                                        // are not left on screen while loading or after a failed
                                        // load.
                                        remarks_rcv.setAdapter(null);

                                        //now fetch data according to subject selected...
                                        final String url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_remark_url) + getResources().getString(R.string.remarks_get_remark_url);


                                        // Checked before the anonymous task is created. A failure
                                        // is toasted by the catch around this block, and no
                                        // progress dialog is shown.
                                        if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                        }

                                        // One-off loader for a single subject's remarks. It takes
                                        // the endpoint URL and the subject id as its two execute
                                        // arguments.
                                        new AsyncTask<String, Void, String>() {
                                            Dialog dialog = new SchoolStuffDialog(StudentResultReport.this);

                                            @Override
                                            protected void onPreExecute() {
                                                dialog.show();
                                                // Dismissing the progress dialog while loading calls
                                                // cancel(true). After that, AsyncTask does not call
                                                // onPostExecute, so the list is not filled.
                                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        cancel(true);
                                                    }
                                                });

                                            }

                                            @Override
                                            protected String doInBackground(String... urls) {
                                                // Collects the response body line by line. Line
                                                // breaks are dropped, which is fine because the body
                                                // is parsed as JSON.
                                                StringBuffer sb = new StringBuffer("");
                                                HttpClient client = new DefaultHttpClient();
                                                try {
                                                    String line;
                                                    HttpGet request = new HttpGet();

                                                    // Adds the subject id and the student id, using
                                                    // parameter names defined on RemarkShowData. For the
                                                    // synthetic Class Remark entry, the subject id sent
                                                    // is "0".
                                                    urls[0] = urls[0] + "?" + RemarkShowData.sub_id_params + "=" + urls[1] + "&" + RemarkShowData.std_div_roll_id_params + "=" + std_div_roll_id;
                                                    request.setURI(new URI(urls[0]));

                                                    HttpResponse response = client.execute(request);
                                                    BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                                                    while ((line = in.readLine()) != null) {
                                                        sb.append(line);
                                                    }
                                                    in.close();
                                                } catch (Exception e) {
                                                    // Only the exception's cause is printed. The method
                                                    // still returns whatever text was read so far,
                                                    // possibly an empty string.
                                                    System.out.println(e.getCause());
                                                } finally {
                                                    client.getConnectionManager().shutdown();
                                                    // Returning from finally means every outcome,
                                                    // success or failure, hands a string to
                                                    // onPostExecute after the connection manager is shut
                                                    // down.
                                                    return sb.toString();
                                                }
                                            }

                                            @Override
                                            protected void onPostExecute(String s) {
                                                try {
                                                    super.onPostExecute(s);
                                                    ArrayList<RemarkShowData> remarkShowDatas = new ArrayList<RemarkShowData>();


                                                    // An empty or non-JSON body makes the JSONArray
                                                    // constructor throw JSONException, which is shown as
                                                    // the no-internet message.
                                                    JSONArray jsonArray = new JSONArray(s);
                                                    // A valid but empty array is turned into an
                                                    // exception, so the user sees "No Remark Assigned."
                                                    // instead of an empty list.
                                                    if (jsonArray.length() == 0) {
                                                        throw new Exception("No Remark Assigned.");
                                                    }
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        RemarkShowData remark_show_data = new RemarkShowData();
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        // optString returns an empty string for a missing
                                                        // Remark or RemarkDate key, so a partial entry still
                                                        // gets a row.
                                                        remark_show_data.setRemarks(jsonObject.optString("Remark").toString());
                                                        remark_show_data.setDate(jsonObject.optString("RemarkDate").toString());
                                                        remarkShowDatas.add(remark_show_data);
                                                    }

                                                    RecyclerView.Adapter<RemarksShowAdapter.ViewHolder> adapter = new RemarksShowAdapter(StudentResultReport.this, remarkShowDatas);
                                                    remarks_rcv.setAdapter(adapter);
                                                } catch (JSONException e) {
                                                    Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {
                                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                                // Placed after both catch blocks, so the progress
                                                // dialog is closed whether the parse succeeded or
                                                // failed.
                                                dialog.dismiss();
                                            }
                                        }.execute(url, subject_lists.get(position).getSubject_id());
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            d.setCancelable(true);
                        }


                    });


                    // Attached after its listeners are set. The list stays empty until a subject
                    // is picked.
                    report_container.addView(remarks_report_view);

            }else if(tab_no==3){

                // Exam types are fetched only while the cached list is empty, so returning to this
                // tab reuses the earlier result.
                if (exam_type_list.size() == 0) {
                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                    }

                    // Exam-type endpoint. ExamTypeLoader appends the standardid query parameter
                    // from shared preferences.
                    url = SchoolHelper.teacher_api_path + getResources().getString( R.string.api_exams_url) +getResources().getString( R.string.exam_get_exam_type_url);
                    new ExamTypeLoader().execute(url);
                }
                //show results report...
                results_report_view=inflater.inflate(R.layout.student_result_report, null);
                // Kept in a field because the result summary dialog later uses its current text as
                // the title prefix.
                exam_type_tv=(TextView)results_report_view.findViewById(R.id.exam_type_tv);
                // Repoints pie_chart at the results layout, so loadExamReport draws here and not
                // in a detached attendance view.
                pie_chart=(LinearLayout)results_report_view.findViewById(R.id.pie_chart);

                exam_type_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog d = new Dialog(StudentResultReport.this);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title = (TextView) d.findViewById(R.id.title_tv);
                        title.setText("Select Exam Type");
                        ListView exam_type_lv = (ListView) d.findViewById(R.id.month_lv);

                        // Rows show ExamTypesData.toString(), and the tapped position indexes the
                        // same exam_type_list.
                        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.dialog_month_picker_text, exam_type_list);
                        exam_type_lv.setAdapter(adapter);
                        d.show();

                        exam_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // The label shows the chosen exam type, and its id at the same
                                    // position selects which marks to fetch.
                                    exam_type_tv.setText(exam_type_list.get(position).getExamType());

                                    d.dismiss();
                                     //fetch data according to exam type selected...
                                    url = SchoolHelper.teacher_api_path + getResources().getString( R.string.api_exams_url) +getResources().getString( R.string.exam_get_student_marks_new_url);


                                    //check for network connectivity...
                                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    // The first argument is the endpoint and the second is the
                                    // exam type id. They become urls[0] and urls[1] in
                                    // ResultsReportLoader.
                                    new ResultsReportLoader().execute(url,exam_type_list.get(position).getExamTypeId());


                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        d.setCancelable(true);

                    }
                });
                report_container.addView(results_report_view);

            }



        }catch(Exception e){
            // Catches any exception thrown in the tab branches, such as a failed network check,
            // and shows its message as a toast.
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Parses the class-subject response into subject_lists. When the array is non-empty, a "Class
     * Remark" entry with id "0" goes first.
     */
    private void loadSubjects(String response) {
        try{
            JSONArray jsonArray = new JSONArray(response);

            if (jsonArray.length() > 0) {
                // Starting at -1 gives one extra iteration for the synthetic entry. Example: 3
                // subjects from the server give 4 list items, with Class Remark at index 0. An
                // empty array adds nothing, not even Class Remark.
                for (int i = -1; i < jsonArray.length(); i++) {
                    if (i == -1) {
                        MySubjectData mySubjectData = new MySubjectData();
                        mySubjectData.setSubject_id("0");
                        mySubjectData.setSubject_name("Class Remark");

                        subject_lists.add(mySubjectData);
                    } else if (i >= 0) {
                        MySubjectData mySubjectData = new MySubjectData();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mySubjectData.setSubject_id(jsonObject.optString("SubjectId").toString());
                        mySubjectData.setSubject_name(jsonObject.optString("SubjectName").toString());

                        subject_lists.add(mySubjectData);
                    }
                }
            }

        }catch(JSONException e){
            Toast.makeText(getApplicationContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Appends each exam type from the response to exam_type_list. An unparsable body only shows a
     * toast and leaves the list empty, so the next visit fetches again.
     */
    private void loadExamType(String response){
        try{
            JSONArray jsonArray = new JSONArray(response);


            // optString yields an empty string when examtype or examtypeId is missing, so such
            // entries are still added.
            for (int i = 0; i < jsonArray.length(); i++) {

                ExamTypesData exam_type_data = new ExamTypesData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                exam_type_data.setExamType(jsonObject.optString("examtype").toString());
                exam_type_data.setExamTypeId(jsonObject.optString("examtypeId").toString());

                exam_type_list.add(exam_type_data);

            }
        }catch(JSONException e){
            Toast.makeText(getApplicationContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Draws the attendance pie chart from the first object of the response array. Slice sizes are
     * the percentages, and the labels carry the day counts.
     */
    private void loadReports(String s){
        try {
            // Removes any earlier chart first, so a reload never stacks a second chart in the
            // holder.
            pie_chart.removeAllViews();
            JSONArray jsonArray = new JSONArray(s);
            // Only element 0 is read. An empty array or body throws JSONException, which is shown
            // as the no-internet toast.
            JSONObject jsonObject = jsonArray.getJSONObject(0);


            days_count.setText("");
            // A day count of "0" means there is no attendance data. The chart is left empty and a
            // toast is shown.
            if (jsonObject.optString("NoOfDays").toString().equalsIgnoreCase("0")) {
                //Reports not found...
                Toast.makeText(getApplicationContext(), "No reports found.", Toast.LENGTH_SHORT).show();
                days_count.setText("");
            } else {

                days_count.setText("Total School Days :" + jsonObject.optString("NoOfDays").toString());

                double p_per, a_per, l_per, h_per;
                int p, a, l, h;

                // getDouble and getInt throw JSONException if a key is missing, so the chart is
                // only built when all eight values are present.
                p_per = jsonObject.getDouble("P_Percent");
                a_per = jsonObject.getDouble("A_Percent");
                l_per = jsonObject.getDouble("L_Percent");
                h_per = jsonObject.getDouble("HD_Percent");

                p = jsonObject.getInt("P");
                a = jsonObject.getInt("A");
                l = jsonObject.getInt("L");
                h = jsonObject.getInt("HD");

                // A new series and renderer are made on every load, so slices from an earlier
                // response do not carry over.
                mSeries = new CategorySeries("");
                mRenderer = new DefaultRenderer();
                mRenderer.setApplyBackgroundColor(false);
                mRenderer.setLabelsTextSize(16);
                mRenderer.setLegendHeight(0);
                mRenderer.setLabelsColor(Color.parseColor("#359E9D"));
                mRenderer.setAntialiasing(true);
                mRenderer.setZoomEnabled(true);
                mRenderer.setShowLegend(false);

                // The view is created over the still-empty series. Entries added afterwards appear
                // because the view keeps these same series and renderer objects and is repainted
                // after each add.
                mChartView = ChartFactory.getPieChartView(getApplicationContext(), mSeries, mRenderer);

                // Example: with P = 18 and P_Percent = 90.0, the first slice is labelled "18
                // Present" and sized 90. Each slice needs its own SimpleSeriesRenderer, matched to
                // the series entry by order.
                mSeries.add(p + " Present", p_per);
                SimpleSeriesRenderer a1 = new SimpleSeriesRenderer();
                a1.setColor(getResources().getColor(R.color.color_atten_present));
                mRenderer.addSeriesRenderer(a1);
                mChartView.repaint();

                mSeries.add(a + " Absent", a_per);
                SimpleSeriesRenderer a2 = new SimpleSeriesRenderer();
                a2.setColor(getResources().getColor(R.color.color_atten_absent));
                mRenderer.addSeriesRenderer(a2);
                mChartView.repaint();

                mSeries.add(l + " Late", l_per);
                SimpleSeriesRenderer a3 = new SimpleSeriesRenderer();
                a3.setColor(getResources().getColor(R.color.color_atten_late));
                mRenderer.addSeriesRenderer(a3);
                mChartView.repaint();

                mSeries.add(h + " Half Day", h_per);
                SimpleSeriesRenderer a4 = new SimpleSeriesRenderer();
                a4.setColor(getResources().getColor(R.color.color_atten_halfday));
                mRenderer.addSeriesRenderer(a4);
                mChartView.repaint();

                // The chart fills the holder in both directions.
                pie_chart.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }catch(JSONException e){
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows one exam's result as a pie chart of subjects. It stores the totals for the click
     * dialog and refuses to draw when the result is not marked published.
     */
    private void loadExamReport(String s){
        try{

            // Clears the previous chart before parsing, so a failed load leaves the holder empty
            // instead of showing an older exam.
            pie_chart.removeAllViews();
            JSONObject root_object=new JSONObject(s);

            // Only the string "1" (any case) counts as published. A missing key gives an empty
            // string and therefore counts as unpublished.
            boolean published=root_object.optString("Publised").equalsIgnoreCase("1")?true:false;

            if(published==false){
                throw new Exception("Result is not yet published");
            }

            // These top-level values are saved in fields for the summary dialog shown when the
            // chart is tapped.
            total_marks=root_object.optString("TotalMarks");
            total_marks_obtained = root_object.optString("MarksObtain");
            total_marks_obtained = DateUtility.getRoundedValue(total_marks_obtained);
            total_per=root_object.optString("Percentage");
            grade=root_object.optString("Grade");

            //retrive subject wise marks...
            JSONArray jsonArray=root_object.getJSONArray("SubjectArrays");
            // A new list per load. The chart slices and the summary adapter both read this list.
            studentResultReportDatas = new ArrayList<>();
            // An empty SubjectArrays skips the chart and only shows "No reports found". The totals
            // above are still stored.
            if (jsonArray.length() > 0) {
                for(int i=0;i<jsonArray.length();i++){

                    StudentResultReportData studentResultReportData=new StudentResultReportData();
                    JSONObject jsonObject=jsonArray.getJSONObject(i);

                    studentResultReportData.setSubject_name(jsonObject.optString("SubjectName"));
                    studentResultReportData.setGrade(jsonObject.optString("Grade"));
                    studentResultReportData.setMax_marks(jsonObject.optString("TotalMarks"));
                    String marks_obtained = jsonObject.optString("MarksObtain");
                    // Marks obtained go through DateUtility.getRoundedValue before being stored,
                    // and the slice sizes below are computed from the stored value.
                    marks_obtained = DateUtility.getRoundedValue(marks_obtained);
                    studentResultReportData.setMarks_obtained(marks_obtained);
                    studentResultReportData.setPer(jsonObject.optString("Percentage"));

                    studentResultReportDatas.add(studentResultReportData);

                }

                // The result chart uses its own renderer settings: black labels, clicks enabled
                // and no legend.
                mSeries = new CategorySeries("");
                mRenderer = new DefaultRenderer();
                mRenderer.setApplyBackgroundColor(false);
                mRenderer.setLabelsTextSize(16);
                mRenderer.setLabelsColor(getResources().getColor(R.color.colorNormalBlack));
                mRenderer.setAntialiasing(true);
                mRenderer.setZoomEnabled(true);
                mRenderer.setShowLegend(false);
                mRenderer.setFitLegend(true);

                mRenderer.setClickEnabled(true);
                mRenderer.setLegendTextSize(25);
                mRenderer.setChartTitleTextSize(20);
                // As with attendance, the view is created first and the slices are added
                // afterwards on the same series object.
                mChartView = ChartFactory.getPieChartView(getApplicationContext(), mSeries, mRenderer);
                for(int i=0;i<studentResultReportDatas.size();i++)
                {
                    // Slice size is the subject's share of the overall marks obtained, not a
                    // percentage of maximum marks. Example: marks "45" with a total obtained of
                    // "180" gives 45 * 100 / 180 = 25. A total that rounds to 0 makes the division
                    // produce infinity or NaN.
                    mSeries.add(studentResultReportDatas.get(i).getSubject_name()+" : "+studentResultReportDatas.get(i).getGrade() +" Grade",Math.round((Float.parseFloat(studentResultReportDatas.get(i).getMarks_obtained())*100)/Math.round(Float.parseFloat(total_marks_obtained))));
                    SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();

                    // Each subject gets a random opaque colour, so colours change on every load
                    // and two subjects can look alike.
                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

                    renderer.setColor(color);
                    mRenderer.addSeriesRenderer(renderer);
                    mChartView.repaint();
                }
                // Tapping the chart opens a summary dialog with the overall totals and one row per
                // subject.
                mChartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against a tap before any subject rows have been loaded.
                        if(studentResultReportDatas!=null && (studentResultReportDatas.size()!= 0)){
                            final Dialog d=new Dialog(StudentResultReport.this);
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.report_student_result_summary_dialog);


                            TextView title_tv=(TextView)d.findViewById(R.id.title_tv);

                            TextView total_marks_tv=(TextView)d.findViewById(R.id.total_marks);
                            TextView grade_tv=(TextView)d.findViewById(R.id.grade);
                            TextView total_per_tv=(TextView)d.findViewById(R.id.total_per);
                            RecyclerView grade_rcv=(RecyclerView)d.findViewById(R.id.grade_rcv);

                            // The title prefix is whatever exam type text is currently on
                            // exam_type_tv.
                            title_tv.setText(exam_type_tv.getText().toString() + " Result Summary");

                            // Example: a total obtained that parses as 180.4 rounds to 180, so
                            // with total_marks "250" the dialog shows "180/250".
                            total_marks_tv.setText(Math.round((Float.parseFloat(total_marks_obtained)))+"/"+total_marks);
                            grade_tv.setText(grade);
                            total_per_tv.setText(total_per+"%");

                            d.show();

                            grade_rcv.setHasFixedSize(true);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                            grade_rcv.setLayoutManager(layoutManager);
                            RecyclerView.Adapter<ReportStudentResultSummaryAdapter.ViewHolder> adapter=new ReportStudentResultSummaryAdapter(getApplicationContext(), studentResultReportDatas);
                            grade_rcv.setAdapter(adapter);

                            d.setCancelable(true);
                        }
                    }
                });

                // The chart is only attached when there is at least one subject, so the holder
                // stays empty otherwise.
                pie_chart.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            } else {
                // Also reached for a published result with no subject rows.
                Toast.makeText(getApplicationContext(), "No reports found", Toast.LENGTH_SHORT).show();
            }
        }catch(JSONException e){
            Toast.makeText(getApplicationContext(), "No reports found", Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches attendance in one of three modes chosen by its first argument and passes the body to
     * loadReports. The mode's extra arguments carry the month or the two dates.
     */
    private class AttendanceReportLoader extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is created with the task, so each execution has its own dialog.
         */
        private Dialog dialog=new SchoolStuffDialog(StudentResultReport.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog during the request cancels the task, which stops loadReports
            // from running for that response.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
                String str;


                HttpGet request = new HttpGet();

                String url = null;
                // Mode "1": overall attendance, with the student id as the only parameter.
                if (urls[0].equalsIgnoreCase("1")) {
                    url = SchoolHelper.teacher_api_path + getApplicationContext().getResources().getString(R.string.api_reports_url) + getApplicationContext().getResources().getString(R.string.report_overall_attendance_student_report_url);
                    url += "?StadDivRollNoId=" + std_div_roll_id;

                } else if (urls[0].equalsIgnoreCase("2")) {
                    // Mode "2": month-wise attendance. urls[1] is the 1-based month number.
                    url = SchoolHelper.teacher_api_path + getApplicationContext().getResources().getString(R.string.api_reports_url) + getApplicationContext().getResources().getString(R.string.report_month_wise_attendance_student_report_url);

                    url += "?StadDivRollNoId=" + std_div_roll_id;
                    url += "&month=" + urls[1];

                } else if (urls[0].equalsIgnoreCase("3")) {
                    // Mode "3": date-range attendance. urls[1] and urls[2] are the start and end
                    // dates already converted by getDateForSQL.
                    url = SchoolHelper.teacher_api_path + getApplicationContext().getResources().getString(R.string.api_reports_url) + getApplicationContext().getResources().getString(R.string.report_date_wise_attendance_student_report_url);

                    url += "?StadDivRollNoId=" + std_div_roll_id;
                    url += "&fromDate=" + urls[1];
                    url += "&toDate=" + urls[2];
                }

                // Callers in this activity only pass "1", "2" or "3", so url is set before being
                // parsed into the request URI.
                request.setURI(new URI(url));

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                }
                in.close();
            } catch (Exception e) {
                // On any failure the partial or empty body is still returned. loadReports then
                // shows the JSON error toast.
                System.out.println(e.getCause());
            } finally {
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        /**
         * The dialog is dismissed before the chart is built, so any toast from loadReports appears
         * after the progress dialog closes.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            loadReports(s);
        }
    }
    /**
     * Loads the exam types for the standard id stored in shared preferences and appends them to
     * exam_type_list through loadExamType.
     */
    private class ExamTypeLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog=new SchoolStuffDialog(StudentResultReport.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(final String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                String str;


                HttpGet request=new HttpGet();

                // Uses the "stdid" preference. If it is absent, an empty standardid value is sent.
                urls[0]=urls[0]+"?standardid="+sPref.getString("stdid","");
                request.setURI(new URI(urls[0]));

                HttpResponse response=client.execute(request);
                BufferedReader in=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while((str=in.readLine())!=null){
                    sb.append(str);
                }
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            }finally{
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        /**
         * Runs on the UI thread, so loadExamType can show toasts directly.
         */
        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            loadExamType(s);

        }
    }
    /**
     * Loads one student's marks for one exam type and hands the JSON object text to
     * loadExamReport.
     */
    private class ResultsReportLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog=new SchoolStuffDialog(StudentResultReport.this);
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
        protected String doInBackground(final String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                String str;

                HttpGet request=new HttpGet();
                // Example: with urls[1] equal to "7", the query becomes "?StandardDivRollId=" +
                // the student id + "&examtypeId=7".
                urls[0]=urls[0]+"?StandardDivRollId="+std_div_roll_id+"&examtypeId="+urls[1];
                request.setURI(new URI(urls[0]));
                HttpResponse response=client.execute(request);
                BufferedReader in=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while((str=in.readLine())!=null) {
                    sb.append(str);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (final Exception e) {
                System.out.println(e.getCause());
            }finally{
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(final String s) {
            // loadExamReport does all parsing and error reporting, including the unpublished case.
            super.onPostExecute(s);
            dialog.dismiss();
            loadExamReport(s);

        }
    }
    /**
     * Loads the class subjects for the division id stored in shared preferences, then loadSubjects
     * builds subject_lists from them.
     */
    private class SubjectLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(StudentResultReport.this);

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
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                String line;
                HttpGet request = new HttpGet();

                // Uses the "standivid" preference. If it is absent, an empty StadDivId value is
                // sent.
                urls[0] = urls[0] + "?StadDivId=" + sPref.getString("standivid", "");


                request.setURI(new URI(urls[0]));

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        /**
         * Subjects are appended only after the dialog closes. A picker opened before this point
         * shows whatever the list held at that time.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            dialog.dismiss();
            loadSubjects(s);

        }
    }
}
