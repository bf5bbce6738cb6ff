/*
 * Builds the parent dashboard for the child selected in ParentDetails and fills it from server
 * calls that run off the main thread. onCreateView wires the views, then either fetches the
 * dashboard for the current date right away or, when the local database has no timetable yet,
 * downloads the timetable first, stores it, and only then fetches the dashboard. Each loader
 * passes its response text back on the main thread to a parse method, which fills a
 * ParentDashboardData and redraws the tiles; if parsing fails, the tiles are reset to zeros.
 * Today's lectures come from the database, and first_lecture_index, shared by the arrow buttons
 * and refreshTimeTable, marks which lecture is shown as current. Tapping a tile replaces the
 * activity's ViewPager content with a single detail fragment.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.activity.MainActivityParent;
import com.sellanex.vtsmumbai.adapter.ViewPagerAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.GalleryData;
import com.sellanex.vtsmumbai.dlogic.ParentDashboardData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.ReportAttendanceBarData;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.sellanex.vtsmumbai.widgets.WidgetManager;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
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
 * Fragment used for the parent dashboard. It displays quick statistics for the selected child:
 * timetable, monthly attendance, today's attendance, homework, remarks, messages and gallery.
 * Users can navigate to the detail pages from here.
 */
public class  Fragment_ParentDashboard extends Fragment {
    /**
     * Loaded in onCreateView before findComponents runs, because findComponents applies it to the
     * homework, remark and message counters.
     */
    private Typeface font;
    private TextView school_name_tv, weekday_tv, current_lecture_time, current_lecture_subject,
            next_lecutre_time, next_lecture_subject, month_name, present_per, absent_per, late_per, halfday_per,
            attendance_status, student_name, hw_count_tv, remark_count_tv, message_count_tv,
            gallery_name, date_tv, date_title_tv, is_tv, toolbar_refresh,toolbar_date;
    private LinearLayout timetable_ll, next_lecture_ll, gallery_ll, attendance_ll,
            month_attendance_ll, hw_stats_ll, remarks_stats_ll, message_stats_ll;
    private ImageView next_lecture_img, previous_lec_img;

