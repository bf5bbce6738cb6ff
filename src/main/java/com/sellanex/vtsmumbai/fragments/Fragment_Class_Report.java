/*
 * Shows a class teacher's reports for one class in three tabs (attendance, remarks and results),
 * each built into report_container by displayReport whenever the tab or the chosen class changes.
 * The pickers in each tab start an AsyncTask that runs a blocking HTTP GET against the teacher API
 * on a worker thread, and its onPostExecute passes the raw body to a load method that parses JSON
 * and fills a pie chart, a RecyclerView or a picker list. The static class index, the shared
 * subject and exam-type lists and the url field are state that listeners, tasks and parsers all
 * read. Views the parsers write into, such as pie_chart, student_count, days_count and
 * exam_type_tv, are fields that each displayReport call points at the freshly inflated tab, so a
 * response lands in whichever matching view was built last.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.sellanex.vtsmumbai.activity.ClassAttendanceCharts;
import com.sellanex.vtsmumbai.adapter.ReportRemarkAdapter;
import com.sellanex.vtsmumbai.adapter.ReportResultSummaryAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.GradeData;
import com.sellanex.vtsmumbai.dlogic.MySubjectData;
import com.sellanex.vtsmumbai.dlogic.RemarkStudentData;
import com.sellanex.vtsmumbai.dlogic.ReportRemarkData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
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
 * Must be hosted by an activity whose layout contains toolbar_title, and needs the teacher's class
 * list to hold at least one entry before it is shown, because onCreateView reads both without
 * checks.
 */
public class Fragment_Class_Report extends Fragment {


    /**
     * The three tab buttons each have a bar view under them that toggleTabs colours. The
     * *_report_view fields hold the root inflated for a tab and are replaced on every
     * displayReport call, so no view from an earlier visit is reused.
     */
    private View attendance_bar, results_bar, remarks_bar, attendance_report_view, results_report_view, remarks_report_view;
    /**
     * Selected tab: 1 is attendance, 2 is remarks, 3 is results. toggleTabs and displayReport both
     * branch on it, and any other value highlights no tab and leaves the container empty. It
     * starts at 1, so the attendance report loads first.
     */
    private int tab_no = 1;
    private Button attendance_btn, results_btn, remarks_btn;
    /**
     * report_container holds exactly one tab view at a time. pie_chart is reassigned to the chart
     * holder inside the attendance or results view, whichever displayReport inflated last, and
     * both loadAttendanceReport and loadExamReport draw into it.
     */
    private LinearLayout report_container, pie_chart;
    /**
     * Scratch holder for an endpoint built just before a loader starts. The value is passed to
     * execute as params[0], and the loaders append their query to that array entry rather than
     * reading this field.
     */
    private String url;
    /**
     * Shared by the remarks and results tabs, and cleared on each entry to either one. The remarks
     * fill (loadSubjects) puts a "Class Remark" entry with id "0" first, while the results fill
     * (loadResultSubjects) adds only real subjects, so an index means different things depending
     * on which tab filled it last.
     */
    private ArrayList<MySubjectData> subject_lists = new ArrayList<>();
    /**
     * Exam types for the results tab's picker. It is filled only while empty, so it survives tab
     * switches and is emptied only when a different class is picked.
     */
    private ArrayList<ExamTypesData> exam_type_list = new ArrayList<>();
    /**
     * Index into Teacher.getClassTeacherClassDatas() for the class being reported on. Because it
     * is static it outlives this fragment, so a new instance opens on the class picked last, and
     * every loader reads it from its worker thread to build its query.
     */
    public static int selected_std_div_index = 0;
    /**
     * std_div_tv shows the chosen class and is also copied into chart extras and dialog titles.
     * exam_type_tv and the two count views are rebound to each new tab view and then written by
     * the parse methods.
     */
    private TextView std_div_tv, exam_type_tv, student_count, days_count;
    /**
     * Chart view, data series and renderer are rebuilt from scratch for every attendance or
     * results response, so no slices carry over between reports.
     */
    private GraphicalView mChartView;
    private CategorySeries mSeries;
    private DefaultRenderer mRenderer;
    private float result;
    /**
     * Student total shown in the result summary dialog. It is overwritten by each grade entry in
     * loadExamReport, so it holds the value from the last entry parsed.
     */
    private int no_of_student;


    public Fragment_Class_Report() {
        // Required empty public constructor
    }


