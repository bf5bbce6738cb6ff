/*
 * Shows a parent a report on the selected child in three tabs: attendance, remarks and exam
 * results. Each tab is built into one container that is emptied and refilled every time a tab is
 * picked. onCreateView wires the tab buttons and draws the attendance tab first. A tab click sets
 * tab_no, recolours the tabs with toggleTabs and rebuilds the tab with displayReport. Each tab
 * fetches JSON by HTTP GET in an AsyncTask that shows a progress dialog, adds the selected child's
 * ids from ParentDetails to the query and hands the body to a parser on the UI thread; the subject
 * and exam-type lists are kept in fields and fetched only while they are empty.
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
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.activity.StudentAttendanceCharts;
import com.sellanex.vtsmumbai.adapter.RemarksShowAdapter;
import com.sellanex.vtsmumbai.adapter.ReportStudentResultSummaryAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.MySubjectData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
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
 * Every request reads the child at ParentDetails.getSelected_child_index(), so a child must be
 * selected before this page opens. The host activity must also hold a view with id toolbar_title.
 */
public class Fragment_MyReport extends Fragment {

    /**
     * exam_type_tv is bound only when the results tab is built, and the result summary dialog
     * reads its text for the dialog title.
     */
    private TextView toolbar_title, exam_type_tv;
    /**
     * Rebound each time the attendance tab is inflated; loadReports writes the total day count
     * into it.
     */
    private TextView days_count;
    private Button attendance_btn, results_btn, remarks_btn;
    private View attendance_bar, results_bar, remarks_bar;
    /**
     * Both the attendance tab and the results tab assign pie_chart to their own chart layout, so a
     * parser draws into the layout of whichever of those two tabs was built last.
     */
    private LinearLayout report_container, pie_chart;
    /**
     * Shared by the subject request and the results request; each overwrites it just before
     * starting its loader.
     */
    private String url;
    /**
     * Tab codes: 1 is attendance, 2 is remarks, 3 is results. It starts at 1, so the first
     * displayReport draws attendance.
     */
    private int tab_no = 1;
    /**
     * Month number from 1 to 12, because Date.getMonth() counts from 0. For March, getMonth()
     * gives 2, so this holds 3. It is sent as the month query value in mode "2".
     */
    int month = new Date().getMonth() + 1;

    /**
     * The chart objects are rebuilt on every attendance or results load and are shared by both
     * tabs.
     */
    private CategorySeries mSeries;
    private DefaultRenderer mRenderer;
    private GraphicalView mChartView;

    /**
     * Kept for the life of the fragment across tab switches; loadExamType appends to it, and the
     * results tab fetches only while it is empty.
     */
    private ArrayList<ExamTypesData> exam_type_list = new ArrayList<>();
    /**
     * After a successful load, the first entry is always the "Class Remark" item with subject id
     * "0" that loadSubjects adds ahead of the server's subjects.
     */
    private ArrayList<MySubjectData> subject_lists = new ArrayList<MySubjectData>();
    /**
     * Replaced on each results load; the chart's click dialog reads it to list per-subject marks.
     */
    private ArrayList<StudentResultReportData> studentResultReportDatas;

    /**
     * Views inflated by displayReport for the three tabs; only the current tab's view is attached
     * to report_container.
     */
    private View results_report_view, attendance_report_view, remarks_report_view;
    /**
     * Totals from the last published results response, kept as strings for the summary dialog.
     */
    private String total_marks, total_marks_obtained, total_per, grade;

