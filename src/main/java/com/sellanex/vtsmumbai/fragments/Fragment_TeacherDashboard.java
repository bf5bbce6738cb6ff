/*
 * Builds a teacher's home dashboard. On creation it binds views from this fragment and from the
 * host activity's toolbar, shows today's lectures from the local database, and starts a background
 * request for the chosen day. The JSON reply is parsed into a TeacherDashboardData. initDashboard
 * then picks the rows for the selected class (std_div_id) and animates the counters and bars up to
 * the parsed values with Handler-posted Runnables. The date picker and the class picker both lead
 * back into that same load-and-render path. Tapping a tile sets Helper's title and
 * MainActivityTeacher.icon_no, broadcasts "reload", and most tiles swap the activity's ViewPager
 * adapter for another page.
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.activity.Attendance;
import com.sellanex.vtsmumbai.activity.MainActivityTeacher;
import com.sellanex.vtsmumbai.adapter.ViewPagerAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.GalleryData;
import com.sellanex.vtsmumbai.dlogic.ReportAttendanceBarData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.dlogic.TeacherDashboardData;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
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
 * The view fields are assigned only in findComponents, so every method that touches them depends
 * on findComponents having run first in onCreateView.
 */
public class Fragment_TeacherDashboard extends Fragment {

    private TextView toolbar_refresh;
    private TextView toolbar_date;
    private ViewFlipper viewFlipper;
    private LinearLayout timetable_ll;
    private LinearLayout gallery_ll;
    private LinearLayout select_class_ll;
    private LinearLayout attendance_ll;
    private LinearLayout next_lecture_ll;
    private LinearLayout month_attendance_ll;
    private LinearLayout date_attendance_ll;
    private LinearLayout hw_stats_ll;
    private LinearLayout message_stats_ll;
    private LinearLayout remarks_stats_ll;
    private TextView class_name_tv;
    private TextView weekday_tv;
    private TextView current_lecture_time;
    private TextView current_lecture_subject;
    private TextView current_lecture_class;
    private TextView next_lecutre_time;
    private TextView next_lecture_subject;
    private TextView next_lecture_class;
    private TextView month_name;
    private TextView present_per;
    private TextView absent_per;
    private TextView late_per;
    private TextView halfday_per;
    private TextView school_name_tv;
    private TextView date_tv;

    private TextView student_count;
    private TextView total_present;
    private TextView total_absent;
    private TextView total_late;
    private TextView total_halfday;

    private ImageView next_lecture_img;
    private ImageView previous_lec_img;
    /**
     * The day whose attendance is requested and labelled. It starts as the moment of creation and
     * is replaced only by a past-or-today pick in the date picker. The timetable ignores it and
     * always uses the device's current weekday.
     */
    private Date date;
    private DatePickerDialog datePickerDialog;

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Replaced by a new object on every successful parse. Besides the server data it also carries
     * the current and next lecture that refreshTimeTable picks from timeTableClasses.
     */
    private TeacherDashboardData teacherDashboardData;
    private ArrayList<TimeTableData> timeTableClasses;
    /**
     * Index into timeTableClasses of the lecture shown in the "current" slot. -1 means the day has
     * no lecture left, or that no timetable has been picked yet. The arrow buttons keep it between
     * 0 and size - 1.
     */
    private int first_lecture_index = -1;
    private Typeface font;

    private TextView hw_count_tv;
    private TextView remark_count_tv;
    private TextView message_count_tv;

