/*
 * Shows a principal's daily dashboard. It fills attendance percentages, attendance totals,
 * homework, remark and message counts, and a slideshow from the latest gallery. On creation it
 * copies school paths and profile values from DbHandler and shared preferences into SchoolHelper
 * statics, builds the dashboard endpoint, and starts a DashBoardLoader for today. The loader
 * fetches the response body as a string, and onPostExecute hands it to loadDashboardData, which
 * parses it into principalDashboardData and then calls initDashboard to animate the numbers and
 * fill the flipper. The field date is shared state: the toolbar date picker replaces it and
 * reloads, and each tile's click handler sends it to its detail activity as yyyy-MM-dd.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.activity.PrAttendance;
import com.sellanex.vtsmumbai.activity.PrGallery;
import com.sellanex.vtsmumbai.activity.PrHomework;
import com.sellanex.vtsmumbai.activity.PrMessages;
import com.sellanex.vtsmumbai.activity.PrRemarks;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.GalleryData;
import com.sellanex.vtsmumbai.dlogic.PrincipalDashboardData;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.ReportAttendanceBarData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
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
 * Most numbers come in pairs: a *_count field holds the target value from the server and the
 * matching *_counter holds the value shown so far. initDashboard resets every counter to 0, and
 * its two handler runnables step them up until each passes its target.
 */
public class Fragment_PrincipalDashboard extends Fragment {
    private TextView toolbar_refresh, toolbar_date, school_name_tv, date_tv, month_name;
    private TextView present_per, absent_per, late_per, halfday_per;
    private TextView total_present, total_absent, total_late, total_halfday;
    private TextView hw_count_tv, remark_count_tv, message_count_tv, gallery_name, student_count;
    private LinearLayout attendance_ll , date_attendance_ll, month_attendance_ll, hw_stats_ll, remarks_stats_ll,
            message_stats_ll, gallery_ll, halfday_ll;
    private ViewFlipper viewFlipper;
    /**
     * Starts as the current moment and is replaced only by a past or current day picked in the
     * toolbar dialog.
     */
    private Date date;
    private DatePickerDialog datePickerDialog;
    /**
     * Holds only the endpoint path. DashBoardLoader adds the query string to its own params array,
     * not to this field, so every reload can reuse it unchanged.
     */
    private String url;

    private View present_bar, absent_bar, late_bar, halfday_bar;
    private int a_count, l_count, p_count, hd_count, total_p_count, total_a_count, total_l_count,
            total_hd_count;
    private int a_counter, l_counter, p_counter, hd_counter, total_p_counter, total_a_counter,
            total_l_counter, total_hd_counter;

    private PrincipalDashboardData principalDashboardData;
    private int hw_count, remark_count, message_count, total_student_count, total_student_counter;
    private int hw_counter, remark_counter, message_counter;
    private String school_code;

    private SharedPreferences sPref;



    private Typeface font;

    public Fragment_PrincipalDashboard() {
        // Required empty public constructor
    }