    /**
     * The order here matters. findComponents must bind the tab views before anything touches them,
     * and registerEventsForReports runs before the first displayReport so the tab buttons work
     * once the initial attendance report is on screen. toggleTabs is not called, so on first show
     * the tab colours are whatever the layout sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_class_report, container, false);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_report));
        findComponents(v);
        // get(selected_std_div_index) throws on an empty class list or on an index left over from
        // a longer list. Any such exception escapes onCreateView.
        std_div_tv.setText(Teacher.getClassTeacherClassDatas().get(selected_std_div_index).toString());
        // The picker is only wired when the teacher has more than one class. With a single class
        // the label stays plain text and cannot be tapped.
        if (Teacher.getClassTeacherClassDatas().size() > 1)
            std_div_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the month picker layout as a generic single-choice list. month_lv is
                    // the list and title_tv is retitled for the purpose, a pattern repeated by the
                    // month, subject and exam type pickers below.
                    final Dialog d = new Dialog(getContext());
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.dialog_month_picker);
                    TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                    title_tv.setText("Select Class");
                    ListView class_lv = (ListView) d.findViewById(R.id.month_lv);
                    // ArrayAdapter shows each class through its toString(), the same text written
                    // into std_div_tv.
                    class_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, Teacher.getClassTeacherClassDatas()));
                    d.show();
                    class_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // The exam types are emptied because ExamTypeLoader queries them
                                // by the class's standard id, and the results tab only refetches
                                // while the list is empty. Subjects need no clearing here since
                                // every entry to a tab refetches them.
                                selected_std_div_index = position;
                                exam_type_list.clear();
                                std_div_tv.setText(Teacher.getClassTeacherClassDatas().get(selected_std_div_index).toString());
                                d.dismiss();
                                // Rebuilds whichever tab is current for the new class, so its
                                // first report query uses the new index.
                                displayReport();
                            } catch (Exception ex) {
                                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    // Set after show(), which is fine because cancelability is read when the user
                    // presses back or taps outside.
                    d.setCancelable(true);
                }
            });
        // Wires the tab buttons before the first displayReport, so a tap on another tab works even
        // while the first load is still running.
        registerEventsForReports();
        displayReport();
        return v;
    }

    /**
     * Binds the fields every later method uses. toolbar_title is looked up in the host activity's
     * view tree, so it needs the fragment to be attached and the activity layout to contain that
     * id, otherwise setText throws on null.
     */
    private void findComponents(View v) {
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        std_div_tv = (TextView) v.findViewById(R.id.std_div_tv);
        attendance_btn = (Button) v.findViewById(R.id.attendance_btn);
        results_btn = (Button) v.findViewById(R.id.results_btn);
        remarks_btn = (Button) v.findViewById(R.id.remarks_btn);
        attendance_bar = v.findViewById(R.id.attendance_bar);
        results_bar = v.findViewById(R.id.results_bar);
        remarks_bar = v.findViewById(R.id.remarks_bar);
        report_container = (LinearLayout) v.findViewById(R.id.report_container);
    }

    /**
     * Wires the three tabs: attendance, remarks and results.
     */
    private void registerEventsForReports() {
        // Each button sets tab_no first because both toggleTabs and displayReport read it. Tapping
        // the tab that is already open still rebuilds it and reloads its data.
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
     * Paints all three tabs in the disabled colours and then repaints only the one matching
     * tab_no. Starting from a full reset means there is no need to remember the previous tab, and
     * a value outside 1 to 3 leaves every tab disabled.
     */
    private void toggleTabs() {
        attendance_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        remarks_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        attendance_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        results_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        remarks_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));