    private TextView gallery_name;
    /**
     * Id of the class whose attendance is shown. It is used to look up rows in both attendance
     * lists and is passed to the Attendance screen. It stays null for a teacher with no class, and
     * initDashboard skips the attendance lookups in that case.
     */
    private String std_div_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_teacher_dashboard, container, false);

        try {

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_teacher_dashboard));
            // An empty holder exists before any reply arrives, so initTimeTable and
            // refreshTimeTable can store lectures in it right away.
            teacherDashboardData = new TeacherDashboardData();
            font = Typeface.createFromAsset(getContext().getAssets(), "AlexandriaFLF.ttf");
            // findComponents formats this field into the toolbar and date labels, so it must be
            // set before that call.
            date = new Date();
            findComponents(v);
            // Attendance, class selector and gallery stay hidden and the counters read 0 until a
            // reply is parsed. Both calls need the views bound just above.
            resetDashboard();
            initTimeTable();

            // With several classes the first one is preselected and the label becomes a picker.
            // The shared static index is kept in step so the report page gets the same class.
            if (Teacher.getClass_teacher_count() > 1) {
                std_div_id = Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();
                class_name_tv.setText("Class " + Teacher.getClassTeacherClassDatas().get(0).getStd_name() + " " + Teacher.getClassTeacherClassDatas().get(0).getDiv_name() + " Attendance");
                Fragment_Class_Report.selected_std_div_index = 0;
                class_name_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The month-picker dialog layout is reused. Its list shows the
                            // classes, each through the item's toString via ArrayAdapter.
                            final Dialog d = new Dialog(getContext());
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.dialog_month_picker);
                            TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                            title_tv.setText("Select Class");
                            ListView class_lv = (ListView) d.findViewById(R.id.month_lv);
                            ArrayAdapter<ClassTeacherClassData> arrayAdapter = new ArrayAdapter<ClassTeacherClassData>(getContext(), R.layout.dialog_month_picker_text, Teacher.getClassTeacherClassDatas());
                            class_lv.setAdapter(arrayAdapter);
                            d.show();
                            class_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // Picking a class re-renders from the data already loaded,
                                    // without a new request. std_div_id must be updated before
                                    // initDashboard, because initDashboard looks up attendance
                                    // rows by it.
                                    try {
                                        class_name_tv.setText("Class " + Teacher.getClassTeacherClassDatas().get(position).getStd_name() + " " + Teacher.getClassTeacherClassDatas().get(position).getDiv_name() + " Attendance");
                                        std_div_id = Teacher.getClassTeacherClassDatas().get(position).getStd_div_id();
                                        d.dismiss();
                                        Fragment_Class_Report.selected_std_div_index = position;
                                        initDashboard();
                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                            d.setCancelable(true);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), " " + e.getCause(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (Teacher.getClass_teacher_count() == 1) {
                // With exactly one class no listener is attached and the label's drawables are
                // removed. With no class neither branch runs and std_div_id stays null.
                std_div_id = Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();
                class_name_tv.setText("Class " + Teacher.getClassTeacherClassDatas().get(0).getStd_name() + " " + Teacher.getClassTeacherClassDatas().get(0).getDiv_name() + " Attendance");
                class_name_tv.setCompoundDrawables(null, null, null, null);
            }

            school_name_tv.setText(SchoolHelper.school_name.toUpperCase());
            // Month and day are not zero-padded here, so a single-digit month or day is sent as
            // one digit. The date picker sends the padded yyyy-MM-dd form instead.
            String d = "" + (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate();
            // Kept in a field so the date picker can start a new load against the same endpoint.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_account_url) + getResources().getString(R.string.account_get_dashboard);
            // Throwing here skips the loader, and the catch below shows the message.
            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            // The loader expects the base url in slot 0 and the date string in slot 1.
            new DashBoardLoader().execute(url, d);

        } catch (Exception e) {
            // The numeric prefixes on the other toasts tell which method raised the error; this
            // one shows the exception's message, e.g. the no-internet text thrown above.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

        }

        return v;
    }

    /**
     * Looks up toolbar_title, toolbar_refresh, pager and toolbar_date in the host activity, so
     * that activity's layout must contain them. It also binds this fragment's views and attaches
     * every click listener.
     */
    private void findComponents(View v) {

        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        toolbar_refresh = (TextView) getActivity().findViewById(R.id.toolbar_refresh);
        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        // Only a placeholder. Each tile that opens another page builds its own adapter before
        // setting it on the pager.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        toolbar_date = (TextView) getActivity().findViewById(R.id.toolbar_date);
        // LLL is the stand-alone abbreviated month name, so this label reads day, short month,
        // four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
        toolbar_date.setText(sdf.format(date));
        toolbar_date.setVisibility(View.VISIBLE);
        toolbar_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker always opens on the device's today, not on the day currently
                    // selected.
                    final Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The deprecated Date constructor takes years since 1900 and a
                                // 0-based month, which matches the picker's monthOfYear. The time
                                // is midnight, so picking today gives a moment not after now and
                                // passes, while tomorrow's midnight is after now and is refused.
                                Date d = new Date((year - 1900), monthOfYear, dayOfMonth);
                                if (!d.after(new Date())) {
                                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    // The field and labels change only after the network check
                                    // passes, so a failed check leaves the previous day shown.
                                    date = d;
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                    toolbar_date.setText(sdf.format(date));
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("LLL ''yy");
                                    month_name.setText(sdf2.format(date) + " Trend");
                                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd LLL");
                                    date_tv.setText(sdf3.format(date));
                                    new DashBoardLoader().execute(url, sdf1.format(date));
                                } else {
                                    Toast.makeText(getContext(), "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        timetable_ll = (LinearLayout) v.findViewById(R.id.timetable_ll);
        // Sets the title and icon number and calls disableActivityMenus. Unlike the tiles below,
        // it sets no adapter on the pager.
        timetable_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Helper.setPri_title("Timetable");
                    MainActivityTeacher.icon_no = 0;
                    disableActivityMenus();
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        next_lecture_ll = (LinearLayout) v.findViewById(R.id.next_lecture_ll);
        gallery_ll = (LinearLayout) v.findViewById(R.id.gallery_ll);
        attendance_ll = (LinearLayout) v.findViewById(R.id.attendance_ll);
        month_attendance_ll = (LinearLayout) v.findViewById(R.id.month_attendance_ll);
        // Opens the class report page in the activity's pager. The class it concerns was stored
        // earlier in Fragment_Class_Report.selected_std_div_index.
        month_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Helper.setPri_title("Reports");
                    MainActivityTeacher.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Class_Report(), "Report");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        date_attendance_ll = (LinearLayout) v.findViewById(R.id.date_attendance_ll);
        // Starts the Attendance screen for the selected class. The class label stored in Helper
        // comes from getClassName and is empty when no class matches std_div_id.
        date_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(getContext(), Attendance.class);
                    i.putExtra("std_div_id",std_div_id);
                    Helper.setMy_Class(getClassName(std_div_id));
                    getContext().startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        hw_stats_ll = (LinearLayout) v.findViewById(R.id.hw_stats_ll);
        // Homework and remarks both open Fragment_MyClass. They differ only in the toolbar title
        // and icon_no, 5 here and 4 for remarks.
        hw_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_hw));
                    MainActivityTeacher.icon_no = 5;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyClass(), "My Class");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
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
                    MainActivityTeacher.icon_no = 2;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    // A teacher with no class gets the received-messages page, and a class teacher
                    // gets the class-teacher page.
                    if(Teacher.getClass_teacher_count()==0) {
                        adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
                    } else {
                        adapter.addFragment(new Fragment_PTC_ClassTeacher(), "PT Connect");
                    }
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        remarks_stats_ll = (LinearLayout) v.findViewById(R.id.remarks_stats_ll);
        remarks_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_remarks));
                    MainActivityTeacher.icon_no = 4;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyClass(), "My Class");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        select_class_ll = (LinearLayout) v.findViewById(R.id.select_class_ll);
        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        // The listener sits on the flipper itself, so tapping any gallery image opens the gallery
        // page.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Helper.setPri_title("Gallery");
                    MainActivityTeacher.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Gallery(), "Gallery");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        weekday_tv = (TextView) v.findViewById(R.id.weekday_tv);
        current_lecture_time = (TextView) v.findViewById(R.id.current_lecture_time);
        current_lecture_subject = (TextView) v.findViewById(R.id.current_lecture_subject);
        current_lecture_class = (TextView) v.findViewById(R.id.current_lecture_class);
        next_lecutre_time = (TextView) v.findViewById(R.id.next_lecutre_time);
        next_lecture_subject = (TextView) v.findViewById(R.id.next_lecture_subject);
        next_lecture_class = (TextView) v.findViewById(R.id.next_lecture_class);
        month_name = (TextView) v.findViewById(R.id.month_name);
        present_per = (TextView) v.findViewById(R.id.present_per);
        absent_per = (TextView) v.findViewById(R.id.absent_per);
        late_per = (TextView) v.findViewById(R.id.late_per);
        halfday_per = (TextView) v.findViewById(R.id.halfday_per);
        school_name_tv = (TextView) v.findViewById(R.id.school_name);
        date_tv = (TextView) v.findViewById(R.id.date_tv);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd LLL");
        // Shows the day and short month of the selected date, and is updated again whenever a new
        // date is picked.
        date_tv.setText(sdf2.format(date));

        hw_count_tv = (TextView) v.findViewById(R.id.hw_count);
        // The font was loaded in onCreateView before findComponents ran, so it is ready here.
        hw_count_tv.setTypeface(font);
        remark_count_tv = (TextView) v.findViewById(R.id.remark_count);
        remark_count_tv.setTypeface(font);
        message_count_tv = (TextView) v.findViewById(R.id.message_count);
        message_count_tv.setTypeface(font);

        gallery_name = (TextView) v.findViewById(R.id.gallery_name);
        previous_lec_img = (ImageView) v.findViewById(R.id.previous_lec_img);
        // Moves the current slot one lecture back, stopping at 0; for example index 2 becomes 1.
        // With index -1 nothing moves, but refreshTimeTable still runs.
        previous_lec_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (timeTableClasses != null) {
                        if (first_lecture_index != -1) {
                            if (first_lecture_index > 0) {
                                first_lecture_index--;
                            }
                        }
                        refreshTimeTable();

                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        next_lecture_img = (ImageView) v.findViewById(R.id.next_lecture_img);
        // Moves forward only while another lecture follows. With 5 lectures, index 3 becomes 4,
        // and index 4 stays at 4.
        next_lecture_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (timeTableClasses != null) {
                        if (first_lecture_index != -1) {
                            if (first_lecture_index + 1 < timeTableClasses.size()) {
                                first_lecture_index++;
                            }
                        }
                        refreshTimeTable();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        student_count = (TextView) v.findViewById(R.id.student_count);
        student_count.setTypeface(font);

        total_present = (TextView) v.findViewById(R.id.total_present);
        total_present.setTypeface(font);
        total_absent = (TextView) v.findViewById(R.id.total_absent);
        total_absent.setTypeface(font);
        total_late = (TextView) v.findViewById(R.id.total_late);
        total_late.setTypeface(font);
        total_halfday = (TextView) v.findViewById(R.id.total_halfday);
        total_halfday.setTypeface(font);
        class_name_tv = (TextView) v.findViewById(R.id.class_name_tv);
    }

    /**
     * Set in onCreateView before the first load, and read again on every later date pick.
     */
    private String url;

    /**
     * Each instance makes one GET for the dashboard while a progress dialog is shown, then hands
     * the response text to loadDashboardData on the main thread.
     */
    private class DashBoardLoader extends AsyncTask<String, Void, String> {
        /**
         * Built with getContext() when the task object is created, so the task must be constructed
         * while the fragment is attached.
         */
        private SchoolStuffDialog dialog = new SchoolStuffDialog(getContext());

        public DashBoardLoader() {
            // Dismissing the dialog cancels the task. If the user closes it early, AsyncTask calls
            // onCancelled instead of onPostExecute, so the reply is never parsed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            // Stays empty when the request fails. Parsing an empty string then throws
            // JSONException, which resets the dashboard and shows the no-internet message.
            StringBuffer sb = new StringBuffer("");

            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // The query is written back into the varargs array, giving
                // base?date=<day>&tchrid=<teacher id>.
                url[0] = url[0] + "?date=" + url[1] + "&tchrid=" + Teacher.getTeacher_id();
                SchoolStuff.log("dashboard", "" + url[0]);
                request.setURI(new URI(url[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String l = "";

                // readLine drops line breaks, and the lines are joined directly into one JSON
                // string.
                while ((l = in.readLine()) != null) {
                    sb.append(l);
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
                // A new client is created for every request, so its connection manager is shut
                // down each time.
                client.getConnectionManager().shutdown();

                // Returned from finally, so whatever was read before an exception is what gets
                // parsed, often an empty string.
                return sb.toString();
            }
        }


        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissing here also fires the dismiss listener set in the constructor.
            dialog.dismiss();
            loadDashboardData(data);
        }
    }

    /**
     * Any missing array, or an attendance entry with an empty inner array, makes getJSONArray or
     * getJSONObject throw, and the dashboard is reset. Missing scalar keys become "" through
     * optString. A "" count then fails Integer.parseInt later in initDashboard instead of here.
     */
    private void loadDashboardData(String data) {
        try {
            JSONObject responseObj = new JSONObject(data);
            teacherDashboardData = new TeacherDashboardData();

            // The counts are kept as strings and only turned into numbers in initDashboard.
            teacherDashboardData.setHwCount(responseObj.optString("HomeworkCount"));
            teacherDashboardData.setRemarksCount(responseObj.optString("RemarkCount"));
            teacherDashboardData.setMessageCount(responseObj.optString("PrincipalMessage"));

            ArrayList<ReportAttendanceBarData> classMonthAttendanceDatas = new ArrayList<>();
            // Each monthly entry holds a StandardDivId and an Attendance array. Only the first
            // element of that array is read, and it holds the day count and the P, A, L and HD
            // percentages.
            JSONArray jsonArrayClassMonthAttendance = responseObj.getJSONArray("MonthlyAttendance");
            for (int i = 0; i < jsonArrayClassMonthAttendance.length(); i++) {
                ReportAttendanceBarData classMonthAttendanceData = new ReportAttendanceBarData();
                JSONObject classMonthAttObj = jsonArrayClassMonthAttendance.getJSONObject(i);
                classMonthAttendanceData.setStd_div_id((classMonthAttObj.optString("StandardDivId")));
                classMonthAttendanceData.setTotal_days(classMonthAttObj.getJSONArray("Attendance").getJSONObject(0).optString("NoOfDays"));
                classMonthAttendanceData.setPresent(classMonthAttObj.getJSONArray("Attendance").getJSONObject(0).optString("P_Percent"));
                classMonthAttendanceData.setAbsent(classMonthAttObj.getJSONArray("Attendance").getJSONObject(0).optString("A_Percent"));
                classMonthAttendanceData.setLate(classMonthAttObj.getJSONArray("Attendance").getJSONObject(0).optString("L_Percent"));
                classMonthAttendanceData.setHalfday(classMonthAttObj.getJSONArray("Attendance").getJSONObject(0).optString("HD_Percent"));
                classMonthAttendanceData.setTotal_students(classMonthAttObj.getJSONArray("Attendance").getJSONObject(0).optString("NoOfStudent"));

                classMonthAttendanceDatas.add(classMonthAttendanceData);
            }
            teacherDashboardData.setMonthAttendanceData(classMonthAttendanceDatas);
            ArrayList<ReportAttendanceBarData> classDateAttendanceDatas = new ArrayList<>();
            // The rows for the chosen day use the keys P, A, L and HD as whole counts, which are
            // later parsed as ints rather than percentages.
            JSONArray jsonArrayDateAttendance = responseObj.getJSONArray("Attendance");

            for (int i = 0; i < jsonArrayDateAttendance.length(); i++) {
                ReportAttendanceBarData classDateAttendanceData = new ReportAttendanceBarData();
                JSONObject classDateAttObj = jsonArrayDateAttendance.getJSONObject(i);
                classDateAttendanceData.setStd_div_id((classDateAttObj.optString("StandardDivId")));
                classDateAttendanceData.setPresent(classDateAttObj.getJSONArray("Attendance").getJSONObject(0).optString("P"));
                classDateAttendanceData.setAbsent(classDateAttObj.getJSONArray("Attendance").getJSONObject(0).optString("A"));
                classDateAttendanceData.setLate(classDateAttObj.getJSONArray("Attendance").getJSONObject(0).optString("L"));
                classDateAttendanceData.setHalfday(classDateAttObj.getJSONArray("Attendance").getJSONObject(0).optString("HD"));
                classDateAttendanceData.setTotal_students(classDateAttObj.getJSONArray("Attendance").getJSONObject(0).optString("NoOfStudent"));
                classDateAttendanceDatas.add(classDateAttendanceData);
            }
            teacherDashboardData.setDateAttendanceData(classDateAttendanceDatas);

            // Each album has a title, a date and a list of image names.
            JSONArray jsonArray = responseObj.getJSONArray("Gallery");
            ArrayList<GalleryData> galleryDatas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                GalleryData galleryData = new GalleryData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                galleryData.setTitle(jsonObject.optString("Title"));
                galleryData.setDate(jsonObject.optString("Date"));

                JSONArray image_array = jsonObject.getJSONArray("Image");
                ArrayList<String> imageList = new ArrayList<>();
                for (int n = 0; n < image_array.length(); n++) {
                    String image_path = image_array.getJSONObject(n).optString("ImageName");
                    // Spaces are encoded so the names can go into a URL; "a b.jpg" becomes
                    // "a%20b.jpg". The replace on the full URL in initDashboard then finds no
                    // spaces left in the name.
                    image_path = image_path.replace(" ", "%20");
                    imageList.add(image_path);
                }
                galleryData.setImage_list(imageList);
                galleryDatas.add(galleryData);
            }
            teacherDashboardData.setGalleryDatas(galleryDatas);

            // Rendering starts only after all three lists have been set.
            initDashboard();

        } catch (JSONException e) {

            // A malformed reply and any other failure are handled the same way: the dashboard is
            // reset and the no-internet message is shown.
            resetDashboard();
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            resetDashboard();

            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For each *_counter / *_count pair, the counter is the value shown so far during the
     * animation and the count is the target taken from the reply.
     */
    private int hw_counter = 0;
    private int hw_count = 0;
    private int remark_counter = 0;
    private int remark_count = 0;
    private int message_count = 0;
    private int message_counter = 0;

    private int total_student_counter = 0;
    private int total_p_counter = 0;
    private int total_a_counter = 0;
    private int total_l_counter = 0;
    private int total_hd_counter = 0;
    private int p_counter = 0;
    private int a_counter = 0;
    private int l_counter = 0;
    private int hd_counter = 0;
    private int p_count = 0;
    private int a_count = 0;
    private int late_count = 0;
    private int hd_count = 0;
    private int total_student_count = 0;
    private int total_p_count = 0;
    private int total_a_count = 0;
    private int total_l_count = 0;
    private int total_hd_count = 0;

    /**
     * Runs after every successful parse and after every class pick. It recomputes the timetable
     * slot, chooses which attendance panels show, and starts the count-up animations.
     */
    private void initDashboard() {
        try {
            initTimeTable();

            // No class hides attendance and the selector, several classes show both, and exactly
            // one shows attendance without the selector.
            if (Teacher.getClass_teacher_count() == 0) {
                attendance_ll.setVisibility(View.GONE);
                select_class_ll.setVisibility(View.GONE);
            } else if (Teacher.getClass_teacher_count() > 1) {
                attendance_ll.setVisibility(View.VISIBLE);
                select_class_ll.setVisibility(View.VISIBLE);
            } else {
                attendance_ll.setVisibility(View.VISIBLE);
                select_class_ll.setVisibility(View.GONE);
            }

            hw_counter = 0;
            remark_counter = 0;
            message_counter = 0;

            // Attendance is drawn only for class teachers, since std_div_id stays null otherwise.
            if (Teacher.getClass_teacher_count() != 0) {
                // Get the screen's density scale
                final float scale = getResources().getDisplayMetrics().density;
                // Convert the dps to pixels, based on density scale
                int dpWidthInPx = (int) (100 * scale);
                // Each bar label starts with a top margin of 100 dp, the position for 0%; with
                // density 2.0 that is 200 px.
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

                // The counters are zeroed so a re-render after a class or date change animates
                // from 0 again.
                p_counter = 0;
                a_counter = 0;
                l_counter = 0;
                hd_counter = 0;
                total_student_counter = 0;
                total_p_counter = 0;
                total_a_counter = 0;
                total_l_counter = 0;
                total_hd_counter = 0;

                // When no row matches, a new empty ReportAttendanceBarData comes back. What its
                // getters return then depends on that class.
                ReportAttendanceBarData monthAttendanceData = getMonthAttendanceData(std_div_id);
                // A day count of "0" means the month has no attendance taken, so the bars are set
                // to zero instead of parsing the percentages. Otherwise each percentage is rounded
                // half up, so "87.5" becomes 88.
                if (!monthAttendanceData.getTotal_days().equalsIgnoreCase("0")) {
                    p_count = (int) Math.round(Double.parseDouble(monthAttendanceData.getPresent()));
                    a_count = (int) Math.round(Double.parseDouble(monthAttendanceData.getAbsent()));
                    late_count = (int) Math.round(Double.parseDouble(monthAttendanceData.getLate()));
                    hd_count = (int) Math.round(Double.parseDouble(monthAttendanceData.getHalfday()));
                } else {
                    p_count = 0;
                    a_count = 0;
                    late_count = 0;
                    hd_count = 0;
                }

                ReportAttendanceBarData dateAttendanceData = getDateAttendanceData(std_div_id);
                // Whole numbers are required here. A decimal or empty string throws, and the outer
                // catch then also skips the homework counters and the gallery.
                total_student_count = Integer.parseInt(dateAttendanceData.getTotal_students());
                total_p_count = Integer.parseInt(dateAttendanceData.getPresent());
                total_a_count = Integer.parseInt(dateAttendanceData.getAbsent());
                total_l_count = Integer.parseInt(dateAttendanceData.getLate());
                total_hd_count = Integer.parseInt(dateAttendanceData.getHalfday());

                SimpleDateFormat sdf1 = new SimpleDateFormat("LLL ''yy");
                month_name.setText(sdf1.format(date) + " Trend");
                // Created on the main thread, because initDashboard is only called from
                // onPostExecute or click handlers, so every tick can update views.
                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        // Each tick raises each bar by 1% and sets its top margin to (100 -
                        // percent) dp. At 40% the margin is 60 dp, and at 100% it is 0. The label
                        // shows the counter before it is incremented, so the last value shown
                        // equals the target.
                        if (p_counter <= p_count) {

                            present_per.setText(p_counter + "%");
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
                        // Postfix increments show the current value and then step it, so each
                        // total ends showing exactly its target.
                        if (total_student_counter <= total_student_count) {
                            student_count.setText(total_student_counter++ + "");

                        }
                        if (total_p_counter <= total_p_count) {
                            total_present.setText(total_p_counter++ + "");
                        }
                        if (total_a_counter <= total_a_count) {
                            total_absent.setText(total_a_counter++ + "");
                        }
                        if (total_l_counter <= total_l_count) {
                            total_late.setText(total_l_counter++ + "");
                        }
                        if (total_hd_counter <= total_hd_count) {
                            total_halfday.setText(total_hd_counter++ + "");
                        }

                        // The loop ends only by not posting itself again once every counter has
                        // passed its target. For example, a target of 88% takes 89 ticks, about
                        // 1.3 s at 15 ms each.
                        if (p_counter > p_count && a_counter > a_count && l_counter > late_count && hd_counter > hd_count
                                && total_student_counter > total_student_count && total_p_counter > total_p_count && total_a_counter > total_a_count
                                && total_l_counter > total_l_count && total_hd_counter > total_hd_count) {
                            handler.removeCallbacks(this); // This will stop the automatic repeat
                        } else {
                            handler.postDelayed(this, 15);
                        }
                    }
                };

                // The first tick runs at once, and later ticks are posted every 15 ms.
                runnable.run();
            }

            // These parse the strings stored by loadDashboardData. A "" left by a missing key
            // throws, and the toast in the catch shows the cause.
            hw_count = Integer.parseInt(teacherDashboardData.getHwCount());
            remark_count = Integer.parseInt(teacherDashboardData.getRemarksCount());
            message_count = Integer.parseInt(teacherDashboardData.getMessageCount());
            // The counters show 0 first, and then step up one unit every 40 ms; a homework count
            // of 10 takes 11 ticks, about 0.44 s.
            hw_count_tv.setText(hw_counter + "");
            remark_count_tv.setText(remark_counter + "");
            message_count_tv.setText(message_counter + "");

            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    if (hw_counter <= hw_count) {
                        hw_count_tv.setText(hw_counter++ + "");
                    }
                    if (remark_counter <= remark_count) {
                        remark_count_tv.setText(remark_counter++ + "");
                    }
                    if (message_counter <= message_count) {
                        message_count_tv.setText(message_counter++ + "");
                    }

                    if (hw_counter > hw_count && remark_counter > remark_count && message_counter > message_count) {
                        handler.removeCallbacks(this); // This will stop the automatic repeat
                    } else {
                        handler.postDelayed(this, 40);
                    }
                }
            };

            runnable.run();

            // Only the first album is shown. Images fade in over 2.5 s and change every 10 s.
            if (teacherDashboardData.getGalleryDatas().size() > 0) {
                Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                in.setDuration(2500);
                viewFlipper.setInAnimation(in);
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(10000);
                gallery_ll.setVisibility(View.VISIBLE);
                gallery_name.setText(teacherDashboardData.getGalleryDatas().get(0).getTitle());
                // Old images are removed first, so reloading or switching class does not pile up
                // views in the flipper.
                viewFlipper.removeAllViews();
                for (int i = 0; i < teacherDashboardData.getGalleryDatas().get(0).getImage_list().size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each image URL joins the school backend path from the local database, the
                    // gallery path resource and the image name.
                    String url = new DbHandler(getContext()).getSchoolBackendPath() + getResources().getString(R.string.gallery_path) + teacherDashboardData.getGalleryDatas().get(0).getImage_list().get(i);
                    url = url.replace(" ", "%20");
                    // The loading_image drawable is shown until the download completes.
                    UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.loading_image);
                    viewFlipper.addView(imageView);
                }
                viewFlipper.startFlipping();
            } else {
                gallery_ll.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Toast.makeText(getContext(), "1" + e.getCause(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the attendance, selector, gallery and counter views to their empty state. It is used
     * before the first reply arrives and after a failed parse.
     */
    private void resetDashboard() {
        try {
            attendance_ll.setVisibility(View.GONE);
            select_class_ll.setVisibility(View.GONE);
            hw_count_tv.setText("0");
            remark_count_tv.setText("0");
            message_count_tv.setText("0");

            gallery_ll.setVisibility(View.GONE);
        } catch (Exception e) {
            Toast.makeText(getContext(), "4 " + e.getCause(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses the device's weekday, not the selected date, to load the lectures of the day from the
     * local database. It then finds the first lecture that has not ended yet. For lectures at 9–10
     * and 10–11, a time of 10:30 gives index 1, 8:30 gives 0, and 11:30 gives -1.
     */
    private void initTimeTable() {
        try {
            first_lecture_index = -1;
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
            String weekday_name = formatter.format(new Date());
            weekday_tv.setText(weekday_name);
            timeTableClasses = new DbHandler(getContext()).getTimeTableOfDay(weekday_name);
            if (timeTableClasses.size() > 0) {
                first_lecture_index = 0;
                Date date_time = new Date();
                for (int i = 0; i < timeTableClasses.size(); i++) {
                    // The start and end times are built by joining a D/M/YYYY date string for the
                    // weekday with each lecture's time string. How those strings are parsed is up
                    // to DateUtility.
                    Date start_time = DateUtility.getDateFromString(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(weekday_name)), "/", timeTableClasses.get(i).getStartTime());
                    Date end_time = DateUtility.getDateFromString(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(weekday_name)), "/", timeTableClasses.get(i).getEndTime());
                    //school yet to start, or a break before this lecture
                    if (date_time.getTime() < start_time.getTime()) {
                        first_lecture_index = i;
                        break;
                    }
                    //during school time
                    else if (date_time.getTime() >= start_time.getTime() && date_time.getTime() < end_time.getTime()) {
                        first_lecture_index = i;
                        break;
                    }
                    //day ends
                    else if (i == timeTableClasses.size() - 1) {
                        first_lecture_index = -1;
                    }
                }
                // Runs even when the index is -1, so the end-of-day state is drawn.
                refreshTimeTable();
            } else {
                timetable_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With a valid index it stores the current lecture and the following one, or null at the last
     * lecture, and then draws both slots. With -1 neither is stored, so whatever lectures
     * teacherDashboardData already holds are drawn before the end-of-day block overwrites the
     * labels.
     */
    private void refreshTimeTable() {
        if (first_lecture_index != -1) {
            timetable_ll.setVisibility(View.VISIBLE);
            teacherDashboardData.setCurrentLecture(timeTableClasses.get(first_lecture_index));
            if (first_lecture_index + 1 < timeTableClasses.size()) {
                teacherDashboardData.setNextLecture(timeTableClasses.get(first_lecture_index + 1));
            } else {
                teacherDashboardData.setNextLecture(null);
            }
        }
        if (teacherDashboardData.getCurrentLecture() != null) {
            current_lecture_time.setText(teacherDashboardData.getCurrentLecture().getStartTime() + "\n" + teacherDashboardData.getCurrentLecture().getEndTime());
            current_lecture_subject.setText(teacherDashboardData.getCurrentLecture().getSubjectName());
            current_lecture_class.setText(teacherDashboardData.getCurrentLecture().getStandardName() + " " + teacherDashboardData.getCurrentLecture().getStandardDiv());

        } else {
            current_lecture_time.setText("");
            current_lecture_subject.setText("");
            current_lecture_class.setText("");
        }
        if (teacherDashboardData.getNextLecture() != null) {
            next_lecutre_time.setText(teacherDashboardData.getNextLecture().getStartTime() + "\n" + teacherDashboardData.getNextLecture().getEndTime());
            next_lecture_subject.setText(teacherDashboardData.getNextLecture().getSubjectName());
            next_lecture_class.setText(teacherDashboardData.getNextLecture().getStandardName() + " " + teacherDashboardData.getNextLecture().getStandardDiv());
        } else {
            next_lecutre_time.setText("");
            next_lecture_subject.setText("");
            next_lecture_class.setText("");
        }
        // This must run before the -1 block below. With index -1, index + 1 is 0, which is less
        // than the size, so this call would make the next arrow visible, and the block then hides
        // both arrows again.
        toggleNextPrevButtons();

        // The end-of-day message is shown only when lectures exist but all are over. The smile
        // background and hidden arrows are set for any -1 index.
        if (first_lecture_index == -1) {
            if (timeTableClasses.size() > 0) {
                current_lecture_class.setText("\nSchool Day\nEnds");
                current_lecture_class.setTextSize(17);
                current_lecture_subject.setVisibility(View.GONE);
                current_lecture_time.setVisibility(View.GONE);
            }
            next_lecture_ll.setBackground(getResources().getDrawable(R.drawable.smile_icon));
            next_lecutre_time.setText("");
            next_lecture_class.setText("");
            next_lecture_subject.setText("");
            next_lecture_img.setVisibility(View.INVISIBLE);
            previous_lec_img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Previous is visible when a lecture comes before the current one, and next is visible when
     * one follows. With 3 lectures at index 2, previous shows and next is hidden.
     */
    private void toggleNextPrevButtons() {
        try {
            if (first_lecture_index > 0) {
                previous_lec_img.setVisibility(View.VISIBLE);
            } else {
                previous_lec_img.setVisibility(View.INVISIBLE);
            }
            if (first_lecture_index + 1 < timeTableClasses.size()) {
                next_lecture_img.setVisibility(View.VISIBLE);
            } else {
                next_lecture_img.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first monthly row whose id matches, ignoring case, or a new empty object when
     * the data is missing or nothing matches. A null id never matches, because
     * equalsIgnoreCase(null) is false.
     */
    private ReportAttendanceBarData getMonthAttendanceData(String std_div_id) {
        ReportAttendanceBarData monthAttendanceData = new ReportAttendanceBarData();
        try {
            if (teacherDashboardData != null) {
                if (teacherDashboardData.getMonthAttendanceData() != null) {
                    for (int i = 0; i < teacherDashboardData.getMonthAttendanceData().size(); i++) {
                        if (teacherDashboardData.getMonthAttendanceData().get(i).getStd_div_id().equalsIgnoreCase(std_div_id)) {
                            monthAttendanceData = teacherDashboardData.getMonthAttendanceData().get(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return monthAttendanceData;
    }

    /**
     * Works the same way as getMonthAttendanceData, but for the rows of the chosen day.
     */
    private ReportAttendanceBarData getDateAttendanceData(String std_div_id) {
        ReportAttendanceBarData dateAttendanceData = new ReportAttendanceBarData();
        try {
            if (teacherDashboardData != null) {
                if (teacherDashboardData.getDateAttendanceData() != null) {
                    for (int i = 0; i < teacherDashboardData.getDateAttendanceData().size(); i++) {
                        if (teacherDashboardData.getDateAttendanceData().get(i).getStd_div_id().equalsIgnoreCase(std_div_id)) {
                            dateAttendanceData = teacherDashboardData.getDateAttendanceData().get(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return dateAttendanceData;
    }

    /**
     * The toolbar date and refresh views belong to the activity, so they stay hidden after another
     * page is opened. The implicit broadcast with action "reload" is handled by whatever receivers
     * are registered for it.
     */
    private void disableActivityMenus() {
        try {
            toolbar_date.setVisibility(View.INVISIBLE);
            toolbar_refresh.setVisibility(View.INVISIBLE);
            Intent intent = new Intent("reload");
            getContext().sendBroadcast(intent);

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the "std div" label for the given id from the teacher's class list. It returns ""
     * when the list is null or no id matches, ignoring case.
     */
    private String getClassName(String std_div_id){
        String className = "";
        try {
            if(Teacher.getClassTeacherClassDatas()!=null) {
                for (int i = 0; i < Teacher.getClassTeacherClassDatas().size(); i++) {
                    if (Teacher.getClassTeacherClassDatas().get(i).getStd_div_id().equalsIgnoreCase(std_div_id)) {
                        className = Teacher.getClassTeacherClassDatas().get(i).getStd_name()+" "+Teacher.getClassTeacherClassDatas().get(i).getDiv_name();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return className;
    }
}