    /**
     * The setup order matters. initializeSchoolPaths fills SchoolHelper before school_name and
     * principal_api_path are read. font and date must exist before findComponents applies and
     * formats them. findComponents must run before resetDashboard touches the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_principal_dashboard, container, false);
        // Any setup failure, including the missing-network exception below, ends in one toast. The
        // inflated view is still returned, so the page shows with the zeroed tiles from
        // resetDashboard.
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_teacher_dashboard));
            sPref= getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Activity.MODE_PRIVATE);
            initializeSchoolPaths();
            principalDashboardData = new PrincipalDashboardData();
            font = Typeface.createFromAsset(getContext().getAssets(), "AlexandriaFLF.ttf");
            date = new Date();
            findComponents(v);
            // Hides the attendance and gallery blocks and shows 0 counts until a response arrives.
            resetDashboard();
            school_name_tv.setText(SchoolHelper.school_name.toUpperCase());
            // Built with the Date getters: getYear counts from 1900 and getMonth is 0-based, hence
            // the +1900 and +1. The parts are not zero-padded, unlike the yyyy-MM-dd string sent
            // after a date is picked.
            String d1 = (date.getYear()+1900) + "-" +(date.getMonth()+1) + "-" + date.getDate();
            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_dashboard_url) + getResources().getString(R.string.pr_dashboard_get_home_url);

            // Checked before any request, so the loader and its progress dialog never start when
            // offline; the message surfaces through the catch below.
            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

            // params[0] is the base endpoint and params[1] the day; DashBoardLoader joins them
            // into the query.
            new DashBoardLoader().execute(url, d1);
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * The toolbar views are looked up in the host activity rather than in v, so the activity
     * layout must hold toolbar_title, toolbar_refresh and toolbar_date. All other views come from
     * this fragment's layout.
     */
    private void findComponents(View v) {
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        // Reads the title from Helper, the same store that each tile's click handler writes to
        // before starting its activity.
        toolbar_title.setText(Helper.getPri_title());


        toolbar_refresh = (TextView) getActivity().findViewById(R.id.toolbar_refresh);
        toolbar_refresh.setVisibility(View.VISIBLE);

        toolbar_date = (TextView) getActivity().findViewById(R.id.toolbar_date);
        toolbar_date.setVisibility(View.VISIBLE);
        // Day, stand-alone month abbreviation and four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
        toolbar_date.setText(sdf.format(date));
        toolbar_date.setVisibility(View.VISIBLE);

        toolbar_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The picker always opens on the device's current day, not on the day now
                    // shown.
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try
                            {
                                // The picker's monthOfYear is 0-based like the Date constructor's
                                // month, and the year is offset by 1900, so d is local midnight of
                                // the picked day.
                                Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                                // d is midnight and new Date() is the current moment, so today
                                // passes this test and only later days are rejected.
                                if (!d.after(new Date()))
                                {
                                    // The network check runs before date is replaced. A failed
                                    // check leaves the shown day, its labels and its data as they
                                    // were.
                                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    date = d;
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                    toolbar_date.setText(sdf.format(date));
                                    // The two single quotes print a literal apostrophe, giving a
                                    // month abbreviation, an apostrophe, a two-digit year and then
                                    // the word Trend.
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("LLL ''yy");
                                    month_name.setText(sdf2.format(date) + " Trend");
                                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd LLL");
                                    date_tv.setText(sdf3.format(date));
                                    // Reloads with the zero-padded yyyy-MM-dd form of the picked
                                    // day.
                                    new DashBoardLoader().execute(url, sdf1.format(date));
                                }
                                else
                                {
                                    Toast.makeText(getContext(), "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }
                catch (Exception ex)
                {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        gallery_ll = (LinearLayout) v.findViewById(R.id.gallery_ll);

        attendance_ll = (LinearLayout) v.findViewById(R.id.attendance_ll);

        // The month trend tile and the day tile below both open PrAttendance with the same date
        // extra.
        month_attendance_ll = (LinearLayout) v.findViewById(R.id.month_attendance_ll);
        month_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sets the shared title before starting the activity; findComponents reads the
                    // same Helper title for the toolbar.
                    Helper.setPri_title("Attendance");
                    Intent i = new Intent(getContext(), PrAttendance.class);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    i.putExtra("date", simpleDateFormat.format(date));
                    startActivity(i);
                }
                catch (Exception ex)
                {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        date_attendance_ll = (LinearLayout) v.findViewById(R.id.date_attendance_ll);
        date_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title("Attendance");
                    Intent i = new Intent(getContext(), PrAttendance.class);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    i.putExtra("date", simpleDateFormat.format(date));
                    startActivity(i);
                }
                catch (Exception ex)
                {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        hw_stats_ll = (LinearLayout) v.findViewById(R.id.hw_stats_ll);
        hw_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title("Homework");
                    Intent i = new Intent(getContext(), PrHomework.class);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    i.putExtra("date", simpleDateFormat.format(date));
                    startActivity(i);
                }
                catch (Exception ex)
                {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        message_stats_ll = (LinearLayout) v.findViewById(R.id.message_stats_ll);
        message_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title("Messages");
                    Intent i = new Intent(getContext(), PrMessages.class);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    i.putExtra("date", simpleDateFormat.format(date));
                    startActivity(i);
                }
                catch (Exception ex)
                {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        remarks_stats_ll = (LinearLayout) v.findViewById(R.id.remarks_stats_ll);
        remarks_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title("Remarks");
                    Intent i = new Intent(getContext(), PrRemarks.class);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    i.putExtra("date", simpleDateFormat.format(date));
                    startActivity(i);
                }
                catch (Exception ex)
                {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the slideshow opens the gallery screen; unlike the other tiles, it passes no
        // date.
        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title("Gallery");
                    Intent i = new Intent(getContext(), PrGallery.class);
                    startActivity(i);
                }
                catch (Exception ex)
                {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        month_name = (TextView) v.findViewById(R.id.month_name);

        present_per = (TextView) v.findViewById(R.id.present_per);
        absent_per = (TextView) v.findViewById(R.id.absent_per);
        late_per = (TextView) v.findViewById(R.id.late_per);
        halfday_per = (TextView) v.findViewById(R.id.halfday_per);

        school_name_tv = (TextView) v.findViewById(R.id.school_name);

        // Shows the day the dashboard is for; the date picker updates it with the same pattern.
        date_tv = (TextView) v.findViewById(R.id.date_tv);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd LLL");
        date_tv.setText(sdf2.format(date));

        // The count labels get the font loaded in onCreateView, which is why font must be set
        // before this method runs.
        hw_count_tv = (TextView) v.findViewById(R.id.hw_count);
        hw_count_tv.setTypeface(font);

        remark_count_tv = (TextView) v.findViewById(R.id.remark_count);
        remark_count_tv.setTypeface(font);

        message_count_tv = (TextView) v.findViewById(R.id.message_count);
        message_count_tv.setTypeface(font);

        gallery_name = (TextView) v.findViewById(R.id.gallery_name);

        student_count = (TextView)v.findViewById(R.id.student_count);
        student_count.setTypeface(font);

        total_present = (TextView) v.findViewById(R.id.total_present);
        total_present.setTypeface(font);

        total_absent = (TextView) v.findViewById(R.id.total_absent);
        total_absent.setTypeface(font);

        total_late = (TextView) v.findViewById(R.id.total_late);
        total_late.setTypeface(font);

        total_halfday = (TextView) v.findViewById(R.id.total_halfday);
        total_halfday.setTypeface(font);

        present_bar = v.findViewById(R.id.present_bar);
        absent_bar = v.findViewById(R.id.absent_bar);
        late_bar = v.findViewById(R.id.late_bar);
        halfday_bar = v.findViewById(R.id.halfday_bar);

        halfday_ll = (LinearLayout) v.findViewById(R.id.halfday_ll);

    }

    /**
     * Parses the response body into principalDashboardData. optInt gives 0 when a count key is
     * missing or not numeric. Attendance and Gallery are read with getJSONArray, so a body that is
     * empty, not JSON, or without those arrays throws. The catch then shows the no-internet
     * message and initDashboard is not called, so the views stay as resetDashboard left them.
     */
    private void loadDashboardData(String result) {
        try {
            JSONObject dashboard_obj = new JSONObject(result);

            principalDashboardData.setHw_count(dashboard_obj.optInt("HomeworkCount"));

            principalDashboardData.setRemark_count(dashboard_obj.optInt("RemarkCount"));

            principalDashboardData.setMessage_count(dashboard_obj.optInt("PrincipalMessage"));

            ReportAttendanceBarData reportAttendanceBarData = new ReportAttendanceBarData();

            // A missing or JSON-null MonthlyAttendance is stored as all "0". initDashboard then
            // sees total days "0" and shows every percentage as 0.
            if (!dashboard_obj.isNull("MonthlyAttendance"))
            {
                JSONObject monthly_attendance = dashboard_obj.optJSONObject("MonthlyAttendance");
                // Kept as strings. initDashboard parses them with Double.parseDouble, and a
                // non-numeric value stops initDashboard at its catch with a toast.
                reportAttendanceBarData.setTotal_days(monthly_attendance.optString("NoOfDays"));
                reportAttendanceBarData.setPresent(monthly_attendance.optString("P_Percent"));
                reportAttendanceBarData.setAbsent(monthly_attendance.optString("A_Percent"));
                reportAttendanceBarData.setLate(monthly_attendance.optString("L_Percent"));
                reportAttendanceBarData.setHalfday(monthly_attendance.optString("HD_Percent"));
            } else
            {
                reportAttendanceBarData.setTotal_days("0");
                reportAttendanceBarData.setTotal_students("0");
                reportAttendanceBarData.setPresent("0");
                reportAttendanceBarData.setAbsent("0");
                reportAttendanceBarData.setLate("0");
                reportAttendanceBarData.setHalfday("0");
            }
            principalDashboardData.setMonthAttendanceData(reportAttendanceBarData);

            // Only the first element of Attendance is read. An empty array throws here and skips
            // the rest of the parsing.
            JSONArray data_array = dashboard_obj.getJSONArray("Attendance");
            JSONObject data_obj = data_array.getJSONObject(0);

            principalDashboardData.setPresent_count(data_obj.optInt("P"));
            principalDashboardData.setAbsent_count(data_obj.optInt("A"));
            principalDashboardData.setLate_count(data_obj.optInt("L"));
            principalDashboardData.setHd_count(data_obj.optInt("HD"));
            principalDashboardData.setStud_count(data_obj.optInt("NoOfStudent"));

            JSONArray gallery_array = dashboard_obj.getJSONArray("Gallery");
            ArrayList<GalleryData> galleryDatas = new ArrayList<>();
            for (int i = 0; i < gallery_array.length(); i++) {
                GalleryData imgData = new GalleryData();

                // Reuses data_obj for each gallery entry; the attendance values were already
                // copied out above.
                data_obj = gallery_array.getJSONObject(i);
                imgData.setTitle(data_obj.optString("Title"));
                imgData.setDate(data_obj.optString("Date"));

                JSONArray image_array = data_obj.getJSONArray("Image");
                ArrayList<String> image_list = new ArrayList<>();
                for (int j = 0; j < image_array.length(); j++) {
                    JSONObject image_obj = image_array.getJSONObject(j);
                    // Spaces in the file name are turned into %20 here, so the later replace in
                    // initDashboard finds no spaces in the name part.
                    String image_path =  image_obj.optString("ImageName").replace(" ","%20");
                    image_list.add(image_path);
                }
                imgData.setImage_list(image_list);
                galleryDatas.add(imgData);
            }

            principalDashboardData.setGalleryDatas(galleryDatas);

            // Runs only after every field above is set, because initDashboard reads them all.
            initDashboard();

        } catch (JSONException e) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the attendance block and animates every number up from 0. The four percentage labels
     * also move up as they count, like bars growing. The first runnable ticks about every 1 ms and
     * drives the percentages and attendance totals; the second ticks every 40 ms and drives the
     * homework, remark and message counts. It ends by filling the flipper with the first gallery's
     * images, or hiding the gallery when there is none.
     */
    private void initDashboard()
    {
        try {
            attendance_ll.setVisibility(View.VISIBLE);

            hw_counter = 0;
            remark_counter = 0;
            message_counter = 0;

            // density converts dp to pixels. At density 2.0, the 100 dp start offset is 200 px, so
            // each percentage label starts at the bottom of its column.
            final float scale = getResources().getDisplayMetrics().density;
            int dpWidthInPx  = (int) (100 * scale);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) present_per.getLayoutParams();
            params.setMargins(0, dpWidthInPx, 0, 0);
            present_per.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
            params1.setMargins(0, dpWidthInPx, 0, 0);
            absent_per.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) late_per.getLayoutParams();
            params2.setMargins(0, dpWidthInPx, 0, 0);
            late_per.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
            params3.setMargins(0, dpWidthInPx, 0, 0);
            halfday_per.setLayoutParams(params3);

            p_counter = 0;
            a_counter = 0;
            l_counter = 0;
            hd_counter = 0;
            total_student_counter = 0;
            total_p_counter = 0;
            total_a_counter = 0;
            total_l_counter = 0;
            total_hd_counter = 0;

            ReportAttendanceBarData monthReportAttendanceBarData = principalDashboardData.getMonthAttendanceData();
            // A total days value of "0" marks "no monthly data", whether it came from the server
            // or from the defaults in loadDashboardData.
            if (!monthReportAttendanceBarData.getTotal_days().equalsIgnoreCase("0")) {
                // Math.round rounds halves up, so "72.5" becomes 73 and "72.4" becomes 72. The
                // label then counts from 0% to that whole number.
                p_count = (int) Math.round(Double.parseDouble(monthReportAttendanceBarData.getPresent()));
                a_count = (int) Math.round(Double.parseDouble(monthReportAttendanceBarData.getAbsent()));
                l_count = (int) Math.round(Double.parseDouble(monthReportAttendanceBarData.getLate()));
                hd_count = (int) Math.round(Double.parseDouble(monthReportAttendanceBarData.getHalfday()));


            }
            else
            {
                p_count = 0;
                a_count = 0;
                l_count = 0;
                hd_count = 0;
            }
            total_student_count = principalDashboardData.getStud_count();
            total_p_count = principalDashboardData.getPresent_count();
            total_a_count = principalDashboardData.getAbsent_count();
            total_l_count = principalDashboardData.getLate_count();
            total_hd_count = principalDashboardData.getHd_count();

            SimpleDateFormat sdf1 = new SimpleDateFormat("LLL ''yy");
            month_name.setText(sdf1.format(date)+" Trend");

            // Counts the percentages and totals up step by step until each reaches its value
            final Handler handler = new Handler();
            // On each tick, every value that has not reached its target moves one step. The run
            // stops only when all nine counters are past their targets, so the number of ticks is
            // the largest target plus one.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    int dpWidthInPx1;
                    // Using <= shows the target value itself on the last step. The counter then
                    // goes one past it, which is what the stop test checks for.
                    if (p_counter <= p_count) {
                        present_per.setText(p_counter + "%");

                        // The top margin shrinks as the percentage grows: at k percent the label
                        // sits (100 - k) dp from the top. For example, 73% ends 27 dp down, which
                        // is 54 px at density 2.0.
                        dpWidthInPx1  = (int) ((100 - p_counter) * scale);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) present_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx1, 0, 0);
                        present_per.setLayoutParams(params);

                        p_counter++;
                    }

                    if (a_counter <= a_count) {
                        absent_per.setText(a_counter + "%");

                        dpWidthInPx1  = (int) ((100 - a_counter) * scale);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx1, 0, 0);
                        absent_per.setLayoutParams(params);

                        a_counter++;
                    }

                    if (l_counter <= l_count) {
                        late_per.setText(l_counter + "%");

                        dpWidthInPx1  = (int) ((100 - l_counter) * scale);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) late_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx1, 0, 0);
                        late_per.setLayoutParams(params);

                        l_counter++;
                    }

