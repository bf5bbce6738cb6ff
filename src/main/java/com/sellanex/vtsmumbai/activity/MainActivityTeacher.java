/*
 * Runs the teacher's main screen: a navigation drawer, a five-button footer and a single ViewPager
 * whose adapter is replaced with whatever fragment the chosen screen needs, with a weekday
 * TabLayout shown only for the timetable. onCreate loads the saved login and school details from
 * shared preferences and the local database into static holders, clears the stored last-seen
 * dates, builds the timetable adapter, then opens the reminders, the dashboard or a screen named
 * by a push-notification extra. Two AsyncTasks fetch the timetable and the unread-count stats over
 * HTTP GET and hand the JSON back on the UI thread, where it is saved to the database or shown as
 * count badges on drawer items. The static icon_no decides which footer slot refreshIcons
 * highlights, and the title held by Helper decides how a "reload" broadcast refreshes the screen.
 * A profile photo is captured or picked, cropped to a square, uploaded, and its file name is then
 * posted to the server.
 */
package com.sellanex.vtsmumbai.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.ViewPagerAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.StatsData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.fcm.DeRegistrationIntentService;
import com.sellanex.vtsmumbai.fileManager.FileManager;
import com.sellanex.vtsmumbai.fragments.FragmentTimeTable;
import com.sellanex.vtsmumbai.fragments.Fragment_About_School;
import com.sellanex.vtsmumbai.fragments.Fragment_Attendance;
import com.sellanex.vtsmumbai.fragments.Fragment_Calendar;
import com.sellanex.vtsmumbai.fragments.Fragment_Change_Password;
import com.sellanex.vtsmumbai.fragments.Fragment_ClassTeacher_MyClass;
import com.sellanex.vtsmumbai.fragments.Fragment_Class_Report;
import com.sellanex.vtsmumbai.fragments.Fragment_Class_Student_Report;
import com.sellanex.vtsmumbai.fragments.Fragment_Events;
import com.sellanex.vtsmumbai.fragments.Fragment_Exam_TimeTable;
import com.sellanex.vtsmumbai.fragments.Fragment_Feedback;
import com.sellanex.vtsmumbai.fragments.Fragment_Gallery;
import com.sellanex.vtsmumbai.fragments.Fragment_Holidays;
import com.sellanex.vtsmumbai.fragments.Fragment_Leave;
import com.sellanex.vtsmumbai.fragments.Fragment_MyClass;
import com.sellanex.vtsmumbai.fragments.Fragment_MyClass_Student_Teacher;
import com.sellanex.vtsmumbai.fragments.Fragment_My_Reminders;
import com.sellanex.vtsmumbai.fragments.Fragment_Notice;
import com.sellanex.vtsmumbai.fragments.Fragment_PTC_ClassTeacher;
import com.sellanex.vtsmumbai.fragments.Fragment_PTC_ReceivedMsg;
import com.sellanex.vtsmumbai.fragments.Fragment_Students_Fees;
import com.sellanex.vtsmumbai.fragments.Fragment_TeacherDashboard;
import com.sellanex.vtsmumbai.fragments.Fragment_Teacher_Profile;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.FileUploader;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.BadgeBackgroundSpan;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.sellanex.vtsmumbai.widgets.WidgetManager;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the drawer's listener, so every drawer pick arrives in
 * onNavigationItemSelected below.
 */