    /**
     * Holds the parsed response and the lecture pair on screen; loadDashboardData replaces it with
     * a fresh object on every load.
     */
    private ParentDashboardData parentDashboardData;
    /**
     * Targets for the count-up animation: the four monthly attendance percentages, rounded to
     * whole numbers, and the three item counts.
     */
    private int p_count, a_count, late_count, hd_count, hw_count, remark_count, message_count;
    /**
     * Current animation step for each target above; initDashboard zeroes them, and the runnable
     * raises each by one until it passes its target.
     */
    private int p_counter, a_counter, l_counter, hd_counter, hw_counter, remark_counter, message_counter;
    /**
     * Today's lectures, in the order getTimeTableOfDay returns them; null until initTimeTable
     * runs, which is why the arrow handlers check it.
     */
    private ArrayList<TimeTableData> timeTableClasses;
    /**
     * Index into timeTableClasses of the lecture shown as current; -1 means there are no lectures
     * or the last one has ended, and refreshTimeTable then shows the end-of-day view and hides
     * both arrows.
     */
    private int first_lecture_index = -1;
    private ViewFlipper viewFlipper;
    /**
     * Dashboard endpoint, built once in onCreateView and reused by every later load: the first
     * load, loads from the date picker and the load after a timetable download.
     */
    private String url;
    private RelativeLayout date_attendance_ll;
    private DatePickerDialog datePickerDialog;
    /**
     * Day whose dashboard is shown. It starts as now and changes only when a picked date is not in
     * the future and the network is up. It feeds the query date and the month label, but not the
     * timetable, which always uses today.
     */
    private Date date;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_parent_dashboard, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_parent_dashboard));
            parentDashboardData = new ParentDashboardData();
            font = Typeface.createFromAsset(getContext().getAssets(), "AlexandriaFLF.ttf");
            date = new Date();

            // Must run before resetDashboard and initTimeTable, since both write to views that
            // findComponents looks up; the reset leaves the tiles at zero until data arrives.
            findComponents(v);
            resetDashboard();
            initTimeTable();
            school_name_tv.setText(SchoolHelper.school_name.toUpperCase());
            // The division id is only needed for a timetable download; the dashboard request adds
            // the child's roll id inside the loader.
            int index = ParentDetails.getSelected_child_index();
            String std_div_id = ParentDetails.getChildDatas().get(index).getStd_div_id();
            url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_account_url) +
                    getResources().getString(R.string.account_get_dashboard);
            if(NetworkDetails.isNetworkAvailable(getContext())) {
                DbHandler dbHandler = new DbHandler(getContext());
                if(dbHandler.isTimeTableAvailable()) {
                    // Built from the old Date getters: getYear counts from 1900 and getMonth from
                    // 0, hence the +1900 and +1, and the parts are not zero-padded (month 3 and
                    // day 5 stay "3" and "5"), while the date picker path sends "yyyy-MM-dd".
                    String d1 = (date.getYear()+1900) + "-" + (date.getMonth()+1) + "-" + date.getDate();
                    // When a timetable is stored, only the dashboard is fetched, because
                    // initTimeTable has already drawn today's lectures from the database.
                    new DashBoardLoader().execute(url, d1);
                }
                else {
                    // This local url shadows the dashboard field; the timetable endpoint is used
                    // only here.
                    String url = SchoolHelper.parent_api_path + getString(R.string.api_parent_timetable_url) +
                            getString(R.string.account_get_parent_time_table);
                    // loadTimeTable starts the dashboard load once the rows are stored, so the two
                    // requests run one after the other.
                    new TimeTableLoader().execute(url, std_div_id);
                }
            }
            else
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
        }catch(Exception e){
            // Every failure above, including the deliberately thrown no-network message, ends in a
            // short toast carrying the exception message, and the view is still returned.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    /*
 * *findComponents() will use for find the component of view
 * */
    private void findComponents(View v) {
        // The toolbar views belong to the host activity, so they are looked up through getActivity
        // rather than on v; the title text comes from Helper's stored title.
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        toolbar_refresh=(TextView)getActivity().findViewById(R.id.toolbar_refresh);
        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        // Each tile handler that changes the pager builds its own new adapter, so this one is
        // replaced before it is ever set on the pager.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        toolbar_date =(TextView) getActivity().findViewById(R.id.toolbar_date);
        // "LLL" is the stand-alone short month name, so the toolbar shows a two-digit day, the
        // short month and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
        toolbar_date.setText(sdf.format(date));
        toolbar_date.setVisibility(View.VISIBLE);
        toolbar_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker always opens on today's date, whatever date is currently shown.
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog = new DatePickerDialog(getContext(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    try{
                                        // The old Date constructor takes the year minus 1900 and a
                                        // zero-based month, which matches DatePicker's
                                        // monthOfYear; the time is midnight, local time.
                                        Date d = new Date(year-1900, monthOfYear, dayOfMonth);
                                        // Midnight of the picked day is compared with now, so
                                        // today passes and any later day gets the toast and no
                                        // load.
                                        if(!d.after(new Date())) {
                                        if(NetworkDetails.isNetworkAvailable(getContext())) {
                                            // date is changed only on this path, so a refused pick
                                            // or a missing network leaves the shown date and
                                            // labels as they were.
                                            date = d;
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
                                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                            toolbar_date.setText(sdf.format(date));
                                            // A doubled single quote prints a literal apostrophe,
                                            // so the label reads short month, apostrophe,
                                            // two-digit year, then " Trend".
                                            SimpleDateFormat sdf2 = new SimpleDateFormat("LLL ''yy");
                                            month_name.setText((sdf2.format(date))+" Trend");
                                            SimpleDateFormat sdf3 = new SimpleDateFormat("dd LLL");
                                            date_tv.setText(sdf3.format(date));
                                            // A new loader is needed for each load, since an
                                            // AsyncTask can be executed once; it also brings its
                                            // own progress dialog.
                                            new DashBoardLoader().execute(url, sdf1.format(date));
                                        } else
                                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                        } else
                                            Toast.makeText(getContext(), "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                    }catch(Exception e){
                                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, year, month, day);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        timetable_ll = (LinearLayout) v.findViewById(R.id.timetable_ll);
        timetable_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Every tile handler keeps the same order: store the title, set
                    // MainActivityParent.icon_no, then hide the toolbar date and refresh views and
                    // send the "reload" broadcast through disableActivityMenus. This timetable
                    // tile stops there and leaves the pager untouched.
                    Helper.setPri_title("Timetable");
                    // icon_no is a static field on MainActivityParent, so the value is set on the
                    // class, not on an instance.
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();

                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        next_lecture_ll = (LinearLayout) v.findViewById(R.id.next_lecture_ll);
        gallery_ll = (LinearLayout) v.findViewById(R.id.gallery_ll);
        attendance_ll = (LinearLayout) v.findViewById(R.id.attendance_ll);
        month_attendance_ll = (LinearLayout) v.findViewById(R.id.month_attendance_ll);
        month_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Helper.setPri_title("My Report");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    // An adapter holding only the detail fragment is set on the activity's pager,
                    // which replaces the dashboard page with that fragment.
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyReport(), "My Report");
                    viewPager.setAdapter(adapter);
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        date_attendance_ll = (RelativeLayout)v.findViewById(R.id.date_attendance_ll);
        date_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Helper.setPri_title("My Attendance");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_My_Attendance(), "My Attendance");
                    viewPager.setAdapter(adapter);
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        hw_stats_ll = (LinearLayout) v.findViewById(R.id.hw_stats_ll);
        hw_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_homework));
                    MainActivityParent.icon_no = 5;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyHomework(), "My Homework");
                    viewPager.setAdapter(adapter);
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        message_stats_ll = (LinearLayout) v.findViewById(R.id.message_stats_ll);
        message_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Helper.setPri_title("PT Connect");
                    MainActivityParent.icon_no = 2;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
                    viewPager.setAdapter(adapter);
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        remarks_stats_ll = (LinearLayout) v.findViewById(R.id.remarks_stats_ll);
        remarks_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_remarks));
                    MainActivityParent.icon_no = 4;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyRemarks(), "My Remarks");
                    viewPager.setAdapter(adapter);
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        // The tap listener sits on the flipper itself, so tapping any gallery image opens the
        // gallery page.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Helper.setPri_title("Gallery");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();

                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Gallery(), "Gallery");
                    viewPager.setAdapter(adapter);
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        weekday_tv = (TextView) v.findViewById(R.id.weekday_tv);
        current_lecture_time = (TextView) v.findViewById(R.id.current_lecture_time);
        current_lecture_subject = (TextView) v.findViewById(R.id.current_lecture_subject);
        next_lecutre_time = (TextView) v.findViewById(R.id.next_lecutre_time);
        next_lecture_subject = (TextView) v.findViewById(R.id.next_lecture_subject);
        month_name = (TextView) v.findViewById(R.id.month_name);
        present_per = (TextView) v.findViewById(R.id.present_per);
        absent_per = (TextView) v.findViewById(R.id.absent_per);
        late_per = (TextView) v.findViewById(R.id.late_per);
        halfday_per = (TextView) v.findViewById(R.id.halfday_per);
        attendance_status = (TextView) v.findViewById(R.id.attendance_status);
        student_name = (TextView) v.findViewById(R.id.student_name);
        is_tv = (TextView) v.findViewById(R.id.is_tv);
        school_name_tv = (TextView) v.findViewById(R.id.school_name);
        date_tv = (TextView) v.findViewById(R.id.date_tv);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd LLL");
        // The date tile shows only day and short month of the shown date, and the date picker
        // updates it in the same format.
        date_tv.setText(sdf2.format(date));
        date_title_tv = (TextView) v.findViewById(R.id.date_title_tv);
        hw_count_tv = (TextView) v.findViewById(R.id.hw_count);
        // The custom font is applied only to the three counters.
        hw_count_tv.setTypeface(font);
        remark_count_tv = (TextView) v.findViewById(R.id.remark_count);
        remark_count_tv.setTypeface(font);
        message_count_tv = (TextView) v.findViewById(R.id.message_count);
        message_count_tv.setTypeface(font);
        gallery_name = (TextView) v.findViewById(R.id.gallery_name);

        previous_lec_img = (ImageView) v.findViewById(R.id.previous_lec_img);
        // Steps back one lecture and redraws; refreshTimeTable also updates which arrows are
        // visible.
        previous_lec_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (timeTableClasses != null) {
                        // At -1 the index stays -1, so once the day has ended the arrows cannot
                        // move back into it; both arrows are hidden then anyway.
                        if (first_lecture_index != -1 && first_lecture_index > 0)
                            first_lecture_index--;
                        refreshTimeTable();
                    }
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        next_lecture_img = (ImageView) v.findViewById(R.id.next_lecture_img);
        next_lecture_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (timeTableClasses != null) {
                        // Stops at the last index so that timeTableClasses.get never goes out of
                        // range; at the last lecture the next tile is left blank.
                        if (first_lecture_index != -1 && first_lecture_index + 1 < timeTableClasses.size())
                            first_lecture_index++;
                        refreshTimeTable();
                    }
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    * *initDashboard() will use for initialization of all dashboard parts like attendance,
     **	message count, my report etc.
    * */
    private void initDashboard() {
        try{
            // Only the part of the child's name before the first space is shown; a name with no
            // space is shown whole.
            String stud_name = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name();
            {
                if (stud_name.indexOf(" ") != -1)
                    student_name.setText(stud_name.substring(0, stud_name.indexOf(" ")));
                else
                    student_name.setText(stud_name);
            }
            // Runs the timetable lookup again, so the current lecture follows the clock at the
            // time each dashboard load finishes.
            initTimeTable();
            attendance_ll.setVisibility(View.VISIBLE);
            // A total of "0" days means no attendance for the month, so the bars are hidden;
            // otherwise each label starts at 0% for the animation.
            if (!parentDashboardData.getReportAttendanceBarData().getTotal_days().equalsIgnoreCase("0")) {
                attendance_ll.setVisibility(View.VISIBLE);
                present_per.setText("0%");
                absent_per.setText("0%");
                late_per.setText("0%");
                halfday_per.setText("0%");
            }
            else {
                attendance_ll.setVisibility(View.GONE);
            }

            // Density converts dp to pixels. Each bar label sits (100 - percent) dp below the top,
            // so at 0% it is 100 dp down; at density 2.0 that is 200 px.
            final float scale = getResources().getDisplayMetrics().density;
            int dpWidthInPx = (int) (100 * scale);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) present_per.getLayoutParams();
            params.setMargins(0, dpWidthInPx, 0, 0);
            present_per.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
            params.setMargins(0, dpWidthInPx, 0, 0);
            absent_per.setLayoutParams(params1);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) late_per.getLayoutParams();
            params.setMargins(0, dpWidthInPx, 0, 0);
            late_per.setLayoutParams(params2);
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
            params.setMargins(0, dpWidthInPx, 0, 0);
            halfday_per.setLayoutParams(params3);

            // Zeroed on every load, so a reload after a date change replays the animation from
            // zero.
            p_counter = 0;
            a_counter = 0;
            l_counter = 0;
            hd_counter = 0;
            hw_counter = 0;
            remark_counter = 0;
            message_counter = 0;

            // The percentages arrive as text and may carry decimals; "66.7" rounds to 67. Empty or
            // non-numeric text throws NumberFormatException, which is caught below with a toast,
            // and the steps after it are skipped.
            p_count = (int)Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getPresent()));
            a_count = (int)Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getAbsent()));
            late_count = (int)Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getLate()));
            hd_count = (int)Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getHalfday()));
            // The counts must be whole-number strings: "3.0" or an empty string from a missing key
            // throws here.
            hw_count = Integer.parseInt(parentDashboardData.getHwCount());
            remark_count = Integer.parseInt(parentDashboardData.getRemarksCount());
            message_count = Integer.parseInt(parentDashboardData.getMessageCount());
            SimpleDateFormat sdf1 = new SimpleDateFormat("LLL ''yy");
            month_name.setText((sdf1.format(date))+" Trend");

            // The string "null" is the marker loadDashboardData stores when the response has no
            // Attendance object, so this compares text, not a null reference.
            if (!parentDashboardData.getAttendanceStatus().equalsIgnoreCase("null")) {
                is_tv.setText("is");
                // The code "HD" is spelled out; any other status text is shown as it was sent.
                if (parentDashboardData.getAttendanceStatus().equals("HD"))
                    attendance_status.setText("Half Day");
                else
                    attendance_status.setText(parentDashboardData.getAttendanceStatus());
            } else {
                is_tv.setText("is");
                attendance_status.setText("Not marked");
            }

            // The counters start at 0 and count up from there, so the tiles never flash the final
            // values first.
            hw_count_tv.setText("" + hw_counter);
            remark_count_tv.setText("" + remark_counter);
            message_count_tv.setText("" + message_counter);

            // Animates the percentages and counters up to their values, one step every 10 ms
            final Handler handler = new Handler();
            // Each run moves every counter that is still at or below its target up by one. A
            // target of 0 therefore still gets one step that shows 0. The slowest target decides
            // how long the animation lasts: a count of 100 takes 101 steps, about a second at 10
            // ms each.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (p_counter <= p_count) {
                        present_per.setText(p_counter + "%");
                        // The margin shrinks as the counter grows, so the label rises: at 30% and
                        // density 2.0 it is (100 - 30) * 2.0 = 140 px.
                        int dpWidthInPx = (int) ((100 - p_counter) * scale);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) present_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx, 0, 0);
                        present_per.setLayoutParams(params);
                        p_counter++;
                    }

                    if (a_counter <= a_count) {
                        absent_per.setText(a_counter + "%");
                        int dpWidthInPx = (int) ((100 - a_counter) * scale);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx, 0, 0);
                        absent_per.setLayoutParams(params);
                        a_counter++;
                    }

                    if (l_counter <= late_count) {
                        late_per.setText(l_counter + "%");
                        int dpWidthInPx = (int) ((100 - l_counter) * scale);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) late_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx, 0, 0);
                        late_per.setLayoutParams(params);
                        l_counter++;
                    }

                    if (hd_counter <= hd_count) {
                        halfday_per.setText(hd_counter + "%");
                        int dpWidthInPx = (int) ((100 - hd_counter) * scale);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx, 0, 0);
                        halfday_per.setLayoutParams(params);
                        hd_counter++;
                    }
                    if (hw_counter <= hw_count)
                        hw_count_tv.setText("" + (hw_counter++));
                    if (remark_counter <= remark_count)
                        remark_count_tv.setText("" + (remark_counter++));
                    if (message_counter <= message_count)
                        message_count_tv.setText("" + (message_counter++));

                    // Stops only when all seven counters have passed their targets; until then the
                    // runnable posts itself again.
                    if (p_counter > p_count && a_counter > a_count && l_counter > late_count &&
                            hd_counter > hd_count && hw_counter > hw_count && remark_counter > remark_count &&
                            message_counter > message_count) {
                        handler.removeCallbacks(this);
                    } else {
                        handler.postDelayed(this, 10);
                    }
                }
            };
            // The first step runs at once; the Handler was created on the main thread
            // (initDashboard runs from onPostExecute), so later steps also run there and may touch
            // the views.
            runnable.run();

            // Only the first gallery entry, with its title and its images, is shown; any later
            // entries are parsed but not used here.
            if (parentDashboardData.getGalleryDatas().size() > 0) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                // Each image fades in over 2.5 seconds, and the flipper moves to the next image
                // every 10 seconds.
                animation.setDuration(2500);
                viewFlipper.setInAnimation(animation); //Sets the flipping animation from other image.
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out)); //Sets the flipping animation to other image.
                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(10*1000);
                gallery_ll.setVisibility(View.VISIBLE);
                gallery_name.setText(parentDashboardData.getGalleryDatas().get(0).getTitle());
                // Clears the previous load's images so that a reload does not add the same images
                // a second time.
                viewFlipper.removeAllViews();

                for (int i = 0; i < parentDashboardData.getGalleryDatas().get(0).getImage_list().size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each URL joins the backend path stored in the database, the gallery path
                    // resource and the image name; the placeholder drawable shows while the image
                    // downloads.
                    String url = new DbHandler(getContext()).getSchoolBackendPath() +
                            getResources().getString(R.string.gallery_path) + parentDashboardData.getGalleryDatas().get(0).getImage_list().get(i);
                    // The names already had their spaces replaced during parsing, so this only
                    // changes spaces that come from the backend path or the resource.
                    url = url.replace(" ", "%20");
                    UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.loading_image);
                    viewFlipper.addView(imageView);
                }
                // Starts cycling through the added images; with a single image the flipper keeps
                // showing it.
                viewFlipper.startFlipping();

            }
            else {
                gallery_ll.setVisibility(View.GONE);
            }
        }catch(Exception e){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * *loadDashboardData() parses the dashboard response and initializes the dashboard with it
    * */
    private void loadDashboardData(String s) {
        JSONObject responseObj, jsonObject;
        try {
            // Count fields use optString, which gives "" for a missing key, but a missing
            // MonthlyAttendance, Gallery or Image array throws JSONException. An empty or
            // unreadable body, which the loaders return when the request fails, also fails here
            // and ends in the reset branch.
            responseObj = new JSONObject(s);
            ReportAttendanceBarData reportAttendanceBarData;
            parentDashboardData = new ParentDashboardData();
            parentDashboardData.setHwCount(responseObj.optString("HomeworkCount"));
            parentDashboardData.setRemarksCount(responseObj.optString("RemarkCount"));
            parentDashboardData.setMessageCount(responseObj.optString("PrincipalMessage"));
            // isNull is true both for a missing key and for a JSON null, and either one stores the
            // "null" marker.
            if (!responseObj.isNull("Attendance"))
                parentDashboardData.setAttendanceStatus(responseObj.optJSONObject("Attendance").optString("Status"));
            else
                parentDashboardData.setAttendanceStatus("null");

            //Setting values of Monthly Attandance
            reportAttendanceBarData = new ReportAttendanceBarData();
            // Only the first element of MonthlyAttendance is read; an empty array throws and
            // resets the dashboard.
            jsonObject = responseObj.getJSONArray("MonthlyAttendance").getJSONObject(0);
            reportAttendanceBarData.setTotal_days(jsonObject.optString("NoOfDays"));
            // With zero days the percentages are forced to "0", so parseDouble in initDashboard
            // always gets valid text in this case.
            if (!reportAttendanceBarData.getTotal_days().equalsIgnoreCase("0")) {
                reportAttendanceBarData.setPresent(jsonObject.optString("P_Percent"));
                reportAttendanceBarData.setAbsent(jsonObject.optString("A_Percent"));
                reportAttendanceBarData.setLate(jsonObject.optString("L_Percent"));
                reportAttendanceBarData.setHalfday(jsonObject.optString("HD_Percent"));
            }
            else {
                reportAttendanceBarData.setPresent("0");
                reportAttendanceBarData.setAbsent("0");
                reportAttendanceBarData.setLate("0");
                reportAttendanceBarData.setHalfday("0");
            }
            parentDashboardData.setReportAttendanceBarData(reportAttendanceBarData);

            //Getting gallery details
            JSONArray jsonArray = responseObj.getJSONArray("Gallery");
            ArrayList<GalleryData> galleryDatas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                GalleryData galleryData = new GalleryData();
                jsonObject = jsonArray.getJSONObject(i);
                galleryData.setTitle(jsonObject.optString("Title"));
                galleryData.setDate(jsonObject.optString("Date"));
                JSONArray image_array = jsonObject.getJSONArray("Image");
                ArrayList<String> imageList = new ArrayList<>();
                for (int n = 0; n < image_array.length(); n++) {
                    String image_path = image_array.getJSONObject(n).optString("ImageName");
                    // Spaces become %20 so that image names containing spaces still form valid
                    // URLs.
                    image_path = image_path.replace(" ", "%20");
                    imageList.add(image_path);
                }
                galleryData.setImage_list(imageList);
                galleryDatas.add(galleryData);
            }
            parentDashboardData.setGalleryDatas(galleryDatas);
            // initDashboard reads the fields set above, so it must come after setGalleryDatas.
            initDashboard();
        }catch(JSONException je){
            // Both catch branches act the same way: the tiles go back to zeros and the no-internet
            // message is shown, whatever the real cause.
            resetDashboard();
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch(Exception e){
            resetDashboard();
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * *resetDashboard() will use for rest the item of the dashboard
    * */
    private void resetDashboard() {
        try {
            // The timetable tile and the child's name are left as they are; only the attendance,
            // the counters and the gallery are cleared.
            month_name.setText("Month Attendance not available");
            attendance_ll.setVisibility(View.GONE);
            attendance_status.setText("");
            hw_count_tv.setText("0");
            remark_count_tv.setText("0");
            message_count_tv.setText("0");
            gallery_ll.setVisibility(View.GONE);
        }catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /*
    * *initTimeTable() loads today's timetable and finds the lecture running now
    * */
    private void initTimeTable() {
        try {

            // Reset first, so that an empty day or an exception leaves the index at -1.
            first_lecture_index = -1;
            // "EEEE" gives the full weekday name of the device's current day in the default
            // locale. That name is the key for getTimeTableOfDay, and loadTimeTable stores rows
            // under the names in R.array.tab_bar, so the two sets of names must match.
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
            String weekday_name = formatter.format(new Date());
            weekday_tv.setText(weekday_name);
            DbHandler dbHandler = new DbHandler(getContext());
            timeTableClasses = dbHandler.getTimeTableOfDay(weekday_name);
            if (timeTableClasses.size() > 0) {
                timetable_ll.setVisibility(View.VISIBLE);
                first_lecture_index = 0;
                Date date_time = new Date();
                // Before a lecture, at the start of the day or in a break, that lecture is shown
                // as current. Inside a lecture's start/end window, that lecture is current. Past
                // the last lecture without a match, it becomes -1.
                for (int i = 0; i < timeTableClasses.size(); i++) {
                    // Start and end become full Date values by joining the weekday's date, in
                    // day/month/year form, with the lecture's time string through DateUtility.
                    Date start_time = DateUtility.getDateFromString(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(weekday_name)),
                            "/", timeTableClasses.get(i).getStartTime());
                    Date end_time = DateUtility.getDateFromString(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(weekday_name)),
                            "/", timeTableClasses.get(i).getEndTime());
                    // Worked case: with lectures at 9:00–9:45 and 9:45–10:30 and the clock at
                    // 9:50, the first lecture matches neither test and is not the last, so the
                    // loop moves on; the second contains 9:50, so the index is 1. At 11:00 the
                    // loop reaches the last lecture and sets -1.
                    if (date_time.getTime() < start_time.getTime()) {
                        first_lecture_index = i;
                        break;
                    }
                    else if (date_time.getTime() >= start_time.getTime() && date_time.getTime() < end_time.getTime()) {
                        first_lecture_index = i;
                        break;
                    }
                    else if (i == timeTableClasses.size()-1)
                        first_lecture_index = -1;

                }
                // Called even when the index is -1, so that the end-of-day view is drawn.
                refreshTimeTable();
            } else
                timetable_ll.setVisibility(View.GONE);
        }catch(Exception e){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /*
    * *refreshTimeTable() shows the current and next lecture of the timetable
    * */
    private void refreshTimeTable() {
        // At -1 the lecture pair already stored in parentDashboardData is left as it was; the
        // block at the end of this method then overwrites the texts.
        if (first_lecture_index != -1) {
            timetable_ll.setVisibility(View.VISIBLE);
            parentDashboardData.setCurrentLecture(timeTableClasses.get(first_lecture_index));
            // After the last lecture there is no next one, so the next tile is blanked below.
            if (first_lecture_index + 1 < timeTableClasses.size())
                parentDashboardData.setNextLecture(timeTableClasses.get(first_lecture_index + 1));
            else
                parentDashboardData.setNextLecture(null);
        }
        if (parentDashboardData.getCurrentLecture() != null) {
            current_lecture_time.setText(parentDashboardData.getCurrentLecture().getStartTime() + "\n" +
                    parentDashboardData.getCurrentLecture().getEndTime());
            current_lecture_subject.setText(parentDashboardData.getCurrentLecture().getSubjectName());
        } else {
            current_lecture_time.setText("");
            current_lecture_subject.setText("");
        }
        if (parentDashboardData.getNextLecture() != null) {
            next_lecutre_time.setText(parentDashboardData.getNextLecture().getStartTime() + "\n" +
                    parentDashboardData.getNextLecture().getEndTime());
            next_lecture_subject.setText(parentDashboardData.getNextLecture().getSubjectName());
        } else {
            next_lecutre_time.setText("");
            next_lecture_subject.setText("");
        }
        // The arrows are set before the end-of-day block, which then hides both whatever this call
        // decided.
        toggleNextPrevButtons();

        // In the end-of-day view a non-empty list shows a three-line "School Day Ends" in 17 sp
        // text with the subject hidden, and the next tile gets the smile drawable as its
        // background.
        if (first_lecture_index == -1) {
            current_lecture_subject.setText("");
            if (timeTableClasses.size() > 0) {
                current_lecture_time.setText("\nSchool Day\nEnds");
                current_lecture_time.setTextSize(17);
                current_lecture_subject.setVisibility(View.GONE);
            }
            next_lecture_ll.setBackground(getResources().getDrawable(R.drawable.smile_icon));
            next_lecutre_time.setText("");
            next_lecture_subject.setText("");
            next_lecture_img.setVisibility(View.INVISIBLE);
            previous_lec_img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * *Method to show next previous button for timetable
     */
    private void toggleNextPrevButtons() {
        try {

            // The previous arrow shows only above index 0, so it is hidden at the first lecture
            // and at -1.
            if (first_lecture_index > 0)
                previous_lec_img.setVisibility(View.VISIBLE);
            else
                previous_lec_img.setVisibility(View.INVISIBLE);

            // At -1 this test passes for any non-empty list, which is why refreshTimeTable hides
            // both arrows again in that state.
            if (first_lecture_index + 1 < timeTableClasses.size())
                next_lecture_img.setVisibility(View.VISIBLE);
            else
                next_lecture_img.setVisibility(View.INVISIBLE);
        }catch(Exception e){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * *disableActivityMenus() will use for reset the menu and reload the menu
    * */
    private void disableActivityMenus() {
        try {

            // Hides the toolbar date and refresh controls that belong to the dashboard, then sends
            // a broadcast with the action "reload" to any receiver registered for it.
            toolbar_date.setVisibility(View.INVISIBLE);
            toolbar_refresh.setVisibility(View.INVISIBLE);
            Intent intent = new Intent("reload");
            getContext().sendBroadcast(intent);
        }catch(Exception e){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the stored timetable with the downloaded week, refreshes the home-screen widget and
     * then starts the dashboard load for the shown date.
     */
    private void loadTimeTable(String response) {
        JSONObject jsonObject;

        try {

            jsonObject = new JSONObject(response);
            DbHandler dbHandler = new DbHandler(getContext());
            // All stored rows are deleted before parsing, so no lecture from an earlier download
            // remains alongside the new ones.
            dbHandler.deleteTimeTables();
            String[] weekdays = getResources().getStringArray(R.array.tab_bar);
            // Every entry of tab_bar except the last is read as a weekday key; each must map to an
            // array in the response, or getJSONArray throws and the loop stops.
            for (int j = 0; j < weekdays.length - 1; j++) {
                JSONArray timetableArr = jsonObject.getJSONArray(weekdays[j]);
                for (int i = 0; i < timetableArr.length(); i++) {
                    TimeTableData timeTable = new TimeTableData();
                    JSONObject lectObj = timetableArr.getJSONObject(i);
                    timeTable.setWeekdayName(weekdays[j]);
                    timeTable.setLecture_no(lectObj.optString("LectureNoId").toString());
                    timeTable.setTeacherId(lectObj.optString("TeacherId").toString());
                    timeTable.setStandardName("");
                    timeTable.setStandardDiv("");
                    timeTable.setSubjectName(lectObj.optString("SubjectName").toString());
                    timeTable.setStartTime(lectObj.optString("StartTime").toString());
                    timeTable.setEndTime(lectObj.optString("EndTime").toString());
                    timeTable.setStdDivId("");
                    String subject_id = lectObj.optString("SubjectId").toString();
                    timeTable.setSubjectId(subject_id);
                    // getBoolean throws when a flag is missing or not a boolean, which ends the
                    // load at that lecture with the no-internet toast.
                    timeTable.setHomewrok_present(lectObj.getBoolean("HomeworkFlag"));
                    timeTable.setRemark_present(lectObj.getBoolean("RemarkFlag"));
                    dbHandler.addTimeTable(timeTable);

                }
            }
            // The widget reads from the same database, so it is refreshed only after all rows are
            // added.
            WidgetManager.updateWidget(getContext());
            String d1 = (date.getYear()+1900)+"-"+(date.getMonth()+1)+"-"+date.getDate();
            // The new rows appear on screen once this load finishes, because initDashboard calls
            // initTimeTable.
            new DashBoardLoader().execute(url, d1);
            GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_timetable),
                    getResources().getString(R.string.eve_timetable_refreshed));
        } catch (JSONException je) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress dialog is created together with the task; dismissing it, whether by the user or
     * in onPostExecute, calls cancel(true).
     */
    private class TimeTableLoader extends AsyncTask<String, Void, String> {
        final Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // If the user dismisses the dialog while the request is still running, the task is
            // cancelled, onPostExecute is skipped, and nothing is stored.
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
            HttpClient httpclient = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // The division id from the caller and the selected child's roll id are added to
                // the query without any URL encoding.
                urls[0] = urls[0]+"?StdDivId="+urls[1]+"&StdDivRollId="+ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                request.setURI(new URI(urls[0]));
                HttpResponse response = httpclient.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // readLine drops the line breaks, so the body comes back as one joined string,
                // which the JSON parser still accepts.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                SchoolStuff.log("timetable", sb.toString());
                in.close();
            } catch (Exception e) {
                // Errors are only logged here; whatever was read so far, possibly nothing, is
                // returned, and the parse step then shows the toast.
                SchoolStuff.log("timetable", "" + e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // A new client is made for every request, so its connection manager is shut down
                // each time.
                httpclient.getConnectionManager().shutdown();
                // Returning from finally hands back the buffer on every path, including after an
                // exception.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            loadTimeTable(s);
        }
    }

    private class DashBoardLoader extends AsyncTask<String, Void, String> {
        /**
         * Unlike TimeTableLoader, this task sets its dismiss listener in the constructor, before
         * the dialog is shown.
         */
        private SchoolStuffDialog dialog = new SchoolStuffDialog(getContext());
        public DashBoardLoader() {
            super();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient httpclient = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // Sends the date in whichever format the caller built it, along with the selected
                // child's roll id; a child switched while the task waits is read at the moment it
                // runs.
                urls[0] = urls[0]+"?Date="+urls[1]+"&stadDivRollNoId="+ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                SchoolStuff.log("testdate",""+urls[0]);
                request.setURI(new URI(urls[0]));
                HttpResponse response = httpclient.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                SchoolStuff.log("dashboard", "" + e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                httpclient.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // The dialog is closed before parsing, so any error toast from loadDashboardData is
            // not covered by it.
            dialog.dismiss();
            loadDashboardData(s);
        }
    }
}