                    if (hd_counter <= hd_count) {
                        halfday_per.setText(hd_counter + "%");

                        dpWidthInPx1  = (int) ((100 - hd_counter) * scale);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx1, 0, 0);
                        halfday_per.setLayoutParams(params);

                        hd_counter++;
                    }

                    if (total_student_counter <= total_student_count)
                    {
                        // The post-increment shows the current value first, then moves the counter
                        // on.
                        student_count.setText("" + total_student_counter++);
                    }
                    if (total_p_counter <= total_p_count)
                    {
                        total_present.setText("" + total_p_counter++);
                    }
                    if (total_a_counter <= total_a_count)
                    {
                        total_absent.setText("" + total_a_counter++);
                    }
                    if (total_l_counter <= total_l_count)
                    {
                        total_late.setText("" + total_l_counter++);
                    }
                    if (total_hd_counter <= total_hd_count)
                    {
                        total_halfday.setText("" + total_hd_counter++);
                    }

                    // The running instance is not queued, so stopping here just means not posting
                    // it again.
                    if (p_counter > p_count && a_counter > a_count && l_counter > l_count && hd_counter > hd_count &&
                            total_student_counter > total_student_count && total_p_counter > total_p_count &&
                            total_a_counter > total_a_count && total_l_counter > total_l_count &&
                            total_hd_counter > total_hd_count) {
                        handler.removeCallbacks(this);
                    } else {
                        handler.postDelayed(this, 1);
                    }
                }
            };
            // The first tick runs at once on the calling thread, which is the main thread when
            // reached from onPostExecute; later ticks come from the handler.
            runnable.run();

            hw_count = principalDashboardData.getHw_count();
            remark_count = principalDashboardData.getRemark_count();
            message_count = principalDashboardData.getMessage_count();

            // Shows 0 at once; the first run of runnable1 below then starts stepping from 0.
            hw_count_tv.setText("" + hw_counter);
            remark_count_tv.setText("" + remark_counter);
            message_count_tv.setText("" + message_counter);


            final Handler handler1 = new Handler();
            Runnable runnable1 = new Runnable() {
                @Override
                public void run() {

                    if (hw_counter <= hw_count) {
                        hw_count_tv.setText("" + hw_counter++);
                    }

                    if (remark_counter <= remark_count) {
                        remark_count_tv.setText("" + remark_counter++);
                    }

                    if (message_counter <= message_count) {
                        message_count_tv.setText("" + message_counter++);
                    }

                    // Same stop rule as above: every counter must be one past its target before
                    // the 40 ms reposting ends.
                    if (hw_counter > hw_count && remark_counter > remark_count && message_counter > message_count) {
                        handler1.removeCallbacks(this);
                    } else {
                        handler1.postDelayed(this, 40);
                    }
                }
            };
            runnable1.run();

            // Only the first gallery in the list is shown: its title and every one of its images.
            if (principalDashboardData.getGalleryDatas().size() > 0) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                // Each image fades in over 2.5 seconds, and the flipper advances every 10 seconds
                // once startFlipping runs.
                animation.setDuration(2500);
                viewFlipper.setInAnimation(animation);
                Animation animation2 = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                viewFlipper.setOutAnimation(animation2);
                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(10000);

                gallery_ll.setVisibility(View.VISIBLE);
                gallery_name.setText(principalDashboardData.getGalleryDatas().get(0).getTitle());
                viewFlipper.removeAllViews();   // a reload for another day replaces the images
                for (int i = 0; i < principalDashboardData.getGalleryDatas().get(0).getImage_list().size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // The image address is the backend path from DbHandler, then the gallery_path
                    // resource, then the stored file name.
                    DbHandler db = new DbHandler(getContext());
                    String url = db.getSchoolBackendPath()+ getResources().getString(R.string.gallery_path)
                            + principalDashboardData.getGalleryDatas().get(0).getImage_list().get(i);
                    url = url.replace(" ", "%20");
                    // Loads the image asynchronously into the view, showing loading_image until it
                    // arrives.
                    UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.loading_image);
                    viewFlipper.addView(imageView);
                }

                // Started only after all images are added, so the rotation begins with the first
                // image of the first gallery.
                viewFlipper.startFlipping();
            } else {
                gallery_ll.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the page in its "no data yet" state. It runs before the first load; initDashboard later
     * shows the attendance block and, when there is gallery data, the gallery.
     */
    private void resetDashboard()
    {
        try {
            attendance_ll.setVisibility(View.GONE);

            hw_count_tv.setText("0");
            remark_count_tv.setText("0");
            message_count_tv.setText("0");

            gallery_ll.setVisibility(View.GONE);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the school's API paths and profile values into SchoolHelper statics for this screen
     * and others that read them. Each path comes from its own DbHandler instance. The profile
     * values come from the shared preferences file, and a missing key becomes the empty string.
     */
    private void initializeSchoolPaths() {
        SchoolHelper.backend_path = new DbHandler(getContext()).getSchoolBackendPath();
        SchoolHelper.teacher_api_path = new DbHandler(getContext()).getTeacherApiPath();
        SchoolHelper.parent_api_path = new DbHandler(getContext()).getParentApiPath();
        SchoolHelper.principal_api_path = new DbHandler(getContext()).getPrincipalApiPath();
        SchoolHelper.ftp_prefix = SchoolHelper.backend_path.replace("http://", "");

        // This local sPref shadows the field of the same name and opens the same preferences file.
        SharedPreferences sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Activity.MODE_PRIVATE);
        SchoolHelper.school_logo = sPref.getString("school_logo", "");
        SchoolHelper.school_name = sPref.getString("school_name", "");
        SchoolHelper.principal_name = sPref.getString("principal_name", "");
        SchoolHelper.email_id = sPref.getString("emailid", "");
        SchoolHelper.phone_no = sPref.getString("phone_no", "");
        SchoolHelper.address = sPref.getString("address", "");
        SchoolHelper.website = sPref.getString("website", "");
        school_code = sPref.getString("school_code", "");
    }

    /**
     * Runs one dashboard request per instance. It shows a progress dialog while the request runs
     * and then passes the response body to loadDashboardData. The dialog is built with the
     * fragment's context when the instance is created, which happens on the main thread in
     * onCreateView or in the date picker.
     */
    private class DashBoardLoader extends AsyncTask<String, Void, String> {
        private SchoolStuffDialog dialog = new SchoolStuffDialog(getContext());

        public DashBoardLoader() {
            // Dismissing the dialog before the request finishes cancels the task. AsyncTask then
            // skips onPostExecute, so a dismissed load never touches the views.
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
        protected String doInBackground(String... params) {
            // Lines are appended with no separators, which still leaves a JSON body parseable.
            StringBuffer chaine = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader rd = null;
            try {
                HttpGet request = new HttpGet();


                // Changes only this call's params array, not the fragment's url field. toDate is
                // the day string given to execute, and staffId comes from PrincipalData.
                params[0] = params[0] + "?toDate=" +  params[1];
                params[0] = params[0] + "&staffId=" + PrincipalData.getPrincipal_id();


                SchoolStuff.log("dd", "" + params[0]);
                request.setURI(new URI(params[0]));
                // Runs on the background thread. Any failure from here to the end of the read is
                // logged, and whatever text was collected, often empty, is still returned.
                HttpResponse response = client.execute(request);
                rd = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                while ((line = rd.readLine()) != null) {
                    chaine.append(line);
                }
                // Closed here on success and again in finally; a second close on a closed reader
                // is ignored by the empty catch.
                rd.close();
            } catch (Exception e) {
                SchoolStuff.log("dd", "" + e);
            } finally {
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (Exception ignored) {
                    }
                }
                // Releases the client's connections. The return inside finally means a string is
                // always handed to onPostExecute, even after an exception.
                client.getConnectionManager().shutdown();
                return chaine.toString();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When the fragment is no longer attached, it returns before touching the dialog or
            // the views, so a late response is dropped.
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissing fires the listener above and calls cancel, but the task has already
            // finished, so the cancel has no effect and loadDashboardData still runs.
            dialog.dismiss();
            loadDashboardData(result);
        }
    }
    
}