public class MainActivityTeacher extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Footer slot that refreshIcons highlights: 1 attendance, 2 the slot PT Connect uses (the
     * events views), 3 home, 4 remarks, 5 homework, and 0 for none. It is static, so it is shared
     * across instances and readable outside this class.
     */
    public static int icon_no;
    /**
     * Rebuilt from scratch, with a single fragment, every time a non-timetable screen is opened.
     */
    private ViewPagerAdapter adapter;
    /**
     * Built once in onCreate, with one FragmentTimeTable per weekday tab, and reinstalled by
     * setTimeTableFragment whenever the timetable is shown again.
     */
    private ViewPagerAdapter timeTableAdapter;
    private DbHandler dbHandler;
    private TextView home_tv, attendance_tv, events_tv, remarks_tv, homework_tv;
    private TextView username_tv;
    private Button home_icon, attendance_icon, events_icon, remarks_icon, homework_icon;
    private LinearLayout atten_ll, eve_ll, home_ll, rem_ll, hw_ll, footer_ll;
    private ImageView imageView_round;
    private BroadcastReceiver mMessageReceiver;
    private TextView toolbar_title, toolbar_date, toolbar_msg, toolbar_refresh, event_badge, homework_badge;
    private View view1, view2, view3, view4, view5;
    private MenuItem drawer_leave, drawer_notice, drawer_events;
    private Resources res;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set to true by displayStats when it counts new leaves, notices or events; when that screen
     * is later opened online, the matching last_*_date is saved as seen and the badge is removed.
     */
    private boolean update_last_event = false, update_last_notice = false, update_last_leave = false;
    /**
     * Creation date of the last entry in each stats array, or "" when the array is empty; saved to
     * the stats table once the user opens that screen online.
     */
    private String last_event_date, last_notice_date, last_leave_date;
    private Menu menu;
    /**
     * Separate debounce clocks for the footer buttons and the toolbar refresh glyph, both in
     * SystemClock.elapsedRealtime milliseconds.
     */
    private long mLastClickTime = 0, mLastClickTimeToolbar = 0;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    /**
     * Weekday page to show; it comes from DateUtility.getDayNo, or from the pager's current page
     * just before a refresh.
     */
    private int tab_index;
    /**
     * Created only when a crop result arrives, then used by ProfilePicUploader on its background
     * thread.
     */
    private FileUploader fileUploader;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_teacher);

        // All setup runs in one try: an exception shows its cause in a toast and skips every step
        // after the one that failed.
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_home_teacher));
            icon_no = 3;
            // Every stored last-seen date is blanked, so the first displayStats after launch
            // counts each item in the server lists as new; for example five notices give a badge
            // of 5.
            StatsData statsData = new StatsData();
            statsData.setLast_homework_date("");
            statsData.setLast_notice_date("");
            statsData.setLast_leave_date("");
            statsData.setLast_event_date("");
            statsData.setLast_ptc_date("");
            statsData.setLast_remark_date("");
            dbHandler = new DbHandler(getApplicationContext());
            dbHandler.updateStats(statsData);
            res = this.getResources();
            // sPref has to be assigned here, because initializeSchoolPaths and initializeTeacher
            // both read from it.
            sPref = this.getSharedPreferences(this.res.getString(R.string.spref_name),
                    Context.MODE_PRIVATE);
            editor = sPref.edit();
            // Fills the SchoolHelper base paths that every URL built below starts with, the
            // profile picture path included.
            initializeSchoolPaths();

            // The footer buttons and the refresh control show glyphs from this bundled icon font
            // rather than plain text.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            attendance_icon = (Button) findViewById(R.id.attendance_icon);
            events_icon = (Button) findViewById(R.id.events_icon);
            home_icon = (Button) findViewById(R.id.home_icon);
            remarks_icon = (Button) findViewById(R.id.remarks_icon);
            homework_icon = (Button) findViewById(R.id.homework_icon);

            attendance_tv = (TextView) findViewById(R.id.attendance_tv);
            events_tv = (TextView) findViewById(R.id.events_tv);
            home_tv = (TextView) findViewById(R.id.home_tv);
            remarks_tv = (TextView) findViewById(R.id.remarks_tv);
            homework_tv = (TextView) findViewById(R.id.homework_tv);
            // Needs the five icon buttons above to be looked up first, since it starts an
            // animation on each of them.
            startAnimation();

            view1 = findViewById(R.id.view1);
            view2 = findViewById(R.id.view2);
            view3 = findViewById(R.id.view3);
            view4 = findViewById(R.id.view4);
            view5 = findViewById(R.id.view5);

            atten_ll = (LinearLayout) findViewById(R.id.atten_ll);
            eve_ll = (LinearLayout) findViewById(R.id.eve_ll);
            event_badge = (TextView) findViewById(R.id.event_badge);
            // Both footer badges start hidden, and nothing in this class shows them again.
            event_badge.setVisibility(View.INVISIBLE);
            homework_badge = (TextView) findViewById(R.id.homework_badge);
            homework_badge.setVisibility(View.GONE);
            home_ll = (LinearLayout) findViewById(R.id.home_ll);
            rem_ll = (LinearLayout) findViewById(R.id.rem_ll);
            hw_ll = (LinearLayout) findViewById(R.id.hw_ll);

            attendance_icon.setTypeface(font);
            events_icon.setTypeface(font);
            home_icon.setTypeface(font);
            remarks_icon.setTypeface(font);
            homework_icon.setTypeface(font);
            // Runs after the attendance icon and label are found, because it may grey them out and
            // disable them.
            initializeTeacher();

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_timetable));
            Helper.setPri_title(getResources().getString(R.string.toolbar_title_timetable));
            toolbar_refresh = (TextView) findViewById(R.id.toolbar_refresh);
            toolbar_refresh.setTypeface(font);
            // Toolbar refresh: taps less than 1000 ms apart are ignored. On the timetable it
            // downloads the timetable again, on the home slot it rebuilds the dashboard, and the
            // unread stats are reloaded in every case.
            toolbar_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((SystemClock.elapsedRealtime() - mLastClickTimeToolbar) >= 1000) {
                        mLastClickTimeToolbar = SystemClock.elapsedRealtime();
                        if (toolbar_title.getText().toString().
                                equals(getString(R.string.toolbar_title_timetable))) {
                            // Records the visible weekday page before the download starts.
                            tab_index = viewPager.getCurrentItem();
                            refreshFragment();
                        } else if (icon_no == 3) {
                            adapter = new ViewPagerAdapter(getSupportFragmentManager());
                            adapter.addFragment(new Fragment_TeacherDashboard(), "Home");
                            viewPager.setAdapter(adapter);
                        }
                        loadStats();
                    }
                }
            });
            toolbar_date = (TextView) findViewById(R.id.toolbar_date);
            toolbar_date.setVisibility(View.GONE);
            toolbar_msg = (TextView) findViewById(R.id.toolbar_msg);
            toolbar_msg.setVisibility(View.GONE);

            // onResume rebuilds the timetable only when previous_tab_no is 1 and need_to_refresh
            // is true, so both start in a known state here.
            Helper.need_to_refresh = false;
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // Today's day number picks which tab the loop below adds as selected.
            tab_index = DateUtility.getDayNo(new Date());
            Helper.previous_tab_no = 1;

            // Tabs and timetable pages are both built from this same string array and in the same
            // order, so a tab's position is also its pager page.
            String tabArrayName[] = res.getStringArray(R.array.tab_bar);
            for (int i = 0; i < tabArrayName.length; i++) {
                if (tab_index == i) {
                    tabLayout.addTab(tabLayout.newTab().setText(tabArrayName[i]), true);
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText(tabArrayName[i]), false);
                }
            }

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            viewPager = (ViewPager) findViewById(R.id.pager);
            timeTableAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (int i = 0; i < tabArrayName.length; i++) {
                timeTableAdapter.addFragment(FragmentTimeTable.newInstance(tabArrayName[i]), tabArrayName[i]);
            }

            // Today's page, numbered as the tabs are (Monday 0 ... Sunday 6).
            setTimeTableFragment(DateUtility.getDayNo(new Date()));
            // Swiping pages moves the tab indicator, and the tab listener below moves the pager,
            // which keeps the two in step in both directions.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting a tab also moves to its page, in case the pager was left on a
                    // different one.
                    viewPager.setCurrentItem(tab.getPosition());
                }
            });

            // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon
            // match the drawer's current open or closed state.
            final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            // These three items are kept so displayStats can put count badges in their titles and
            // the screens can reset them to plain text.
            drawer_leave = navigationView.getMenu().findItem(R.id.leave_app);
            drawer_notice = navigationView.getMenu().findItem(R.id.notice);
            drawer_events = navigationView.getMenu().findItem(R.id.events);
            navigationView.setNavigationItemSelectedListener(this);
            // The home slot is highlighted when the activity starts.
            icon_no = 3;
            refreshIcons();

            //to initialize navigation widgets
            imageView_round = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView_round);
            // Tapping the header photo opens the change-photo dialog; any exception from it is
            // shown as a toast.
            imageView_round.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectImage();
                    } catch (Exception e) {
                        Toast.makeText(MainActivityTeacher.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            username_tv = (TextView) navigationView.getHeaderView(0).findViewById(R.id.username_tv);
            username_tv.setText(sPref.getString("teacher_name", ""));

            // A teacher who is class teacher of no class loses the leave, my-class and report
            // entries from the drawer.
            if (Teacher.getClass_teacher_count() == 0) {
                navigationView.getMenu().removeItem(R.id.leave_app);
                navigationView.getMenu().removeItem(R.id.my_class);
                navigationView.getMenu().removeItem(R.id.students_fees);
                navigationView.getMenu().removeItem(R.id.report);
            }

            //profile pic
            String path = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + Teacher.getImage_path();
            Picasso.with(getApplicationContext()).load(path).placeholder(R.drawable.user).into(imageView_round);

            // Both branches below install a different adapter and hide the tabs again after this
            // call.
            setTimeTableFragment(tab_index);
            loadStats();
            // Login clears the timetable; download it once so the pages and the widget have it.
            if (!dbHandler.isTimeTableAvailable())
                initializeTimeTable();

            // The reminder_flag extra is compared with the bool_true resource text; when the extra
            // is missing, the bool_false text is used.
            String reminder_flag = getIntent().getExtras().
                    getString("reminder_flag", getResources().getString(R.string.bool_false));

            // Opened from a reminder: show My Reminders with the refresh glyph hidden and no
            // footer slot highlighted.
            if (reminder_flag.equalsIgnoreCase(getResources().getString(R.string.bool_true))) {
                Helper.setPri_title("My Reminders");
                toolbar_refresh.setVisibility(View.INVISIBLE);
                toolbar_date.setVisibility(View.GONE);
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_My_Reminders(), "My Reminders");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
                toolbar_msg.setVisibility(View.GONE);
                icon_no = 0;
                refreshIcons();
            } else {
                toolbar_refresh.setVisibility(View.VISIBLE);
                toolbar_date.setVisibility(View.VISIBLE);
                Helper.setPri_title("Home");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_TeacherDashboard(), "Home");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
                toolbar_msg.setVisibility(View.GONE);
            }

            // On a "reload" broadcast, refreshes the footer highlight from icon_no and then acts
            // on the current title: Reports shows the report options menu again, and Timetable
            // shows the refresh glyph and jumps back to today's weekday page.
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String title = Helper.getPri_title();
                    refreshIcons();
                    if (title.equalsIgnoreCase("Reports")) {
                        enableOptionMenu();
                    }
                    if (title.equalsIgnoreCase("Timetable")) {
                        toolbar_refresh.setVisibility(View.VISIBLE);
                        // Today's page, as in onCreate: Monday is page 0, Sunday page 6.
                        setTimeTableFragment(DateUtility.getDayNo(new Date()));
                    }
                }
            };

            // Stays registered for the activity's lifetime; the exit and logout confirmations
            // unregister it before finishing, and onDestroy otherwise.
            // Android 13+ asks for the export flag (an app targeting 34 is refused without it)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mMessageReceiver, new IntentFilter("reload"), Context.RECEIVER_NOT_EXPORTED);
            else registerReceiver(mMessageReceiver, new IntentFilter("reload"));

            //to handle push notifications to open corresponding fragments
            String type;
            // A notification tap passes a "type" extra that opens its screen directly; "Ptconnect"
            // and "ptc" both open PT Connect, matched without regard to case, and any other value
            // leaves the dashboard in place.
            if (getIntent().getExtras().getString("type") != null) {
                type = getIntent().getExtras().getString("type");

                if (type.equalsIgnoreCase("Ptconnect") || type.equalsIgnoreCase("ptc")) {
                    NotiPTConnect();
                } else if (type.equalsIgnoreCase("Notice")) {
                    NotiNoticesCirculars();
                } else if (type.equalsIgnoreCase("Event")) {
                    NotiEvents();
                }
            }

        } catch (Exception e) {
            Toast.makeText(this, " " + e.getCause(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Opens PT Connect and highlights footer slot 2. Teachers who are class teacher of no class
     * get the received-messages fragment, and class teachers get the class-teacher fragment.
     */
    private void NotiPTConnect() {
        toolbar_refresh.setVisibility(View.INVISIBLE);
        icon_no = 2;
        refreshIcons();
        Helper.setPri_title("PT Connect");
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (Teacher.getClass_teacher_count() == 0) {
            adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
        } else {
            adapter.addFragment(new Fragment_PTC_ClassTeacher(), "PT Connect");
        }
        viewPager.setAdapter(adapter);
        tabLayout.setVisibility(View.GONE);
        toolbar_msg.setVisibility(View.GONE);
    }

    /**
     * Opens the events list. When online and displayStats has counted new events, the newest event
     * date is saved as last seen and the drawer title goes back to plain "Events", which removes
     * the badge. Offline, the badge and flag stay so that a later online visit records the date.
     */
    private void NotiEvents() {
        Helper.setPri_title(getResources().getString(R.string.toolbar_title_events));
        tabLayout.setVisibility(View.GONE);
        toolbar_msg.setVisibility(View.GONE);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_Events(), "Events");
        viewPager.setAdapter(adapter);

        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
            if (update_last_event) {
                // Reads the whole stats row and changes only the event date, so the other stored
                // dates are written back unchanged.
                dbHandler = new DbHandler(getApplicationContext());
                StatsData statsData = dbHandler.getStats();
                statsData.setLast_event_date(last_event_date);
                dbHandler.updateStats(statsData);
                drawer_events.setTitle("Events");
            }
        }
    }

    /**
     * Opens notices and circulars. It follows the same pattern as NotiEvents: online, with new
     * notices counted, it saves last_notice_date and removes the badge from the drawer title.
     */
    private void NotiNoticesCirculars() {
        Helper.setPri_title("Notices / Circulars");
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_Notice(), "Notices / Circulars");
        viewPager.setAdapter(adapter);
        tabLayout.setVisibility(View.GONE);
        toolbar_msg.setVisibility(View.GONE);

        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
            if (update_last_notice) {
                dbHandler = new DbHandler(getApplicationContext());
                StatsData statsData = dbHandler.getStats();
                statsData.setLast_notice_date(last_notice_date);
                dbHandler.updateStats(statsData);
                drawer_notice.setTitle("Notices / Circulars");
            }
        }
    }

    /**
     * Footer click handler; the clicked view's tag names the target screen. A click within 500 ms
     * of the last accepted one is ignored, and the nested 100 ms test also falls inside that
     * window. Only accepted clicks reset the clock: with clicks at 0, 300 and 600 ms, the ones at
     * 0 and 600 are handled.
     */
    public void PriMenuClick(View v) {
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 100) {
        } else {
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                // Leaving the timetable: previous_tab_no 0 stops onResume from rebuilding it.
                Helper.previous_tab_no = 0;
                // Refresh is hidden for every footer screen; only Home shows it again.
                toolbar_refresh.setVisibility(View.INVISIBLE);

                // Home rebuilds the dashboard fragment each time rather than reusing the old one.
                if (v.getTag().equals("Home")) {
                    toolbar_refresh.setVisibility(View.VISIBLE);
                    icon_no = 3;
                    refreshIcons();
                    Helper.setPri_title("Home");
                    adapter = new ViewPagerAdapter(getSupportFragmentManager());
                    adapter.addFragment(new Fragment_TeacherDashboard(), "Home");
                    viewPager.setAdapter(adapter);
                    tabLayout.setVisibility(View.GONE);
                    toolbar_msg.setVisibility(View.GONE);
                    GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_teacher_dashboard));
                } else {
                    // Attendance: with several classes the class list opens first; with exactly
                    // one, attendance marking opens directly for the first stored class. With
                    // none, only the title changes, since initializeTeacher already disabled this
                    // button.
                    if (v.getTag().equals("Attendance")) {
                        Helper.setPri_title(getResources().getString(R.string.toolbar_title_attendance));
                        if (Teacher.getClass_teacher_count() > 1) {
                            tabLayout.setVisibility(View.GONE);
                            toolbar_msg.setVisibility(View.GONE);
                            adapter = new ViewPagerAdapter(getSupportFragmentManager());
                            adapter.addFragment(new Fragment_MyClass(), "My Class");
                            viewPager.setAdapter(adapter);
                            icon_no = 1;
                        } else if (Teacher.getClass_teacher_count() == 1) {
                            tabLayout.setVisibility(View.GONE);
                            toolbar_msg.setVisibility(View.GONE);
                            adapter = new ViewPagerAdapter(getSupportFragmentManager());
                            adapter.addFragment(new Fragment_Attendance(), "Mark Attendance");
                            // My_Class becomes standard name, a space, then division name, for
                            // example "5 A", taken from the first entry of the list loaded in
                            // initializeTeacher.
                            Helper.setMy_Class(Teacher.getClassTeacherClassDatas().get(0).getStd_name() + " " +
                                    Teacher.getClassTeacherClassDatas().get(0).getDiv_name());
                            viewPager.setAdapter(adapter);
                            icon_no = 1;
                        }
                        refreshIcons();
                    } else if (v.getTag().equals("PT Connect")) {
                        NotiPTConnect();
                    } else if (v.getTag().equals("Remarks")) {
                        icon_no = 4;
                        refreshIcons();
                        tabLayout.setVisibility(View.GONE);
                        toolbar_msg.setVisibility(View.GONE);
                        Helper.setPri_title(getResources().getString(R.string.toolbar_title_remarks));
                        adapter = new ViewPagerAdapter(getSupportFragmentManager());
                        adapter.addFragment(new Fragment_MyClass(), "My Class");
                        viewPager.setAdapter(adapter);
                    } else if (v.getTag().equals("Homework")) {
                        icon_no = 5;
                        refreshIcons();
                        tabLayout.setVisibility(View.GONE);
                        toolbar_msg.setVisibility(View.GONE);
                        Helper.setPri_title(getResources().getString(R.string.toolbar_title_hw));
                        adapter = new ViewPagerAdapter(getSupportFragmentManager());
                        adapter.addFragment(new Fragment_MyClass(), "My Class");
                        viewPager.setAdapter(adapter);
                    }
                    // Commits whatever is pending on the shared preferences editor.
                    editor.commit();
                }
            }

        }
    }

    /**
     * On return to the activity, the timetable is rebuilt on its current page, but only if it was
     * the last screen shown and Helper.need_to_refresh has been set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Helper.previous_tab_no == 1 && Helper.need_to_refresh) {
            setTimeTableFragment(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (mMessageReceiver != null) unregisterReceiver(mMessageReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered by the exit or logout confirmation
        }
        super.onDestroy();
    }

    /**
     * Reinstalls the shared timetable adapter, shows the weekday tabs and sets the timetable
     * title. notifyDataSetChanged makes the pages ask for their data again, and index picks the
     * page; out-of-range values are clamped by ViewPager.
     */
    public void setTimeTableFragment(int index) {
        toolbar_title.setText(getResources().getString(R.string.toolbar_title_timetable));
        tabLayout.setVisibility(View.VISIBLE);
        toolbar_msg.setVisibility(View.GONE);
        viewPager.setAdapter(timeTableAdapter);
        timeTableAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
    }

    /**
     * Back first closes an open drawer; otherwise it asks before leaving. Yes unregisters the
     * reload receiver and then finishes.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(" " + getResources().getString(R.string.app_name));
            alertDialogBuilder.setIcon(R.drawable.exit);
            alertDialogBuilder.setMessage("Are you sure want you to exit.")
                    .setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    unregisterReceiver(mMessageReceiver);
                                    finish();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Every drawer pick first resets shared state: refresh glyph hidden, report options hidden, no
     * footer slot highlighted, previous_tab_no 0. Each branch then sets the title and installs its
     * fragment. Only Timetable shows refresh again and sets previous_tab_no back to 1.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        toolbar_refresh.setVisibility(View.INVISIBLE);
        disableOptionMenu();
        item.setChecked(true);
        icon_no = 0;
        Helper.previous_tab_no = 0;
        refreshIcons();

        int id = item.getItemId();
        if (id == R.id.timetable) {
            Helper.setPri_title("Timetable");
            toolbar_msg.setVisibility(View.GONE);
            toolbar_refresh.setVisibility(View.VISIBLE);
            Helper.previous_tab_no = 1;
            // Returns to today's page, not to the page last viewed.
            tab_index = DateUtility.getDayNo(new Date());
            setTimeTableFragment(tab_index);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_home_teacher));
        } else if (id == R.id.profile) {
            Helper.setPri_title("My Profile");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Teacher_Profile(), "My Profile");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.my_class) {
            // My Class: several classes give the class-teacher class list; exactly one opens that
            // class's students directly, storing its name and std_div_id in Helper first; none
            // shows a toast.
            if (Teacher.getClass_teacher_count() > 1) {
                Helper.setPri_title("My Class");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_ClassTeacher_MyClass(), "My Class");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
                toolbar_msg.setVisibility(View.GONE);
            } else if (Teacher.getClass_teacher_count() == 1) {
                tabLayout.setVisibility(View.GONE);
                toolbar_msg.setVisibility(View.GONE);
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_MyClass_Student_Teacher(), "My Class");
                Helper.setMy_Class(Teacher.getClassTeacherClassDatas().get(0).getStd_name() + " " +
                        Teacher.getClassTeacherClassDatas().get(0).getDiv_name());
                Helper.setStd_Map_Div_Id(Teacher.getClassTeacherClassDatas().get(0).getStd_div_id());
                viewPager.setAdapter(adapter);
            } else if (Teacher.getClass_teacher_count() == 0) {
                Toast.makeText(this, "No class is assigned to you", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.students_fees) {
            Helper.setPri_title(getResources().getString(R.string.students_fees));
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Students_Fees(), getResources().getString(R.string.students_fees));
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        } else if (id == R.id.my_notes) {
            Helper.setPri_title("My Reminders");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_My_Reminders(), "My Reminders");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.leave_app) {
            // Student Leaves follows the same split by class count. When online with new leaves
            // counted, last_leave_date is saved as seen and the drawer title reset to plain text.
            Helper.setPri_title("Student Leaves");
            if (Teacher.getClass_teacher_count() > 1) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_MyClass(), "My Class");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
                toolbar_msg.setVisibility(View.GONE);

                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    if (update_last_leave) {
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStats();
                        statsData.setLast_leave_date(last_leave_date);
                        dbHandler.updateStats(statsData);
                        drawer_leave.setTitle("Student Leaves");
                    }
                }
            } else if (Teacher.getClass_teacher_count() == 1) {
                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    if (update_last_leave) {
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStats();
                        statsData.setLast_leave_date(last_leave_date);
                        dbHandler.updateStats(statsData);
                        drawer_leave.setTitle("Student Leaves");
                    }
                }
                tabLayout.setVisibility(View.GONE);
                toolbar_msg.setVisibility(View.GONE);
                Helper.setMy_Class(Teacher.getClassTeacherClassDatas().get(0).getStd_name() + " " +
                        Teacher.getClassTeacherClassDatas().get(0).getDiv_name());
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Leave(), "Student Leaves");
                viewPager.setAdapter(adapter);
            } else if (Teacher.getClass_teacher_count() == 0) {
                Toast.makeText(this, "No class is assigned to you", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ptconnect) {
            Helper.setPri_title("PT Connect");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            if (Teacher.getClass_teacher_count() == 0) {
                adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
            } else {
                adapter.addFragment(new Fragment_PTC_ClassTeacher(), "PT Connect");
            }
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.calendar) {
            Helper.setPri_title("Calendar");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Calendar(), "Calendar");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.events) {
            NotiEvents();
        } else if (id == R.id.holidays) {
            Helper.setPri_title("Holidays");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Holidays(), "Holidays");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.notice) {
            NotiNoticesCirculars();
        } else if (id == R.id.gallery) {
            Helper.setPri_title("Gallery");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Gallery(), "Gallery");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.exam) {
            Helper.setPri_title("Exams");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Exam_TimeTable(), "Exam Timetable");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.report) {
            Helper.setPri_title("Reports");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Class_Report(), "Report");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
            enableOptionMenu();
        } else if (id == R.id.about) {
            Helper.setPri_title("About School");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_About_School(), "About School");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.change_password) {
            Helper.setPri_title("Change Password");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Change_Password(), "Change Password");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.bugs) {
            Helper.setPri_title("Bugs / Suggestions");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Feedback(), "Bugs / Suggestions");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_msg.setVisibility(View.GONE);
        } else if (id == R.id.logout) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Confirm Logout");
            alertDialog.setIcon(R.drawable.logout);
            alertDialog.setMessage("Are you sure you want to Logout!");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.spref_name),
                                Context.MODE_PRIVATE);
                        boolean sentToken = sharedPreferences
                                .getBoolean("sentTokenToServer", false);
                        if (sentToken) {
                            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            }
                            // Start IntentService to deregister this device from push notifications.
                            Intent intent = new Intent(getApplicationContext(), DeRegistrationIntentService.class);
                            startService(intent);
                        }
                        // Flags are stored as the bool_false resource text rather than as boolean
                        // preferences, and onCreate reads reminder_flag the same way.
                        editor.putString("folder_created", getResources().getString(R.string.bool_false));
                        editor.putString("isLogin", getResources().getString(R.string.bool_false));
                        editor.commit();
                        unregisterReceiver(mMessageReceiver);
                        // Stored timetable rows are removed before the widget update, so the
                        // widget is refreshed from the emptied table.
                        dbHandler.deleteTimeTables();
                        WidgetManager.updateWidget(getApplicationContext());
                        finish();
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);

                    } catch (Exception e) {
                        Toast.makeText(MainActivityTeacher.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }

        // Closes the drawer after every pick, logout included, while its dialog stays open.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Copies the saved login values into the static Teacher holder; missing keys become "".
     * class_teacher_count is stored as text and parsed, with "0" when absent; a non-numeric value
     * throws, and onCreate's catch reports it. A count above zero loads the class list from the
     * database, and later code reads entry 0 of it.
     */
    public void initializeTeacher() {
        Teacher.setTeacher_id(sPref.getString("teacher_id", ""));
        Teacher.setTeacher_name(sPref.getString("teacher_name", ""));
        Teacher.setUsername(sPref.getString("user_name", ""));
        Teacher.setEmail_id(sPref.getString("email_id", ""));
        Teacher.setImage_path(sPref.getString("image_path", ""));
        Teacher.setClass_teacher_count(Integer.parseInt(sPref.getString("class_teacher_count", "0")));
        // A teacher who is class teacher of no class gets a greyed, disabled attendance icon and
        // label.
        if (Teacher.getClass_teacher_count() == 0) {
            attendance_icon.setEnabled(false);
            attendance_icon.setTextColor(getResources().getColor(R.color.colorLine));
            attendance_tv.setEnabled(false);
            attendance_tv.setTextColor(getResources().getColor(R.color.colorLine));
        } else {
            DbHandler dbHandler = new DbHandler(this);
            Teacher.setClassTeacherClassDatas(dbHandler.getMyClasses());
        }
    }

    /**
     * Resets the shared screen chrome before a new screen: hides the date, hides the report
     * options, unchecks every drawer item and hides all five underline views. It then colours the
     * icon, label and underline of the slot named by icon_no; 0 highlights nothing.
     */
    private void refreshIcons() {
        toolbar_date.setVisibility(View.GONE);
        disableOptionMenu();
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }

        int def_color = this.getResources().getColor(R.color.pi_def_color);
        int black = this.getResources().getColor(R.color.colorPrimaryDark);
        float dis_icon = this.getResources().getDimension(R.dimen.disabled_icon_size);
        float enable_icon = this.getResources().getDimension(R.dimen.enabled_icon_size);
        float dis_text = this.getResources().getDimension(R.dimen.disabled_text_size);
        float enable_text = this.getResources().getDimension(R.dimen.enabled_text_size);

        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        view5.setVisibility(View.INVISIBLE);
        for (TextView t : new TextView[]{attendance_tv, attendance_icon, events_tv, events_icon, home_tv,
                home_icon, remarks_tv, remarks_icon, homework_tv, homework_icon})
            if (t.isEnabled()) t.setTextColor(def_color);

        if (icon_no == 1) {
            attendance_tv.setTextColor(getResources().getColor(R.color.pi_attendance));
            attendance_icon.setTextColor(getResources().getColor(R.color.pi_attendance));
            view1.setVisibility(View.VISIBLE);
            view1.setBackgroundColor(getResources().getColor(R.color.pi_attendance));

        } else if (icon_no == 2) {
            events_tv.setTextColor(getResources().getColor(R.color.pi_events));
            events_icon.setTextColor(getResources().getColor(R.color.pi_events));
            view2.setVisibility(View.VISIBLE);
            view2.setBackgroundColor(getResources().getColor(R.color.pi_events));

        } else if (icon_no == 3) {
            home_tv.setTextColor(getResources().getColor(R.color.pi_home));
            home_icon.setTextColor(getResources().getColor(R.color.pi_home));
            view3.setVisibility(View.VISIBLE);
            view3.setBackgroundColor(getResources().getColor(R.color.pi_home));
        } else if (icon_no == 4) {
            remarks_tv.setTextColor(getResources().getColor(R.color.pi_remarks));
            remarks_icon.setTextColor(getResources().getColor(R.color.pi_remarks));
            view4.setVisibility(View.VISIBLE);
            view4.setBackgroundColor(getResources().getColor(R.color.pi_remarks));

        } else if (icon_no == 5) {
            homework_tv.setTextColor(getResources().getColor(R.color.pi_homework));
            homework_icon.setTextColor(getResources().getColor(R.color.pi_homework));
            view5.setVisibility(View.VISIBLE);
            view5.setBackgroundColor(getResources().getColor(R.color.pi_homework));

        }
    }

    /**
     * Saves a downloaded timetable. The JSON object has one array of lectures per weekday name.
     * All stored rows are deleted first, so a parse failure partway leaves only the rows added
     * before it. The widget and the pager are then refreshed.
     */
    private void loadTimeTable(String timetable) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(timetable);
            dbHandler = new DbHandler(this);
            dbHandler.deleteTimeTables();

            String[] weekdays = getResources().getStringArray(R.array.tab_bar);

            // The loop stops one short of the array, so the last tab name is never looked up; with
            // seven names, only the first six are read.
            for (int j = 0; j < weekdays.length - 1; j++) {
                // getJSONArray throws when a day key is missing, which ends the whole load in the
                // JSONException branch.
                JSONArray timetable_Arr = jsonObject.getJSONArray(weekdays[j]);
                for (int i = 0; i < timetable_Arr.length(); i++) {

                    TimeTableData timeTableData = new TimeTableData();
                    JSONObject jsonObject1 = timetable_Arr.getJSONObject(i);

                    timeTableData.setWeekdayName(weekdays[j]);
                    // optString gives "" for a missing key, so each field is always a non-null
                    // string.
                    timeTableData.setLecture_no(jsonObject1.optString("LectureNoId").toString());
                    timeTableData.setTeacherId(jsonObject1.optString("TeacherId").toString());
                    timeTableData.setStandardName(jsonObject1.optString("StandardName").toString());
                    timeTableData.setStandardDiv(jsonObject1.optString("DivisionName").toString());
                    timeTableData.setSubjectName(jsonObject1.optString("SubjectName").toString());
                    timeTableData.setStartTime(jsonObject1.optString("StartTime").toString());
                    timeTableData.setEndTime(jsonObject1.optString("EndTime").toString());
                    timeTableData.setStdDivId(jsonObject1.optString("StadDivId").toString());
                    timeTableData.setSubjectId(jsonObject1.optString("SubjectId").toString());

                    // A free period has a JSON null SubjectId, which optString returns as the text
                    // "null". The lecture number, weekday, subject name and times are kept, and
                    // the teacher and class fields are blanked.
                    if (jsonObject1.optString("SubjectId").toString().equalsIgnoreCase("null")) {
                        timeTableData.setTeacherId("");
                        timeTableData.setStandardName("");
                        timeTableData.setStandardDiv("");
                        timeTableData.setStdDivId("");
                        timeTableData.setSubjectId("");
                    }

                    dbHandler.addTimeTable(timeTableData);
                }
            }

            WidgetManager.updateWidget(getApplicationContext());
            // After saving, the widget is refreshed and the timetable, if shown, goes to the
            // tab_index page (the download after login leaves the page that is shown).
            if (toolbar_title.getText().toString().equals(getString(R.string.toolbar_title_timetable)))
                setTimeTableFragment(tab_index);
            GoogleAnalytics.sendEvent(getResources().
                    getString(R.string.cat_timetable), getResources().
                    getString(R.string.eve_timetable_refreshed));
        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the timetable URL from the teacher API path and two resource segments; the loader
     * appends the teacher id as a query parameter.
     */
    private void initializeTimeTable() {
        String url = "";
        try {
            url = SchoolHelper.teacher_api_path + getString(R.string.teacher_timetable)
                    + getString(R.string.account_get_teacher_time_table);
            TimeTableLoader timeTableLoader = new TimeTableLoader();
            timeTableLoader.execute(new String[]{url, Teacher.getTeacher_id()});
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Downloads again only while the toolbar shows the timetable title; on any other screen it
     * does nothing.
     */
    private void refreshFragment() {
        if (toolbar_title.getText().toString().equals(getString(R.string.toolbar_title_timetable))) {
            initializeTimeTable();
        }
    }

    /**
     * Fetches the timetable JSON over HTTP GET behind a progress dialog. Dismissing the dialog
     * cancels the task; AsyncTask then skips onPostExecute, so a cancelled download never reaches
     * loadTimeTable.
     */
    private class TimeTableLoader extends AsyncTask<String, Void, String> {
        final Dialog dialog = new SchoolStuffDialog(MainActivityTeacher.this);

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
        protected String doInBackground(String... param) {
            StringBuffer sb = new StringBuffer("");
            HttpClient hc = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet hp = new HttpGet();
                // The teacher id is appended as the tchrId query value.
                String url = param[0] + "?tchrId=" + param[1];
                SchoolStuff.log("tt", "" + url);
                hp.setURI(new URI(url));
                HttpResponse response = hc.execute(hp);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String str;
                // readLine drops line breaks, so a body split over several lines is joined into
                // one string, which is harmless for JSON.
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                }
                in.close();

            } catch (final Exception e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                hc.getConnectionManager().shutdown();
                // Returning from finally means any failure yields whatever was read so far,
                // usually "", and loadTimeTable then reports it through its JSONException branch.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // The dialog is dismissed before parsing, and the result is parsed on the UI thread.
            loadTimeTable(result);
        }
    }


    /**
     * Requests the unread counts only when online. Offline, or on any other exception, it does
     * nothing silently, so the drawer badges keep their current state.
     */
    private void loadStats() {
        try {
            String url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_account_url)
                    + getResources().getString(R.string.account_get_stats_url);
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            String user_name = sPref.getString("user_name", "");
            new StatsLoader().execute(new String[]{url, user_name});
        } catch (Exception e) {

        }
    }


    /**
     * Fetches the stats JSON for the logged-in user name with no progress dialog. Errors are only
     * printed, and the body read so far, often "", goes to displayStats.
     */
    private class StatsLoader extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            StringBuffer sb = new StringBuffer("");
            HttpClient hc = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet hp = new HttpGet();
                String param_data = param[0] + "?UserName=" + param[1];
                SchoolStuff.log("stats", "" + param_data);
                hp.setURI(new URI(param_data));
                HttpResponse response = hc.execute(hp);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String str;
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                }
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                hc.getConnectionManager().shutdown();
                return sb.toString();
            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            displayStats(result);
        }
    }

    /**
     * Turns the stats JSON into drawer badges. With no stored last-seen date, every entry counts
     * as new; otherwise an entry counts when DateUtility.shouldIncrement accepts its creation date
     * against the stored one. The creation date of each array's last entry is kept for saving when
     * that screen is opened. A JSONException, for example from an empty response, is ignored and
     * the drawer is left unchanged.
     */
    private void displayStats(String teacher_stats) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(teacher_stats);
            // The key names, NoticekDates included, must match the server response exactly, or
            // getJSONArray throws and no badge is set.
            JSONArray notice_array = jsonObject.getJSONArray("NoticekDates");
            JSONArray events_array = jsonObject.getJSONArray("EventDates");
            JSONArray leave_array = jsonObject.getJSONArray("LeaveDates");

            // Leave dates arrive wrapped in an outer array, and the real list is its first
            // element; an empty outer array is used as it is.
            if (leave_array.length() != 0) {
                leave_array = leave_array.getJSONArray(0);
            }

            DbHandler db = new DbHandler(getApplicationContext());
            StatsData statsData = db.getStats();
            int new_leave_count = 0;
            int new_event_count = 0;
            int new_notice_count = 0;

            // Leave entries are read with getString, so a missing LeaveCreate stops the whole
            // method; notices and events use optString and fall back to "".
            if (statsData.getLast_leave_date().equalsIgnoreCase("")) {
                new_leave_count = leave_array.length();
            } else {
                for (int i = 0; i < leave_array.length(); i++) {
                    if (DateUtility.shouldIncrement(statsData.getLast_leave_date(),
                            leave_array.getJSONObject(i).getString("LeaveCreate").toString())) {
                        new_leave_count++;
                    }
                }
            }

            if (leave_array.length() == 0) {
                last_leave_date = "";
            } else {
                last_leave_date = leave_array.getJSONObject(leave_array.length() - 1).
                        getString("LeaveCreate").toString();
            }

            if (new_leave_count != 0) {
                // The title is reset to plain text first, so a second stats load replaces the
                // badge instead of adding another count to the old one.
                drawer_leave.setTitle("Student Leaves");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(drawer_leave.getTitle() + "     " + new_leave_count + " ");
                // The span starts 4 characters after the title, on the last of the five spaces.
                // For "Student Leaves" with 3 new, the text is "Student Leaves     3 " and the
                // badge covers " 3 ".
                stringBuilder.setSpan(new BadgeBackgroundSpan(this), drawer_leave.getTitle().toString().length() + 4,
                        stringBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawer_leave.setTitle(stringBuilder);
                update_last_leave = true;
            }

            if (statsData.getLast_notice_date().equalsIgnoreCase("")) {
                new_notice_count = notice_array.length();
            } else {
                for (int i = 0; i < notice_array.length(); i++) {
                    if (DateUtility.shouldIncrement(statsData.getLast_notice_date(),
                            notice_array.getJSONObject(i).getString("NoticeCreate").toString())) {
                        new_notice_count++;
                    }
                }
            }

            if (notice_array.length() == 0) {
                last_notice_date = "";
            } else {
                last_notice_date = notice_array.getJSONObject(notice_array.length() - 1).
                        optString("NoticeCreate").toString();
            }

            if (new_notice_count != 0) {
                drawer_notice.setTitle("Notices / Circulars");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(drawer_notice.getTitle() + "     " + new_notice_count + " ");
                // Same badge layout: with 2 new notices, the span covers the last padding space,
                // the "2" and the trailing space.
                stringBuilder.setSpan(new BadgeBackgroundSpan(this), drawer_notice.getTitle().toString().length() + 4,
                        stringBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawer_notice.setTitle(stringBuilder);
                update_last_notice = true;
            }

            if (statsData.getLast_event_date().equalsIgnoreCase("")) {
                new_event_count = events_array.length();
            } else {
                for (int i = 0; i < events_array.length(); i++) {
                    if (DateUtility.shouldIncrement(statsData.getLast_event_date(),
                            events_array.getJSONObject(i).optString("EventCreate").toString())) {
                        new_event_count++;
                    }
                }
            }

            if (events_array.length() == 0) {
                last_event_date = "";
            } else {
                last_event_date = events_array.getJSONObject(events_array.length() - 1).
                        optString("EventCreate").toString();
            }

            if (new_event_count != 0) {
                drawer_events.setTitle("Events");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(drawer_events.getTitle() + "     " + new_event_count + " ");
                // For "Events" with 3 new, the text is 13 characters long, and the span runs from
                // index 10 to 13 and covers " 3 ".
                stringBuilder.setSpan(new BadgeBackgroundSpan(this), drawer_events.getTitle().toString().length() + 4,
                        stringBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawer_events.setTitle(stringBuilder);
                update_last_event = true;
            }

        } catch (JSONException e) {
        }
    }


    /**
     * One loaded Animation object is started on all five footer icons.
     */
    private void startAnimation() {
        Animation rotate_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_effect);
        attendance_icon.startAnimation(rotate_animation);
        events_icon.startAnimation(rotate_animation);
        home_icon.startAnimation(rotate_animation);
        remarks_icon.startAnimation(rotate_animation);
        homework_icon.startAnimation(rotate_animation);
    }

    private void initializeSchoolPaths() {
        SchoolHelper.backend_path = dbHandler.getSchoolBackendPath();
        SchoolHelper.teacher_api_path = dbHandler.getTeacherApiPath();
        SchoolHelper.parent_api_path = dbHandler.getParentApiPath();
        SchoolHelper.principal_api_path = dbHandler.getPrincipalApiPath();
        SchoolHelper.ftp_prefix = SchoolHelper.backend_path.replace("http://", "");

        SchoolHelper.school_logo = sPref.getString("school_logo", "");
        SchoolHelper.school_name = sPref.getString("school_name", "");
        SchoolHelper.principal_name = sPref.getString("principal_name", "");
        SchoolHelper.email_id = sPref.getString("emailid", "");
        SchoolHelper.phone_no = sPref.getString("phone_no", "");
        SchoolHelper.address = sPref.getString("address", "");
        SchoolHelper.website = sPref.getString("website", "");
    }

    /**
     * Keeps the menu so disableOptionMenu and enableOptionMenu can reach it; both do nothing until
     * this has run. The report items start hidden and appear only on the Reports screens.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_teacher_context_menu, menu);
        this.menu = menu;
        disableOptionMenu();
        return true;
    }

    /**
     * The two report entries switch between the per-student report and the class report, and the
     * options stay visible on both.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.students:
                Helper.setPri_title("Reports");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Class_Student_Report(), "Report");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
                enableOptionMenu();
                break;
            case R.id.my_class:
                Helper.setPri_title("Reports");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Class_Report(), "Report");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
                enableOptionMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Hides the two report items; safe to call before the menu exists, since it checks for null.
     */
    private void disableOptionMenu() {
        if (menu != null) {
            menu.findItem(R.id.students).setVisible(false);
            menu.findItem(R.id.my_class).setVisible(false);
        }
    }

    private void enableOptionMenu() {
        if (menu != null) {
            menu.findItem(R.id.students).setVisible(true);
            menu.findItem(R.id.my_class).setVisible(true);
        }
    }


    /**
     * Offers camera, gallery or cancel, and matches the choice by its label text. From API 23 on,
     * the camera needs CAMERA and WRITE_EXTERNAL_STORAGE, and the gallery needs
     * READ_EXTERNAL_STORAGE. When missing, they are requested, and onRequestPermissionsResult
     * starts the action after they are granted. Request code 0 is the camera and 1 the gallery.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        TextView title = new TextView(this);
        title.setText("Update Profile Photo !");
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        title.setPadding(10, 20, 20, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
        builder.setCancelable(true);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePicture, 0);
                        } else {
                            ActivityCompat.requestPermissions(MainActivityTeacher.this, new String[]{
                                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    CAMERA_PERMISSION);
                        }
                    } else {
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePicture, 0);
                    }
                } else if (items[item].equals("Choose from Library")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, 1);
                        } else {
                            ActivityCompat.requestPermissions(MainActivityTeacher.this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, ATTACH_FILE_PERMISSION);
                        }
                    } else {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, 1);
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Permission request codes; they go to onRequestPermissionsResult, apart from the activity
     * request codes 0 and 1.
     */
    private final int CAMERA_PERMISSION = 1;
    private final int ATTACH_FILE_PERMISSION = 2;

    /**
     * Feeds the crop step, then the upload. Camera: the thumbnail Bitmap from the "data" extra is
     * written as a JPEG named by the current time in milliseconds at the external storage root,
     * then cropped. Gallery: the picked URI is cropped directly. Crops are square with guidelines
     * off, and the window title is the file name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Uri selectedImage = null;
        Bitmap thumbnail = null;
        switch (requestCode) {
            case 0:
                try {
                    if (resultCode == RESULT_OK) {
                        selectedImage = imageReturnedIntent.getData();
                        thumbnail = (Bitmap) imageReturnedIntent.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Quality 100 keeps the JPEG as close to the thumbnail as the format
                        // allows; the thumbnail size itself is set by the camera app.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                        String file_path = destination.getPath();
                        FileOutputStream fo = null;
                        try {
                            destination.createNewFile();
                            fo = new FileOutputStream(destination);
                            fo.write(bytes.toByteArray());
                            fo.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            throw e;
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        } finally {
                            if (fo != null) fo.close();
                        }
                        CropImage.activity(Uri.fromFile(new File(file_path))).setFixAspectRatio(true).setAspectRatio(1, 1)
                                .setActivityTitle(new File(file_path).getName()).setGuidelines(CropImageView.Guidelines.OFF)
                                .start(this);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                try {
                    if (resultCode == RESULT_OK) {
                        selectedImage = imageReturnedIntent.getData();
                        CropImage.activity(selectedImage).setFixAspectRatio(true).setAspectRatio(1, 1)
                                .setActivityTitle(new File(FileManager.getPath(getApplicationContext(), selectedImage)).getName())
                                .setGuidelines(CropImageView.Guidelines.OFF).start(this);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
                    // A successful crop shows the result in the header photo at once and starts
                    // the upload. Offline, the exception is thrown before the preview, so the old
                    // photo stays and a toast appears.
                    if (resultCode == RESULT_OK) {
                        fileUploader = new FileUploader(this);
                        Uri resultUri = result.getUri();
                        if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        }
                        imageView_round.setImageURI(resultUri);
                        String file_path = FileManager.getPath(this, resultUri);
                        new ProfilePicUploader().execute(new String[]{file_path});

                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Starts the action the permission was requested for once it is granted. For the camera, both
     * results must be granted, in the order requested: camera, then storage. A denial does nothing
     * further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, 0);
                }
                break;
            }
            case ATTACH_FILE_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 1);
                }
                break;
            }
        }
    }


    /**
     * Uploads the cropped photo, then tells the server its file name. The dialog cannot be
     * cancelled by the user, and its dismissal cancels the task. Any failure dismisses the dialog
     * and returns the exception message, which onPostExecute does not show.
     */
    private class ProfilePicUploader extends AsyncTask<String, Void, String> {

        Dialog dialog = new SchoolStuffDialog(MainActivityTeacher.this);

        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        protected String doInBackground(String... params) {
            String msg;
            HttpClient httpclient = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                File profile_image = new File(params[0]);
                // FileUploader reports success through its flag; a false flag skips the server
                // call and throws the upload error.
                fileUploader.uploadProfilePic(profile_image);
                if (fileUploader.flag) {
                    HttpPost httppost = new HttpPost(SchoolHelper.teacher_api_path + getResources()
                            .getString(R.string.api_account_url) +
                            getResources().getString(R.string.account_change_profile_pic));

                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("TeacherId", Teacher.getTeacher_id());
                    // TeacherId and Teacher_RegistrationId both carry the teacher id; Path is the
                    // bare file name.
                    postDataParams.put("Teacher_RegistrationId", Teacher.getTeacher_id());
                    postDataParams.put("Path", profile_image.getName());
                    StringEntity se = new StringEntity(postDataParams.toString());
                    httppost.setEntity(se);

                    httppost.addHeader("content-type", "application/json");
                    httppost.setHeader("accept", "application/json");

                    HttpResponse response = httpclient.execute(httppost);
                    in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    msg = in.readLine();
                    // The reply's first line has its first and last characters stripped, so a
                    // quoted "Success" becomes Success. A line shorter than two characters throws
                    // and ends in the catch.
                    msg = msg.substring(1, msg.length() - 1);
                    if (msg.equals("Success")) {
                        dialog.dismiss();
                        String previous_profile = Teacher.getImage_path();
                        // The old photo is deleted on the server unless it has the same name as
                        // the new one or the stored path is the text "null".
                        if (!previous_profile.equalsIgnoreCase(profile_image.getName()) && !previous_profile.equalsIgnoreCase("null")) {
                            fileUploader.deleteProfilePic(previous_profile);
                        }
                        Teacher.setImage_path(profile_image.getName());
                        // Committed at once, so the next launch loads the new photo through
                        // onCreate's image path.
                        editor.putString("image_path", profile_image.getName()).commit();
                        Intent intent = new Intent("reload_profile");
                        // A "reload_profile" broadcast goes out after the change; the receiver
                        // registered here listens only for "reload".
                        getApplicationContext().sendBroadcast(intent);
                        runOnUiThread(() -> Toast.makeText(MainActivityTeacher.this, "Profile picture updated successfully", Toast.LENGTH_SHORT).show());
                    } else {
                        dialog.dismiss();
                        runOnUiThread(() -> Toast.makeText(MainActivityTeacher.this,
                                getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show());
                    }

                } else {
                    throw new Exception("Error in uploading profile picture");
                }
            } catch (Exception e) {
                dialog.dismiss();
                msg = e.getMessage();
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                httpclient.getConnectionManager().shutdown();
            }
            return msg;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }
}