    public Fragment_MyReport() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View v = inflater.inflate(R.layout.fragment_my_report, container, false);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_report));
        // findComponents must run first, because the next three calls use the views it binds.
        // toggleTabs is not called here, so the first tab colours come from the layout.
        findComponents(v);
        setText();
        registerEventsForReports();
        displayReport();
        return v;
    }


    private void findComponents(View v) {
        // Looked up in the host activity, not in this fragment's view, so the activity's layout
        // must contain it.
        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        attendance_btn = (Button) v.findViewById(R.id.attendance_btn);
        results_btn = (Button) v.findViewById(R.id.results_btn);
        remarks_btn = (Button) v.findViewById(R.id.remarks_btn);
        attendance_bar = v.findViewById(R.id.attendance_bar);
        results_bar = v.findViewById(R.id.results_bar);
        remarks_bar = v.findViewById(R.id.remarks_bar);
        report_container = (LinearLayout) v.findViewById(R.id.report_container);
    }

    private void setText() {
        // Shows the title kept by Helper in the activity's toolbar.
        toolbar_title.setText(Helper.getPri_title());
    }

    /**
     * Each listener sets tab_no before calling toggleTabs and displayReport, because both branch
     * on it.
     */
    private void registerEventsForReports() {
        attendance_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_no = 1;
                toggleTabs();
                displayReport();
            }
        });
        remarks_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_no = 2;
                toggleTabs();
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
     * All three tabs are first set to the disabled colours, then only the tab matching tab_no is
     * enabled. A tab_no outside 1 to 3 leaves all three disabled.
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
     * Rebuilds the current tab from scratch on each call. Any exception, such as the thrown
     * no-internet message, is shown as a toast by the outer catch.
     */
    private void displayReport() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Clears the previous tab's view so that only one tab's content is ever shown.
            report_container.removeAllViews();
            if (tab_no == 1) {
                // Inflated without a parent and attached just below, before the network check, so
                // the tab still appears empty when offline.
                attendance_report_view = layoutInflater.inflate(R.layout.report_student_attendance, null);
                final TextView month_spinner = (TextView) attendance_report_view.findViewById(R.id.month_spinner);
                final ImageView bar_chart = (ImageView) attendance_report_view.findViewById(R.id.bar_chart);
                report_container.addView(attendance_report_view);

                final RadioButton overall_rbtn = (RadioButton) attendance_report_view.findViewById(R.id.overall_rbtn);
                final RadioButton month_rbtn = (RadioButton) attendance_report_view.findViewById(R.id.month_rbtn);
                final RadioButton date_range_rbtn = (RadioButton) attendance_report_view.findViewById(R.id.date_range_rbtn);
                days_count = (TextView) attendance_report_view.findViewById(R.id.days_count);

                final TextView from_date = (TextView) attendance_report_view.findViewById(R.id.from_date);
                // The range defaults to the current month's first and last day, in the
                // "/"-separated form that DateUtility parses again below.
                from_date.setText(DateUtility.getFirstDayOfMonth());

                final TextView to_date = (TextView) attendance_report_view.findViewById(R.id.to_date);
                to_date.setText(DateUtility.getLastDayOfMonth());

                final LinearLayout date_range_content = (LinearLayout) attendance_report_view.findViewById(R.id.date_range_content);
                final LinearLayout month_content = (LinearLayout) attendance_report_view.findViewById(R.id.month_content);

                pie_chart = (LinearLayout) attendance_report_view.findViewById(R.id.pie_chart);


                final String months[] = getContext().getResources().getStringArray(R.array.month_array);
                month = new Date().getMonth() + 1;
                // months is indexed by month - 1, so a month of 3 shows the third entry of
                // R.array.month_array.
                month_spinner.setText("Selected Month : " + months[month - 1]);
                // Both option panels start hidden, which matches the overall mode loaded at the
                // end of this branch.
                date_range_content.setVisibility(View.GONE);
                month_content.setVisibility(View.GONE);

                // Opens a list dialog of the month names; picking position i stores i + 1 as the
                // month and reloads in mode "2".
                month_spinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog d = new Dialog(getContext());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Month");
                        ListView months_lv = (ListView) d.findViewById(R.id.month_lv);

                        // The dialog reuses the month picker layout; its list is filled straight
                        // from the string array.
                        months_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, months));
                        d.show();
                        months_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                try {
                                    month_spinner.setText("Selected Month : " + months[i]);
                                    month = i + 1;
                                    d.dismiss();
                                    // Reloads right after the pick. The month radio button is not
                                    // checked here, so the month panel is the only place this
                                    // picker can be reached.
                                    new AttendanceReportLoader().execute("2", "" + month);
                                } catch (Exception ex) {
                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        d.setCancelable(true);
                    }
                });

                // The three radio buttons are kept exclusive by hand: each click checks itself,
                // unchecks the other two, shows only its own panel and reloads. Mode codes sent
                // are "1" overall, "2" month and "3" date range.
                overall_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overall_rbtn.setChecked(true);
                        month_rbtn.setChecked(false);
                        date_range_rbtn.setChecked(false);
                        month_content.setVisibility(View.GONE);
                        date_range_content.setVisibility(View.GONE);
                        new AttendanceReportLoader().execute("1");
                    }
                });
                month_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overall_rbtn.setChecked(false);
                        month_rbtn.setChecked(true);
                        date_range_rbtn.setChecked(false);
                        month_content.setVisibility(View.VISIBLE);
                        date_range_content.setVisibility(View.GONE);
                        // Uses the month field, which is either the current month or the last one
                        // picked in the dialog.
                        new AttendanceReportLoader().execute("2", "" + month);
                    }
                });
                date_range_rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overall_rbtn.setChecked(false);
                        month_rbtn.setChecked(false);
                        date_range_rbtn.setChecked(true);
                        month_content.setVisibility(View.GONE);
                        date_range_content.setVisibility(View.VISIBLE);
                        // The shown dates are converted with DateUtility.getDateForSQL before
                        // being sent as the range ends.
                        new AttendanceReportLoader().execute("3", DateUtility.getDateForSQL(from_date.getText().toString(), "/"), DateUtility.getDateForSQL(to_date.getText().toString(), "/"));
                    }
                });

                from_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker always opens on today's date, not on the date currently
                        // shown.
                        Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);


                        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                                // DatePicker months count from 0, hence the +1. The picked date is
                                // rejected if it is later than the current to-date; equal dates
                                // pass. For example, picking 5 Jan 2020 against a to-date of
                                // 31/1/2020 is accepted and reloads.
                                Date date_f = DateUtility.getDateFromString(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, "/");
                                Date date_t = DateUtility.getDateFromString(to_date.getText().toString(), "/");
                                if (date_f.getTime() <= date_t.getTime()) {
                                    from_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                    // The report reloads only for an accepted date; a rejected
                                    // pick leaves both texts unchanged.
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
                    public void onClick(View view) {
                        Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                // Mirrors the from-date rule: the picked to-date must not be
                                // earlier than the shown from-date, and equal dates are allowed.
                                Date date_f = DateUtility.getDateFromString(from_date.getText().toString(), "/");
                                Date date_t = DateUtility.getDateFromString(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, "/");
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

                // The chart icon is hidden, but its listener is still attached.
                bar_chart.setVisibility(View.GONE);
                bar_chart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the attendance charts screen and passes it the selected child's
                        // roll id, name and roll number.
                        Intent i = new Intent(getContext(), StudentAttendanceCharts.class);
                        i.putExtra("std_div_roll_id", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        i.putExtra("student_name", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name());
                        i.putExtra("roll_no", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getRoll_no());
                        startActivity(i);
                    }
                });


                // The first load on entering the tab is always the overall mode.
                if (NetworkDetails.isNetworkAvailable(getContext())) {
                    new AttendanceReportLoader().execute("1");
                } else {
                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                }

            } else if (tab_no == 2) {

                // Subjects are fetched only while the list is empty, so an empty or failed
                // response leads to a new fetch the next time this tab opens.
                if (subject_lists.size() == 0) {
                    if (NetworkDetails.isNetworkAvailable(getContext())) {
                        // The subject list URL is built from the parent API path and two string
                        // resources, then kept in the url field.
                        url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_subject_teacher_url);
                        new SubjectLoader().execute(url);
                    } else {
                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                    }
                }

                // The remarks view is built while subjects may still be loading. subject_lists is
                // read when the picker is clicked, so it sees subjects that arrived later.
                remarks_report_view = layoutInflater.inflate(R.layout.student_remark_report, null);
                final TextView subject_tv = (TextView) remarks_report_view.findViewById(R.id.subject_tv);
                final RecyclerView remarks_rcv = (RecyclerView) remarks_report_view.findViewById(R.id.remarks_rcv);
                remarks_rcv.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                remarks_rcv.setLayoutManager(layoutManager);

                subject_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog d = new Dialog(getContext());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Subject");
                        ListView subjects_lv = (ListView) d.findViewById(R.id.month_lv);

                        // ArrayAdapter shows each MySubjectData through its toString() in the list
                        // rows.
                        subjects_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, subject_lists));
                        d.show();
                        subjects_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                                try {
                                    subject_tv.setText(subject_lists.get(i).getSubject_name());
                                    d.dismiss();
                                    // Clears the old remarks before the new request, so a failed
                                    // request leaves the list empty rather than showing another
                                    // subject's remarks.
                                    remarks_rcv.setAdapter(null);

                                    String url;
                                    url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_remark_url) + getResources().getString(R.string.api_remark_student_url);

                                    if (NetworkDetails.isNetworkAvailable(getContext())) {

                                        // One-off loader for the picked subject; it receives the
                                        // remark URL and the subject id.
                                        new AsyncTask<String, Void, String>() {
                                            Dialog dialog = new SchoolStuffDialog(getContext());

                                            @Override
                                            protected void onPreExecute() {
                                                dialog.show();
                                                // Dismissing the progress dialog cancels the task. A
                                                // cancelled AsyncTask runs onCancelled instead of
                                                // onPostExecute, so its result is dropped.
                                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialogInterface) {
                                                        cancel(true);
                                                    }
                                                });
                                            }

                                            @Override
                                            protected String doInBackground(String... params) {

                                                StringBuffer sb = new StringBuffer("");
                                                HttpClient client = new DefaultHttpClient();
                                                try {
                                                    HttpGet request = new HttpGet();
                                                    // Adds the subject id and the selected child's roll
                                                    // id as query values. The "Class Remark" entry sends
                                                    // subject id "0".
                                                    params[0] = params[0] + "?" + RemarkShowData.sub_id_params + "=" + params[1] + "&" + RemarkShowData.std_div_roll_id_params + "=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                                                    request.setURI(new URI(params[0]));
                                                    HttpResponse response = client.execute(request);
                                                    BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                                                    String line = "";
                                                    while ((line = in.readLine()) != null) {
                                                        sb.append(line);
                                                    }
                                                    in.close();
                                                } catch (Exception e) {
                                                    System.out.println(e.getCause());
                                                } finally {
                                                    client.getConnectionManager().shutdown();
                                                    return sb.toString();
                                                }
                                            }

                                            @Override
                                            protected void onPostExecute(String s) {
                                                try {
                                                    super.onPostExecute(s);

                                                    ArrayList<RemarkShowData> remarkShowDatas = new ArrayList<>();


                                                    // An empty body cannot be parsed as an array, so it
                                                    // lands in the JSONException branch and shows the
                                                    // no-internet message.
                                                    JSONArray jsonArray = new JSONArray(s);
                                                    if (jsonArray.length() == 0) {
                                                        // An empty array is shown to the user as this
                                                        // message through the generic catch.
                                                        throw new Exception("No Remark Assigned.");
                                                    }

                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        RemarkShowData remark_show_data = new RemarkShowData();

                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        // optString gives an empty string for a missing key,
                                                        // so an incomplete entry still produces a row.
                                                        remark_show_data.setRemarks(jsonObject.optString("Remark").toString());
                                                        remark_show_data.setDate(jsonObject.optString("RemarkDate").toString());

                                                        remarkShowDatas.add(remark_show_data);
                                                    }

                                                    RecyclerView.Adapter adapter = new RemarksShowAdapter(getContext(), remarkShowDatas);
                                                    remarks_rcv.setAdapter(adapter);
                                                } catch (JSONException e) {
                                                    Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                                                } catch (Exception ex) {
                                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                                // Runs after both success and failure, so the
                                                // progress dialog always closes once the task
                                                // finishes.
                                                dialog.dismiss();
                                            }


                                        }.execute(url, subject_lists.get(i).getSubject_id());
                                    } else {
                                        // Thrown inside the same try, so it ends up as a toast
                                        // from the catch below.
                                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        d.setCancelable(true);
                    }
                });

                report_container.addView(remarks_report_view);

            } else if (tab_no == 3) {
                // The exam types of the child's standard are loaded once into exam_type_list.
                if (exam_type_list.size() == 0) {
                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                    }
                    // The exam endpoints are built on the teacher API path, unlike the parent path
                    // used by the other tabs.
                    new ExamTypeLoader().execute(SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_exam_type_url));
                }

                results_report_view = layoutInflater.inflate(R.layout.student_result_report, null);
                exam_type_tv = (TextView) results_report_view.findViewById(R.id.exam_type_tv);
                // From now on, chart drawing targets the results layout's chart area.
                pie_chart = (LinearLayout) results_report_view.findViewById(R.id.pie_chart);

                // Opens a list of the cached exam types. If they have not loaded yet, the list is
                // empty.
                exam_type_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog d = new Dialog(getContext());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Exam Type");
                        ListView exam_type_lv = (ListView) d.findViewById(R.id.month_lv);

                        // Rows show each ExamTypesData through its toString().
                        exam_type_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, exam_type_list));
                        d.show();
                        exam_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                                try {
                                    exam_type_tv.setText(exam_type_list.get(i).getExamType());
                                    d.dismiss();
                                    // Stored in the shared url field and passed to the loader
                                    // together with the picked exam type's id.
                                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_student_marks_new_url);

                                    if (NetworkDetails.isNetworkAvailable(getContext())) {
                                        new ResultsReportLoader().execute(url, exam_type_list.get(i).getExamTypeId());
                                    } else {
                                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        d.setCancelable(true);
                    }
                });
                report_container.addView(results_report_view);
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills subject_lists from a JSON array. Index -1 adds the "Class Remark" entry with id "0"
     * ahead of the server's subjects. For example, a response with two subjects gives three
     * entries: Class Remark, then the two subjects in order.
     */
    private void loadSubjects(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // An empty array adds nothing, not even the Class Remark entry, so the list stays
            // empty and is fetched again later.
            if (jsonArray.length() > 0) {
                for (int i = -1; i < jsonArray.length(); i++) {
                    if (i == -1) {
                        MySubjectData mySubjectData = new MySubjectData();
                        mySubjectData.setSubject_id("0");
                        mySubjectData.setSubject_name("Class Remark");
                        subject_lists.add(mySubjectData);
                    } else if (i >= 0) {
                        MySubjectData mySubjectData = new MySubjectData();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The keys are read as shown; optString turns a missing key into an empty
                        // string.
                        mySubjectData.setSubject_id(jsonObject.optString("SubjectId").toString());
                        mySubjectData.setSubject_name(jsonObject.optString("Subject").toString());
                        subject_lists.add(mySubjectData);
                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Appends one entry per element of the response array; it does not clear the list first. An
     * empty array leaves the list empty, so the next visit to the results tab fetches again.
     */
    private void loadExamType(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                ExamTypesData exam_type_data = new ExamTypesData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                exam_type_data.setExamType(jsonObject.optString("examtype").toString());
                exam_type_data.setExamTypeId(jsonObject.optString("examtypeId").toString());
                exam_type_list.add(exam_type_data);
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the exam types for the selected child's standard and hands the body to loadExamType.
     */
    private class ExamTypeLoader extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is built with the fragment's context when the task object is
         * created, so the task must be created while the fragment is attached.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Cancelling from the dialog stops onPostExecute, so an abandoned load leaves
                    // exam_type_list empty.
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urlParams) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                // Adds the selected child's standard id as the standardid query value.
                urlParams[0] = urlParams[0] + "?standardid=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id();
                Log.e("testloader", "" + urlParams[0]);
                request.setURI(new URI(urlParams[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Closes the dialog before parsing. The dismiss also calls cancel(true) on the task,
            // which has no effect once the result has been delivered.
            dialog.dismiss();
            loadExamType(s);
        }
    }


    /**
     * Fetches the subjects of the child's class and division and hands the body to loadSubjects.
     */
    private class SubjectLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                // Adds the selected child's division id as StdDivId.
                params[0] = params[0] + "?StdDivId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
                request.setURI(new URI(params[0]));
                Log.e("subjects", "" + params[0]);
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                client.getConnectionManager().shutdown();
                // Always returns the collected text, even after a failed request.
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
     * Fetches one exam type's marks for the selected child and hands the body to loadExamReport.
     */
    private class ResultsReportLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                // params[1] carries the exam type id chosen in the picker; the child's roll id
                // comes from ParentDetails.
                params[0] = params[0] + "?StandardDivRollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id() + "&examtypeId=" + params[1];
                Log.e("report", "" + params[0]);
                request.setURI(new URI(params[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                client.getConnectionManager().shutdown();
                // A failed request gives an empty string, which loadExamReport reports as "No
                // reports found".
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            loadExamReport(s);
        }
    }

    /**
     * Fetches attendance in the mode given by params[0] and hands the body to loadReports.
     */
    private class AttendanceReportLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                String url = null;
                // All three modes share the base path and the StdDivRollId value. Mode "2" adds
                // the month, and mode "3" adds the from and to dates. For example, ("2", "3")
                // gives ...?StdDivRollId=<id>&month=3.
                if (params[0].equalsIgnoreCase("1")) {
                    url = SchoolHelper.parent_api_path + getContext().getResources().getString(R.string.api_student_report_url) + getContext().getResources().getString(R.string.report_attendance_student_url);
                    url += "?StdDivRollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                } else if (params[0].equalsIgnoreCase("2")) {
                    url = SchoolHelper.parent_api_path + getContext().getResources().getString(R.string.api_student_report_url) + getContext().getResources().getString(R.string.report_attendance_student_url);
                    url += "?StdDivRollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                    url += "&month=" + params[1];
                } else if (params[0].equalsIgnoreCase("3")) {
                    url = SchoolHelper.parent_api_path + getContext().getResources().getString(R.string.api_student_report_url) + getContext().getResources().getString(R.string.report_attendance_student_url);
                    url += "?StdDivRollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                    url += "&fromdate=" + params[1];
                    url += "&todate=" + params[2];
                }
                // Only the three mode codes used by this page build a URL here.
                request.setURI(new URI(url));
                SchoolStuff.log("attreport", "" + url);
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                client.getConnectionManager().shutdown();
                // Returns the collected text after the client has been shut down, whether or not
                // the request succeeded.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            loadReports(s);
        }
    }


    /**
     * Parses one attendance summary object and draws a four-slice pie chart of present, absent,
     * late and half-day days.
     */
    private void loadReports(String s) {
        try {

            // Clears the previous chart first, so a failed or empty load leaves the chart area
            // blank.
            pie_chart.removeAllViews();
            JSONObject jsonObject = new JSONObject(s);

            // Clearing the label first means stale counts are never shown if parsing fails further
            // down.
            days_count.setText("");
            // A NoOfDays of "0" means no school days in the range, so no chart is drawn. A missing
            // key gives "", which is not "0", so the getters below throw and the no-internet
            // message is shown.
            if (!jsonObject.optString("NoOfDays").toString().equalsIgnoreCase("0")) {
                days_count.setText("Total School Days :" + jsonObject.optString("NoOfDays").toString());

                // getDouble and getInt throw JSONException for missing keys, so all eight values
                // must be present.
                final double p_per = jsonObject.getDouble("P_Percent");
                final double a_per = jsonObject.getDouble("A_Percent");
                final double l_per = jsonObject.getDouble("L_Percent");
                final double h_per = jsonObject.getDouble("HD_Percent");
                int p = jsonObject.getInt("P");
                int a = jsonObject.getInt("A");
                int l = jsonObject.getInt("L");
                int h = jsonObject.getInt("HD");


                // The chart view is created over the empty series, and slices are appended
                // afterwards. Each add is followed by a renderer added in the same order, because
                // achartengine pairs slice i with series renderer i.
                mSeries = new CategorySeries("");
                mRenderer = new DefaultRenderer();
                mRenderer.setApplyBackgroundColor(false);
                mRenderer.setLabelsTextSize(16);
                mRenderer.setLegendHeight(0);
                // A fixed colour parsed from a hex string is used for the slice labels.
                mRenderer.setLabelsColor(Color.parseColor("#359E9D"));
                mRenderer.setAntialiasing(true);
                mRenderer.setZoomEnabled(true);
                mRenderer.setShowLegend(false);
                mChartView = ChartFactory.getPieChartView(getContext(), mSeries, mRenderer);
                // Each slice is labelled with a day count and sized by a percentage. For example,
                // P=18 with P_Percent=90 gives a slice "18 Present" worth 90.
                mSeries.add(p + " Present", p_per);
                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                renderer.setColor(getContext().getResources().getColor(R.color.color_atten_present));
                mRenderer.addSeriesRenderer(renderer);
                mChartView.repaint();
                mSeries.add(a + " Absent", a_per);
                SimpleSeriesRenderer renderer2 = new SimpleSeriesRenderer();
                renderer2.setColor(getContext().getResources().getColor(R.color.color_atten_absent));
                mRenderer.addSeriesRenderer(renderer2);
                mChartView.repaint();
                mSeries.add(l + " Late", l_per);
                SimpleSeriesRenderer renderer3 = new SimpleSeriesRenderer();
                renderer3.setColor(getContext().getResources().getColor(R.color.color_atten_late));
                mRenderer.addSeriesRenderer(renderer3);
                mChartView.repaint();
                mSeries.add(h + " Half Day", h_per);
                SimpleSeriesRenderer renderer4 = new SimpleSeriesRenderer();
                renderer4.setColor(getContext().getResources().getColor(R.color.color_atten_halfday));
                mRenderer.addSeriesRenderer(renderer4);
                mChartView.repaint();

                // The chart view fills the pie_chart layout of the attendance tab.
                pie_chart.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                Toast.makeText(getContext(), "No reports found.", Toast.LENGTH_SHORT).show();
                days_count.setText("");
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses a results response. Unless it is marked published, it stops with a message. Otherwise
     * it stores the totals, builds one row per subject and draws a pie of the subjects that opens
     * a summary dialog on click.
     */
    private void loadExamReport(String s) {

        try {

            // Cleared before parsing, so an unpublished or empty result leaves no old chart
            // behind.
            pie_chart.removeAllViews();
            JSONObject root_object = new JSONObject(s);

            // Published only when the "Publised" value is "1"; a missing key gives "" and counts
            // as unpublished.
            final boolean published = root_object.optString("Publised").equalsIgnoreCase("1");
            if (!published) {
                throw new Exception("Result is not yet published");
            }
            total_marks = root_object.optString("TotalMarks");
            // The obtained total is rounded to a whole number. For example, "412.6" becomes "413".
            // A non-numeric value throws NumberFormatException, which the generic catch shows as a
            // toast.
            total_marks_obtained = String.valueOf(Math.round(Float.parseFloat(root_object.optString("MarksObtain"))));
            total_per = root_object.optString("Percentage");
            grade = root_object.optString("Grade");

            // getJSONArray throws when the key is missing, which leads to the "No reports found"
            // toast.
            JSONArray jsonArray = root_object.getJSONArray("SubjectArrays");

            // Replaced before the loop, so the click dialog never mixes subjects from two loads.
            studentResultReportDatas = new ArrayList<>();


            // An empty subject array still leaves the totals fields updated, but no chart is
            // drawn.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StudentResultReportData studentResultReportData = new StudentResultReportData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    studentResultReportData.setSubject_name(jsonObject.optString("SubjectName"));
                    studentResultReportData.setGrade(jsonObject.optString("Grade"));
                    studentResultReportData.setMax_marks(jsonObject.optString("TotalMarks"));
                    // Marks are passed through DateUtility.getRoundedValue before being stored as
                    // a string.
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
                // The view is created over the empty series, and the loop below adds the slices
                // with matching renderers in the same order.
                mChartView = ChartFactory.getPieChartView(getContext(), mSeries, mRenderer);

                for (int i = 0; i < studentResultReportDatas.size(); i++) {
                    // A slice's value is the subject's share of the rounded obtained total, in
                    // whole percent. For example, 85 out of 413 gives 8500 / 413 = 20.58, which
                    // rounds to 21.
                    mSeries.add(studentResultReportDatas.get(i).getSubject_name() + " : " + studentResultReportDatas.get(i).getGrade() + " Grade", Math.round(Float.parseFloat(studentResultReportDatas.get(i).getMarks_obtained()) * 100  / Math.round(Float.parseFloat(total_marks_obtained))));
                    SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                    // A new random opaque colour is picked for each slice, so colours change from
                    // one load to the next.
                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    renderer.setColor(color);
                    mRenderer.addSeriesRenderer(renderer);
                    mChartView.repaint();
                }

                // The guard skips the dialog while there are no rows. The dialog shows the overall
                // totals and a list of the per-subject rows.
                mChartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (studentResultReportDatas != null && studentResultReportDatas.size() != 0) {
                            final Dialog d = new Dialog(getContext());
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.report_student_result_summary_dialog);

                            TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                            TextView total_marks_tv = (TextView) d.findViewById(R.id.total_marks);
                            TextView grade_tv = (TextView) d.findViewById(R.id.grade);
                            TextView total_per_tv = (TextView) d.findViewById(R.id.total_per);

                            RecyclerView grade_rcv = (RecyclerView) d.findViewById(R.id.grade_rcv);

                            // The title is taken from the exam type text shown in the tab, which
                            // holds the last picked exam type.
                            title_tv.setText(exam_type_tv.getText().toString() + " Result Summary");
                            // Shown as obtained over maximum, for example "413/500".
                            total_marks_tv.setText(total_marks_obtained + "/" + total_marks);
                            grade_tv.setText(grade);
                            total_per_tv.setText(total_per + "%");

                            d.show();

                            grade_rcv.setHasFixedSize(true);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            grade_rcv.setLayoutManager(layoutManager);
                            RecyclerView.Adapter adapter = new ReportStudentResultSummaryAdapter(getContext(), studentResultReportDatas);
                            // The list shows the rows stored by the last successful load.
                            grade_rcv.setAdapter(adapter);

                            d.setCancelable(true);
                        }
                    }
                });

                // The chart view fills the pie_chart layout of the results tab.
                pie_chart.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                Toast.makeText(getContext(), "No reports found", Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            // Also covers the empty body returned after a failed fetch and a response without
            // SubjectArrays.
            Toast.makeText(getContext(), "No reports found", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