        // The bars use the text colours rather than the tab background colours, so the selected
        // tab's underline matches its label colour.
        attendance_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        remarks_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));

        if (tab_no == 1) {
            attendance_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            attendance_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            attendance_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        } else if (tab_no == 2) {
            remarks_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            remarks_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            remarks_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        } else if (tab_no == 3) {
            results_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            results_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            results_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        }
    }

    /**
     * Clears the container and inflates a new view for tab_no, wiring every listener on that fresh
     * view, so all state from an earlier visit (picked month, dates, subject, exam type) is
     * dropped. Any exception thrown inside, including the no-network ones, ends the whole build at
     * that point and is shown as a toast, which can leave the container empty.
     */
    private void displayReport() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without this the new tab view would stack under the previous one, because each call
            // adds a newly inflated view.
            report_container.removeAllViews();

            if (tab_no == 1) {
                // Inflated with a null parent, so the root's layout params from the XML are not
                // applied. addView then gives it the container's default params.
                attendance_report_view = layoutInflater.inflate(R.layout.class_attendance_report, null);
                final ImageView bar_chart = (ImageView) attendance_report_view.findViewById(R.id.bar_chart);
                report_container.addView(attendance_report_view);
                final RadioButton overall_rbtn = (RadioButton) attendance_report_view.findViewById(R.id.overall_rbtn);
                final RadioButton month_rbtn = (RadioButton) attendance_report_view.findViewById(R.id.month_rbtn);
                final RadioButton date_range_rbtn = (RadioButton) attendance_report_view.findViewById(R.id.date_range_rbtn);
                // days_count and student_count are fields so loadAttendanceReport can fill them
                // later from onPostExecute.
                days_count = (TextView) attendance_report_view.findViewById(R.id.days_count);
                student_count = (TextView) attendance_report_view.findViewById(R.id.student_count);
                final TextView month_spinner = (TextView) attendance_report_view.findViewById(R.id.month_spinner);
                final TextView from_date = (TextView) attendance_report_view.findViewById(R.id.from_date);
                // Both range ends are later parsed back with DateUtility and "/" as the separator,
                // so these seeded texts and the picker's d/M/year strings must stay in a format
                // that parser accepts.
                from_date.setText(DateUtility.getFirstDayOfMonth());
                final TextView to_date = (TextView) attendance_report_view.findViewById(R.id.to_date);
                to_date.setText(DateUtility.getLastDayOfMonth());

                final LinearLayout date_range_content = (LinearLayout) attendance_report_view.findViewById(R.id.date_range_content);
                final LinearLayout month_content = (LinearLayout) attendance_report_view.findViewById(R.id.month_content);
                pie_chart = (LinearLayout) attendance_report_view.findViewById(R.id.pie_chart);

                final String months[] = getContext().getResources().getStringArray(R.array.month_array);
                // Date.getMonth() is zero-based, so adding one gives 1 to 12. That value is what
                // the month-wise query sends, and months[month - 1] maps it back to its name.
                month = new Date().getMonth() + 1;
                month_spinner.setText("Selected Month : " + months[month - 1]);

                // Both option panels start hidden, matching the overall report that is requested
                // at the end of this branch.
                date_range_content.setVisibility(View.GONE);
                month_content.setVisibility(View.GONE);

                month_spinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog d = new Dialog(getContext());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Month");
                        ListView months_lv = (ListView) d.findViewById(R.id.month_lv);
                        months_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, months));
                        d.show();
                        months_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    month_spinner.setText("Selected Month : " + months[position]);
                                    // The list position is zero-based and the API month is
                                    // 1-based, so position 2 is sent as month 3. The field keeps
                                    // it so reselecting the month option resends the same month.
                                    month = position + 1;
                                    d.dismiss();
                                    // The picker dialog is already dismissed at this point, so a
                                    // missing network shows only the toast and leaves the new
                                    // month label in place.
                                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    // Mode "2" tells AttendanceReportLoader to call the month-wise
                                    // endpoint with params[1] as the month.
                                    new AttendanceReportLoader().execute("2", "" + month);
                                } catch (Exception ex) {
                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        d.setCancelable(true);
                    }
                });

                // Each option handler checks its own button and unchecks the other two, so the
                // buttons work as a group whatever parent the layout gives them, then shows only
                // the panel that option needs.
                overall_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overall_rbtn.setChecked(true);
                            month_rbtn.setChecked(false);
                            date_range_rbtn.setChecked(false);
                            month_content.setVisibility(View.GONE);
                            date_range_content.setVisibility(View.GONE);
                            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                            }
                            // Mode "1" asks for the whole-period attendance of the class and needs
                            // no extra parameters.
                            new AttendanceReportLoader().execute("1");
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                month_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overall_rbtn.setChecked(false);
                            month_rbtn.setChecked(true);
                            date_range_rbtn.setChecked(false);
                            month_content.setVisibility(View.VISIBLE);
                            date_range_content.setVisibility(View.GONE);
                            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                            }
                            // Opening the month option immediately loads the month held in the
                            // field, which is the current month until a different one is picked.
                            new AttendanceReportLoader().execute("2", "" + month);
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                date_range_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overall_rbtn.setChecked(false);
                            month_rbtn.setChecked(false);
                            date_range_rbtn.setChecked(true);
                            month_content.setVisibility(View.GONE);
                            date_range_content.setVisibility(View.VISIBLE);
                            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                            }
                            // Mode "3" needs both range ends in the server's date format.
                            // getDateForSQL converts the on-screen d/M/year text using "/" as the
                            // separator.
                            new AttendanceReportLoader().execute("3", DateUtility.getDateForSQL(from_date.getText().toString(), "/"), DateUtility.getDateForSQL(to_date.getText().toString(), "/"));
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // The date dialog always opens on today rather than on the date already shown in
                // the field.
                from_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear from DatePicker is zero-based, hence the +1 to build
                                // the same d/M/year text the field displays.
                                Date date_f = DateUtility.getDateFromString(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, "/");
                                Date date_t = DateUtility.getDateFromString(to_date.getText().toString(), "/");
                                // An equal from and to date is allowed, giving a one-day range. A
                                // later from date is rejected with a toast and the field keeps its
                                // old text.
                                if (date_f.getTime() <= date_t.getTime()) {
                                    from_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                    // Picking a valid date reloads the date-range report straight
                                    // away, even if the date-range option is not the one currently
                                    // checked. This path also skips the network check the option
                                    // buttons make.
                                    new AttendanceReportLoader().execute("3", DateUtility.getDateForSQL(from_date.getText().toString(), "/"), DateUtility.getDateForSQL(to_date.getText().toString(), "/"));
                                } else {
                                    Toast.makeText(getContext(), "'From date' can not be after 'to date'", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, mYear, mMonth, mDay);
                        dpd.show();
                    }
                });

                to_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Date date_f = DateUtility.getDateFromString(from_date.getText().toString(), "/");
                                Date date_t = DateUtility.getDateFromString(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, "/");

                                // Mirror of the from-date rule: the end may equal the start but
                                // may not come before it.
                                if (date_t.getTime() >= date_f.getTime()) {
                                    to_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                    new AttendanceReportLoader().execute("3", DateUtility.getDateForSQL(from_date.getText().toString(), "/"), DateUtility.getDateForSQL(to_date.getText().toString(), "/"));
                                } else {
                                    Toast.makeText(getContext(), "'To date' can not be before 'from date'", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, mYear, mMonth, mDay);
                        dpd.show();
                    }
                });

                // The bar chart image is hidden here, so its click handler below only runs if
                // something makes it visible again.
                bar_chart.setVisibility(View.GONE);
                bar_chart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getContext(), ClassAttendanceCharts.class);
                        // ClassAttendanceCharts receives the class by its division id plus the
                        // label currently shown, under the keys "std_div_id" and "std_div".
                        i.putExtra("std_div_id", Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id());
                        i.putExtra("std_div", std_div_tv.getText().toString());
                        startActivity(i);
                    }
                });

                // The whole tab is built and attached before this check, so without a network the
                // tab shows its controls, a toast appears and no report is loaded.
                if (!NetworkDetails.isNetworkAvailable(getContext())) {
                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                }
                // Each visit to the attendance tab starts on the overall report, whatever option
                // was chosen before.
                new AttendanceReportLoader().execute("1");
            } else if (tab_no == 2) {
                // The list was just cleared, so the size check below always passes and subjects
                // are fetched on every entry to this tab.
                subject_lists.clear();
                if (subject_lists.size() == 0) {
                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                    }
                    // Three string resources make up the path, and SubjectLoader appends the class
                    // division id as the query.
                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_subject_teacher_url);
                    // SubjectLoader fills subject_lists through loadSubjects. Until it finishes,
                    // the subject picker below opens with whatever the list holds at that moment.
                    new SubjectLoader().execute(url);
                }
                remarks_report_view = layoutInflater.inflate(R.layout.class_remarks_report, null);

                final RecyclerView remarks_rcv = (RecyclerView) remarks_report_view.findViewById(R.id.remarks_rcv);
                final TextView subject_tv = (TextView) remarks_report_view.findViewById(R.id.subject_tv);


                subject_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog d = new Dialog(getContext());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Subject");
                        ListView subjects_lv = (ListView) d.findViewById(R.id.month_lv);
                        // The adapter wraps subject_lists itself, so it lists the entries present
                        // when the dialog opens, shown by each item's toString().
                        subjects_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, subject_lists));
                        d.show();
                        subjects_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                try {

                                    // The label gets the bare subject name. The results tab's
                                    // picker instead prefixes it with "Selected Subject : ".
                                    subject_tv.setText(subject_lists.get(position).getSubject_name());
                                    // Removes the previous subject's remarks at once, so old data
                                    // never shows under the new subject's name while loading or
                                    // after a failure.
                                    remarks_rcv.setAdapter(null);

                                    // The picker is dismissed only after this check passes, so
                                    // without a network the list stays open and the user can
                                    // retry.
                                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    d.dismiss();
                                    String url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_reports_url) + getResources().getString(R.string.report_standard_remark_report_url);

                                    // A one-off task for the remark report. Its loading dialog
                                    // cancels the task when dismissed, so closing it early means
                                    // onPostExecute never runs and no remarks are shown.
                                    new AsyncTask<String, Void, String>() {
                                        private Dialog dialog = new SchoolStuffDialog(getContext());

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
                                        protected String doInBackground(String... params) {
                                            StringBuffer sb = new StringBuffer("");
                                            HttpClient client = new DefaultHttpClient();
                                            BufferedReader in = null;
                                            try {
                                                HttpGet request = new HttpGet();

                                                // The query is appended to params[0], the caller's
                                                // url, giving ?stanDivId=<division
                                                // id>&subId=<subject id>. The "Class Remark" entry
                                                // sends subId=0.
                                                params[0] += "?stanDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
                                                params[0] += "&subId=" + params[1];
                                                request.setURI(new URI(params[0]));
                                                Log.e("subjectr", "" + params[0]);
                                                HttpResponse response = client.execute(request);
                                                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                                                String line = "";

                                                while ((line = in.readLine()) != null) {
                                                    sb.append(line);
                                                }
                                                System.out.println(sb.toString());
                                                in.close();

                                            }
                                            catch (Exception e)
                                            {
                                                System.out.println(e.getCause());

                                            }
                                            finally {
                                                try {
                                                    if (in != null) in.close();
                                                } catch (Exception ignored) {
                                                }
                                                client.getConnectionManager().shutdown();
                                                // Returning from finally means the caller always
                                                // gets a string. It is empty when the request failed
                                                // before any read, and that empty string then fails
                                                // JSON parsing in onPostExecute.
                                                return sb.toString();
                                            }

                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            try {

                                                // An empty or non-array body throws JSONException,
                                                // shown below as the no-internet message.
                                                JSONArray jsonArray = new JSONArray(s);
                                                ArrayList<ReportRemarkData> reportRemarkDatas = new ArrayList<>();
                                                if (jsonArray.length() > 0) {
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                        ReportRemarkData reportRemarkData = new ReportRemarkData();
                                                        // optString and optInt give "" and 0 when a key is
                                                        // missing, but getJSONArray below throws if
                                                        // StudentRemark is absent, which discards the whole
                                                        // response.
                                                        reportRemarkData.setRemark(jsonObject.optString("remark"));
                                                        reportRemarkData.setCount(jsonObject.optInt("remarkCount"));
                                                        ArrayList<RemarkStudentData> remarkStudentDatas = new ArrayList<>();
                                                        // Each remark carries its own students with a
                                                        // per-student count, later shown by
                                                        // ReportRemarkAdapter under that remark.
                                                        JSONArray studentArrays = jsonObject.getJSONArray("StudentRemark");
                                                        for (int j = 0; j < studentArrays.length(); j++) {
                                                            JSONObject studentsObj = studentArrays.getJSONObject(j);

                                                            RemarkStudentData remarkStudentData = new RemarkStudentData();
                                                            remarkStudentData.setStd_div_roll_id(studentsObj.optString("ID"));
                                                            remarkStudentData.setStudName(studentsObj.optString("Name"));
                                                            remarkStudentData.setCount(studentsObj.optInt("count"));
                                                            remarkStudentData.setRollNo(studentsObj.optString("RollNo"));

                                                            remarkStudentDatas.add(remarkStudentData);

                                                        }
                                                        reportRemarkData.setRemarkStudentDatas(remarkStudentDatas);
                                                        reportRemarkDatas.add(reportRemarkData);
                                                    }

                                                    // Puts the most frequent remark first before the
                                                    // adapter sees the list.
                                                    sortRemarksByCountDesc(reportRemarkDatas);
                                                    RecyclerView.Adapter adapter = new ReportRemarkAdapter(getContext(), reportRemarkDatas);
                                                    remarks_rcv.setAdapter(adapter);
                                                    // The chosen subject's id and a label of class text
                                                    // plus subject name go to Helper's static setters
                                                    // only when remarks were found. An empty response
                                                    // leaves the values from an earlier pick.
                                                    Helper.setSubject_id(subject_lists.get(position).getSubject_id());
                                                    Helper.setMy_Class(Teacher.getClassTeacherClassDatas().get(selected_std_div_index).toString() + " " + subject_lists.get(position).getSubject_name());

                                                } else {
                                                    // Runs when the server returns an empty array, so
                                                    // the list stays blank and a toast names the
                                                    // subject.
                                                    remarks_rcv.setAdapter(null);
                                                    Toast.makeText(getContext(), "No remarks found for " + subject_lists.get(position).getSubject_name(), Toast.LENGTH_SHORT).show();
                                                }

                                            } catch (JSONException ex) {
                                                Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                                            } catch (Exception ex) {
                                                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                            super.onPostExecute(s);
                                            // Dismissing the finished task's dialog also fires its
                                            // dismiss listener, but cancel on a task that has
                                            // already completed does nothing.
                                            dialog.dismiss();
                                        }
                                    }.execute(url, subject_lists.get(position).getSubject_id());



                                } catch (Exception ex) {
                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        d.setCancelable(true);
                    }
                });


                // Layout manager and fixed size are set once per inflated view. Adapters are
                // swapped per subject pick, while the list starts with no adapter and stays blank
                // until a subject is chosen.
                remarks_rcv.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                remarks_rcv.setLayoutManager(layoutManager);
                // The remarks view is attached last, after its listeners, unlike the attendance
                // view, which is attached right after inflating.
                report_container.addView(remarks_report_view);
            } else if (tab_no == 3) {

                // Exam types are fetched only while the list is empty, so they persist across
                // visits to this tab until the class changes.
                if (exam_type_list.size() == 0) {
                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                    }
                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_exam_type_url);
                    new ExamTypeLoader().execute(url);
                }
                // Clearing right before the check makes the fetch run on every entry, which also
                // drops the "Class Remark" entry the remarks tab may have added.
                subject_lists.clear();
                if (subject_lists.size() == 0) {
                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                    }
                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_subject_teacher_url);
                    // Both fetches may be started together. Each shows its own loading dialog, and
                    // AsyncTask's default execute runs them one after another.
                    new ResultSubjectLoader().execute(url);
                }
                results_report_view = layoutInflater.inflate(R.layout.class_result_report, null);
                exam_type_tv = (TextView) results_report_view.findViewById(R.id.exam_type_tv);
                final RadioButton overall_rbtn = (RadioButton) results_report_view.findViewById(R.id.overall_rbtn);
                final RadioButton subject_rbtn = (RadioButton) results_report_view.findViewById(R.id.subject_rbtn);
                final TextView subject_tv = (TextView) results_report_view.findViewById(R.id.subject_tv);
                final LinearLayout subject_content = (LinearLayout) results_report_view.findViewById(R.id.subject_content);
                pie_chart = (LinearLayout) results_report_view.findViewById(R.id.pie_chart);

                // The tag "0" marks nothing chosen. Loads only start once the tags hold real ids
                // from the pickers, which set them with setTag.
                exam_type_tv.setTag("0");
                subject_tv.setTag("0");
                // Each visit starts on the overall view with no exam type and no subject chosen,
                // because the view is freshly inflated.
                overall_rbtn.setChecked(true);
                subject_rbtn.setChecked(false);
                subject_content.setVisibility(View.GONE);
                overall_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overall_rbtn.setChecked(true);
                            subject_rbtn.setChecked(false);
                            subject_content.setVisibility(View.GONE);
                            pie_chart.removeAllViews();
                            // Switching modes always empties the chart. The overall result is
                            // refetched only if an exam type is already chosen; otherwise the
                            // chart stays blank until one is.
                            if (!exam_type_tv.getTag().toString().equalsIgnoreCase("0")) {
                                if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                }
                                // Mode "1" asks ResultsReportLoader for the class-wide grade
                                // spread of the chosen exam type.
                                new ResultsReportLoader().execute("1", exam_type_tv.getTag().toString());
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                subject_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overall_rbtn.setChecked(false);
                            subject_rbtn.setChecked(true);
                            subject_content.setVisibility(View.VISIBLE);
                            pie_chart.removeAllViews();
                            // The subject-wise view needs both an exam type and a subject. Missing
                            // either leaves the chart empty with no message.
                            if (!exam_type_tv.getTag().toString().equalsIgnoreCase("0") && !subject_tv.getTag().toString().equalsIgnoreCase("0")) {
                                if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                }
                                new ResultsReportLoader().execute("2", exam_type_tv.getTag().toString(), subject_tv.getTag().toString());
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }
                });

                exam_type_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog d = new Dialog(getContext());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Exam Type");
                        ListView exam_type_lv = (ListView) d.findViewById(R.id.month_lv);
                        // If ExamTypeLoader has not finished or returned nothing, this dialog
                        // opens with an empty list.
                        exam_type_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, exam_type_list));
                        d.show();
                        exam_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    exam_type_tv.setText(exam_type_list.get(position).getExamType());
                                    // The tag holds the exam type id that later queries send,
                                    // while the text shows its name. Both are read back when a
                                    // report is requested.
                                    exam_type_tv.setTag(exam_type_list.get(position).getExamTypeId());
                                    d.dismiss();
                                    // A new exam type reloads whichever mode is checked. In
                                    // subject mode the reload waits until a subject has also been
                                    // picked.
                                    if (overall_rbtn.isChecked()) {
                                        if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                        }
                                        new ResultsReportLoader().execute("1", exam_type_tv.getTag().toString());
                                    } else {
                                        if (!subject_tv.getTag().toString().equals("0")) {
                                            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                            }
                                            new ResultsReportLoader().execute("2", exam_type_tv.getTag().toString(), subject_tv.getTag().toString());
                                        }
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        d.setCancelable(true);
                    }
                });
                subject_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog d = new Dialog(getContext());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Subject");
                        ListView subjects_lv = (ListView) d.findViewById(R.id.month_lv);
                        subjects_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, subject_lists));
                        d.show();
                        subjects_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    subject_tv.setText("Selected Subject : " + subject_lists.get(position).getSubject_name());
                                    // The subject id is kept in the tag for later queries. Here
                                    // subject_lists was filled by loadResultSubjects, so position
                                    // maps straight to the server's subjects with no "Class
                                    // Remark" offset.
                                    subject_tv.setTag(subject_lists.get(position).getSubject_id());
                                    d.dismiss();
                                    // A subject alone starts no load. It needs an exam type first,
                                    // after which picking either one triggers the subject-wise
                                    // report.
                                    if (!exam_type_tv.getTag().toString().equals("0")) {
                                        if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                        }
                                        new ResultsReportLoader().execute("2", exam_type_tv.getTag().toString(), subject_tv.getTag().toString());
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        d.setCancelable(true);
                    }
                });
                // The results view is attached after the loaders start, so a very fast response
                // would still find the bound views, because they were assigned above.
                report_container.addView(results_report_view);
            }
        } catch (Exception ex) {
            // Catches the no-network exceptions thrown above along with any other failure while
            // building the tab. The toast text is the exception's message.
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fills subject_lists for the remarks picker by appending, so the caller must clear the list
     * first to avoid repeats.
     */
    private void loadSubjects(String response) {
        try {

            JSONArray jsonArray = new JSONArray(response);
            // An empty array adds nothing at all, not even the "Class Remark" entry, so the picker
            // is left empty. With two subjects returned, the list ends with three entries: "Class
            // Remark" at 0, then the two subjects.
            if (jsonArray.length() > 0) {
                // index -1 adds the "Class Remark" entry ahead of the subjects
                for (int i = -1; i < jsonArray.length(); i++) {
                    if (i == -1) {
                        MySubjectData mySubjectData = new MySubjectData();
                        mySubjectData.setSubject_id("0");
                        mySubjectData.setSubject_name("Class Remark");
                        subject_lists.add(mySubjectData);
                    } else if (i >= 0) {
                        MySubjectData mySubjectData = new MySubjectData();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Missing keys become empty strings through optString. An entry with no
                        // SubjectId would later be queried as an empty subId.
                        mySubjectData.setSubject_id(jsonObject.optString("SubjectId").toString());
                        mySubjectData.setSubject_name(jsonObject.optString("SubjectName").toString());
                        subject_lists.add(mySubjectData);
                    }
                }
            }
        } catch (JSONException ex) {
            // A body that is not a JSON array, including the empty string returned on a failed
            // request, is reported with the no-internet message and leaves the list empty.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same parse as loadSubjects but without the leading "Class Remark" entry, because results are
     * only ever requested per real subject.
     */
    private void loadResultSubjects(String response) {
        try {

            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MySubjectData mySubjectData = new MySubjectData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mySubjectData.setSubject_id(jsonObject.optString("SubjectId").toString());
                    mySubjectData.setSubject_name(jsonObject.optString("SubjectName").toString());
                    subject_lists.add(mySubjectData);
                }
            }
        } catch (JSONException ex) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends exam types to exam_type_list. This list is cleared only when the class changes, so
     * the tab fetches it only while it is empty. A parse error keeps whatever was added before it
     * failed.
     */
    private void loadExamType(String response) {
        // Unlike the other parsers, an empty array raises no message here. The list stays empty
        // and the next entry to the results tab fetches again.
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                ExamTypesData exam_type_data = new ExamTypesData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                exam_type_data.setExamType(jsonObject.optString("examtype").toString());
                exam_type_data.setExamTypeId(jsonObject.optString("examtypeId").toString());
                exam_type_list.add(exam_type_data);
            }

        } catch (JSONException ex) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Month sent with the month-wise attendance query, 1 to 12. It is set to the current month by
     * each attendance tab build and changed by the month picker.
     */
    int month = new Date().getMonth() + 1;

    /**
     * Draws the attendance pie for whichever mode was requested. It reads only the first object in
     * the array and needs the four percentage keys as numbers: getDouble throws JSONException if
     * any is missing, and that is reported as the no-internet message.
     */
    private void loadAttendanceReport(String s) {
        try {
            // The old chart is removed before parsing, so a failed or empty response leaves the
            // holder blank rather than showing the previous report.
            pie_chart.removeAllViews();
            JSONArray jsonArray = new JSONArray(s);

            JSONObject jsonObject = jsonArray.getJSONObject(0);

            // A NoOfDays of "0" means there were no school days in the period, so the counts are
            // blanked and no chart is drawn. A missing key gives "" and still takes the chart
            // path.
            if (!jsonObject.optString("NoOfDays").toString().equalsIgnoreCase("0")) {
                student_count.setText("Total Students : " + jsonObject.optString("NoOfStudent").toString());
                days_count.setText("Total School Days :" + jsonObject.optString("NoOfDays").toString());
                double p_per = jsonObject.getDouble("P_Percent");
                double a_per = jsonObject.getDouble("A_Percent");
                double l_per = jsonObject.getDouble("L_Percent");
                double h_per = jsonObject.getDouble("HD_Percent");

                // The renderer is tuned for a bare pie: no background, no legend and a zero legend
                // height, so only the slice labels identify the statuses.
                mSeries = new CategorySeries("");
                mRenderer = new DefaultRenderer();
                mRenderer.setApplyBackgroundColor(false);
                mRenderer.setLabelsTextSize(16);
                mRenderer.setLegendHeight(0);
                mRenderer.setLabelsColor(this.getResources().getColor(R.color.colorPrimaryDark));
                mRenderer.setAntialiasing(true);
                mRenderer.setZoomEnabled(true);
                mRenderer.setShowLegend(false);
                // The chart view is created before any values are added. It keeps the series and
                // renderer it was given, and the repaint after each addition draws their current
                // contents.
                mChartView = ChartFactory.getPieChartView(getContext(), mSeries, mRenderer);

                // Each percentage is rounded for both its label and the slice size. For example
                // 87.6 present becomes a slice of 88 labelled "88 % Present", so the four slices
                // need not total exactly 100.
                mSeries.add("" + Math.round(p_per) + " % Present", Math.round(p_per));
                // The renderer added right after each value colours that slice, matched by index,
                // so values and renderers must keep being added in pairs and in the same order.
                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                renderer.setColor(getContext().getResources().getColor(R.color.color_atten_present));
                mRenderer.addSeriesRenderer(renderer);
                mChartView.repaint();

                mSeries.add("" + Math.round(a_per) + " % Absent", Math.round(a_per));
                SimpleSeriesRenderer renderer2 = new SimpleSeriesRenderer();
                renderer2.setColor(getContext().getResources().getColor(R.color.color_atten_absent));
                mRenderer.addSeriesRenderer(renderer2);
                mChartView.repaint();

                mSeries.add("" + Math.round(l_per) + " % Late", Math.round(l_per));
                SimpleSeriesRenderer renderer3 = new SimpleSeriesRenderer();
                renderer3.setColor(getContext().getResources().getColor(R.color.color_atten_late));
                mRenderer.addSeriesRenderer(renderer3);
                mChartView.repaint();

                mSeries.add("" + Math.round(h_per) + " % Half Day", Math.round(h_per));
                SimpleSeriesRenderer renderer4 = new SimpleSeriesRenderer();
                renderer4.setColor(getContext().getResources().getColor(R.color.color_atten_halfday));
                mRenderer.addSeriesRenderer(renderer4);
                mChartView.repaint();

                // MATCH_PARENT in both directions lets the pie fill the holder defined by the
                // layout.
                pie_chart.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // Only the labels are cleared here. The chart was already removed at the top of
                // the method.
                Toast.makeText(getContext(), "No reports found.", Toast.LENGTH_SHORT).show();
                student_count.setText("");
                days_count.setText("");
            }
        } catch (JSONException ex) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sorts by count in descending order, largest first. It is an in-place
     * O(n squared) exchange sort, so ties may swap. Fine for the short remark lists it gets.
     */
    private void sortRemarksByCountDesc(ArrayList<ReportRemarkData> remarkDatas) {

        for (int i = 0; i < remarkDatas.size(); i++) {
            for (int j = i + 1; j < remarkDatas.size(); j++) {
                // Swaps whenever a later entry has a higher count. For counts 2, 5, 3: with i at
                // 0, 2 swaps with 5 giving 5, 2, 3; with i at 1, 2 swaps with 3 giving 5, 3, 2.
                if (remarkDatas.get(i).getCount() < remarkDatas.get(j).getCount()) {
                    ReportRemarkData temp = remarkDatas.get(i);
                    remarkDatas.set(i, remarkDatas.get(j));
                    remarkDatas.set(j, temp);
                }
            }
        }

    }

    /**
     * Fetches the exam types for the chosen class's standard and hands them to loadExamType. Its
     * parameter is the endpoint without a query.
     */
    private class ExamTypeLoader extends AsyncTask<String, Void, String> {
        /**
         * The loading dialog is built when the task is created, so the task must be constructed
         * while the fragment is attached and getContext() is non-null.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Closing the loading dialog cancels the task with interruption. AsyncTask then skips
            // onPostExecute, so a closed dialog means the exam types are never stored.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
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
                // Unlike the other loaders this one queries by the class's standard id
                // (getStd_id), not its division id, under the parameter name standardid.
                params[0] += "?standardid=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_id();
                request.setURI(new URI(params[0]));
                Log.e("std", "" + params[0]);
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();

            } catch (Exception e) {
                // Any network or URI failure is swallowed here. The empty or partial body then
                // reaches the parser, which reports it as a JSON error.
                System.out.println(e.getCause());

            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // The dialog is dismissed before parsing, so a parse error's toast appears over the
            // tab rather than behind the dialog.
            dialog.dismiss();
            loadExamType(s);
        }
    }

    /**
     * Fetches the class's subjects for the results tab. It differs from SubjectLoader only in
     * handing the body to loadResultSubjects.
     */
    private class ResultSubjectLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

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
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // The query parameter is spelled StadDivId and carries the division id, the same
                // request SubjectLoader sends.
                params[0] += "?StadDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
                request.setURI(new URI(params[0]));
                Log.e("subj", "" + params[0]);
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";

                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());

            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                client.getConnectionManager().shutdown();
                return sb.toString();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            loadResultSubjects(s);
        }
    }

    /**
     * Fetches the class's subjects for the remarks tab. loadSubjects then puts the "Class Remark"
     * entry ahead of them.
     */
    private class SubjectLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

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
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                params[0] += "?StadDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
                request.setURI(new URI(params[0]));
                Log.e("subj", "" + params[0]);
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";

                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                // The raw body goes to standard output, which on Android ends up in the device
                // log.
                System.out.println(sb.toString());
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());

            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                client.getConnectionManager().shutdown();
                return sb.toString();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            loadSubjects(s);
        }
    }

    /**
     * Chooses the attendance endpoint from params[0]: "1" overall, "2" month-wise with params[1]
     * as the month, "3" date range with params[1] and params[2] as the from and to dates. Every
     * mode sends the selected class's division id as stanDivId.
     */
    private class AttendanceReportLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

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
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();

                String url = null;
                if (params[0].equalsIgnoreCase("1")) {
                    // getContext() is called on the worker thread, so the fragment must still be
                    // attached when the task runs, or this throws and the body comes back empty.
                    url = SchoolHelper.teacher_api_path + getContext().getResources().getString(R.string.api_reports_url) + getContext().getResources().getString(R.string.report_overall_attendance_report_url);
                    url += "?stanDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
                } else if (params[0].equalsIgnoreCase("2")) {
                    // The month-wise path is a fixed string here, while the other two paths come
                    // from string resources.
                    url = SchoolHelper.teacher_api_path + getContext().getResources().getString(R.string.api_reports_url) + "/MonthWiseAttendance";
                    url += "?stanDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
                    url += "&month=" + params[1];
                } else if (params[0].equalsIgnoreCase("3")) {
                    url = SchoolHelper.teacher_api_path + getContext().getResources().getString(R.string.api_reports_url) + getContext().getResources().getString(R.string.report_date_wise_attendance_report_url);
                    url += "?stanDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
                    url += "&fromDate=" + params[1];
                    url += "&toDate=" + params[2];

                }
                // A mode other than "1" to "3" leaves url null. The URI constructor then throws,
                // the catch swallows it, and the task returns an empty body.
                request.setURI(new URI(url));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());

            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                client.getConnectionManager().shutdown();
                return sb.toString();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When the fragment is gone the method returns before loadAttendanceReport, which
            // would otherwise call getContext() and touch detached views.
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            loadAttendanceReport(s);
        }
    }

    /**
     * Builds the grade pie for a results response: one slice per array element, sized by its
     * rounded Percent. Tapping the chart opens a summary dialog listing the same grades. An empty
     * array clears the chart and shows "No report found".
     */
    private void loadExamReport(String s) {
        try {

            final ArrayList<GradeData> grade_lists = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(s);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject gradeObject = jsonArray.getJSONObject(i);
                    GradeData grade = new GradeData();
                    // Read on every entry, so the summary shows the NoOfStudent of the last grade
                    // in the array.
                    no_of_student=gradeObject.optInt("NoOfStudent");
                    // The key is read exactly as "Garde". The count and percent come from the
                    // first object of that grade's GradeCount array; if the array is absent,
                    // optJSONArray gives null and the call on it throws, which the general catch
                    // shows as a toast.
                    grade.setGrade(gradeObject.optString("Garde"));
                    JSONObject grade_count = gradeObject.optJSONArray("GradeCount").getJSONObject(0);
                    grade.setCount(grade_count.optInt("Gradecount"));
                    grade.setPer(grade_count.optDouble("Percent"));
                    grade_lists.add(grade);
                }

                // Cleared only once the response has parsed into grades, so a JSON failure leaves
                // the holder as the radio handlers left it.
                pie_chart.removeAllViews();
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
                mRenderer.setChartTitle("Grade Distribution");
                mRenderer.setChartTitleTextSize(20);

                // A grade at 33.4 percent becomes a slice of 33 labelled "33 % A Grade" when its
                // grade text is A. As with attendance, the slice and its renderer are added in the
                // same order so colours pair up by index.
                for (int i = 0; i < grade_lists.size(); i++) {
                    mSeries.add(Math.round(grade_lists.get(i).getPer()) + " % " + grade_lists.get(i).getGrade() + " Grade", Math.round(grade_lists.get(i).getPer()));
                    SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();

                    // Each slice gets a random opaque colour, so colours differ on every render
                    // and two grades may come out looking alike.
                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    renderer.setColor(color);
                    mRenderer.addSeriesRenderer(renderer);
                }


                // Created after all slices are added, so no repaint is needed, unlike the
                // attendance chart.
                mChartView = ChartFactory.getPieChartView(getContext(), mSeries, mRenderer);

                // setClickEnabled(true) on the renderer is what lets the chart view deliver this
                // click.
                mChartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // grade_lists is final and filled above, so the check only guards the
                        // click. This path is reached only with a non-empty array, so the list
                        // always has at least one grade here.
                        if (grade_lists != null && grade_lists.size() != 0) {
                            final Dialog d = new Dialog(getContext());
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.report_result_summary_dialog);
                            TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                            TextView student_count = (TextView) d.findViewById(R.id.student_count);
                            // The dialog has its own student_count view, found in the dialog
                            // layout rather than the tab's field of the same name.
                            student_count.setText(""+no_of_student);
                            // The title joins the class label and the exam type text shown on
                            // screen when the chart is tapped.
                            title_tv.setText(std_div_tv.getText().toString() + " - " + exam_type_tv.getText().toString() + " Result Summary");

                            RecyclerView grade_rcv = (RecyclerView) d.findViewById(R.id.grade_rcv);
                            d.show();
                            grade_rcv.setHasFixedSize(true);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            grade_rcv.setLayoutManager(layoutManager);
                            RecyclerView.Adapter adapter = new ReportResultSummaryAdapter(getContext(), grade_lists);
                            grade_rcv.setAdapter(adapter);

                            d.setCancelable(true);
                        }
                    }
                });

                pie_chart.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // Reached when the server returns an empty array for the chosen exam type or
                // subject.
                Toast.makeText(getContext(), "No report found", Toast.LENGTH_SHORT).show();
                pie_chart.removeAllViews();
            }
        } catch (JSONException ex) {
            // On a parse failure the raw response text itself is shown as the toast, so an empty
            // body shows an empty toast.
            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Fetches grade results: mode "1" is class-wide for exam type params[1], mode "2" is per
     * subject with params[2] as the subject id. The division id is sent as stadDivId in both
     * modes.
     */
    private class ResultsReportLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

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
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                String url = null;
                if (params[0].equalsIgnoreCase("1")) {
                    url = SchoolHelper.teacher_api_path + getContext().getResources().getString(R.string.api_reports_url) + getContext().getResources().getString(R.string.report_standard_result_overall_url);
                    url += "?stadDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
                    // The exam type parameter is sent as examtypeId in overall mode and as
                    // examTypeId in subject mode. Each name is sent exactly as written for its
                    // endpoint.
                    url += "&examtypeId=" + params[1];
                } else if (params[0].equalsIgnoreCase("2")) {
                    url = SchoolHelper.teacher_api_path + getContext().getResources().getString(R.string.api_reports_url) + getContext().getResources().getString(R.string.report_standard_result_subject_wise_url);
                    url += "?stadDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
                    url += "&examTypeId=" + params[1];
                    url += "&subId=" + params[2];
                }

                request.setURI(new URI(url));
                Log.e("exam", "" + url);
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissal happens before parsing, and the dismiss listener's cancel has no effect on
            // a task that has already finished.
            dialog.dismiss();
            loadExamReport(s);
        }
    }
}
