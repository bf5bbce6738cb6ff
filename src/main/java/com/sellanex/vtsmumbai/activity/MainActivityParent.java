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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.SelectChildAdapter;
import com.sellanex.vtsmumbai.adapter.ViewPagerAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.StatsData;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.fcm.DeRegistrationIntentService;
import com.sellanex.vtsmumbai.fileManager.FileManager;
import com.sellanex.vtsmumbai.fragments.FragmentTimeTable;
import com.sellanex.vtsmumbai.fragments.Fragment_About_School;
import com.sellanex.vtsmumbai.fragments.Fragment_Calendar;
import com.sellanex.vtsmumbai.fragments.Fragment_Change_Password;
import com.sellanex.vtsmumbai.fragments.Fragment_Events;
import com.sellanex.vtsmumbai.fragments.Fragment_Exam_Results;
import com.sellanex.vtsmumbai.fragments.Fragment_Fee;
import com.sellanex.vtsmumbai.fragments.Fragment_Feedback;
import com.sellanex.vtsmumbai.fragments.Fragment_Gallery;
import com.sellanex.vtsmumbai.fragments.Fragment_Holidays;
import com.sellanex.vtsmumbai.fragments.Fragment_LeaveApplication;
import com.sellanex.vtsmumbai.fragments.Fragment_MyHomework;
import com.sellanex.vtsmumbai.fragments.Fragment_MyRemarks;
import com.sellanex.vtsmumbai.fragments.Fragment_MyReport;
import com.sellanex.vtsmumbai.fragments.Fragment_My_Attendance;
import com.sellanex.vtsmumbai.fragments.Fragment_My_Reminders;
import com.sellanex.vtsmumbai.fragments.Fragment_My_Subjects;
import com.sellanex.vtsmumbai.fragments.Fragment_Notice;
import com.sellanex.vtsmumbai.fragments.Fragment_PTC_ReceivedMsg;
import com.sellanex.vtsmumbai.fragments.Fragment_ParentDashboard;
import com.sellanex.vtsmumbai.fragments.Fragment_Student_Profile;
import com.sellanex.vtsmumbai.fragments.Fragment_parent_payment_option;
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
import java.util.ArrayList;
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
 * Every way of changing page ends by setting a title and an adapter; the two have to stay in step,
 * because later lookups go by the title text alone and never ask the adapter which page is shown.
 */
public class MainActivityParent extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Footer highlight read by refreshIcons: 1 Profile, 2 the events slot (used for PT Connect), 3
     * Home, 4 Remarks, 5 Homework; 0 or any other value leaves all five in the default colour. It
     * is static, so it outlives this instance, and refreshFragment also reads it to tell whether
     * the dashboard is showing.
     */
    public static int icon_no = 0;
    /**
     * Tabs are made visible only by setTimeTableFragment; every other page hides them and shows a
     * single page in the pager.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView toolbar_title, toolbar_date;
    private TextView toolbar_refresh;

    private Resources res;
    /**
     * One preferences file and one editor serve the whole activity; changes are written by the
     * commit calls on exit and logout.
     */
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;

    // For Notifications
    private Button profile_icon, events_icon, home_icon , remarks_icon, homework_icon;
    private TextView profile_tv, events_tv, home_tv, remarks_tv, homework_tv;
    /**
     * ptc_badge is bound to the event_badge view, the badge over the footer slot that PT Connect
     * highlights as icon 2.
     */
    private TextView ptc_badge , remark_badge, homework_badge;
    private TextView child_count_tv, arrow_down;
    /**
     * Coloured bars under the five footer slots; refreshIcons hides all of them and shows only the
     * one for icon_no.
     */
    private View view1 , view2, view3,view4,view5;
    private LinearLayout atten_ll , eve_ll , home_ll , rem_ll , hw_ll;

    /**
     * Adapter of the current non-timetable page; it is replaced with a new instance on each
     * navigation rather than reused.
     */
    private ViewPagerAdapter adapter;

    /**
     * Notices and events show their counts inside these drawer titles as spans instead of in a
     * badge view.
     */
    private MenuItem drawer_notice, drawer_events;

    private ImageView imageView_round;
    private FileUploader fileUploader;
    private NavigationView navigationView;
    private DbHandler dbHandler;

    /**
     * Request codes for requestPermissions, matched in onRequestPermissionsResult; they are
     * separate from the startActivityForResult codes 0 (camera) and 1 (library).
     */
    private final int CAMERA_PERMISSION = 1;
    private final int ATTACH_FILE_PERMISSION = 2;
    /**
     * Built once in onCreate with one FragmentTimeTable per tab name and put back into the pager
     * by setTimeTableFragment.
     */
    private ViewPagerAdapter timeTableAdapter;
    private BroadcastReceiver mMessageReceiver;

    private TextView username_tv;

    /**
     * Date of the last entry in each stats list from the latest displayStats run; each is written
     * as the stored last-seen date when its page opens. Empty when the list came back empty or
     * after resetStats.
     */
    private String last_hw_date, last_remark_date, last_ptc_date, last_notice_date, last_event_date;
    /**
     * Each flag is set by displayStats when its category has at least one new entry and cleared
     * only by resetStats; while true, opening the matching page stores the date above and clears
     * the badge.
     */
    private boolean update_last_event = false, update_last_notice = false, update_last_homework = false, update_last_remark = false,
            update_last_ptc=false;

    /**
     * Time of the last accepted footer tap and refresh tap, taken from
     * SystemClock.elapsedRealtime, which keeps counting even if the wall clock is changed.
     */
    private long mLastClickTime = 0;
    private long mLastClickTimeToolbar = 0;

    /**
     * Builds the screen in a fixed order: preferences and DbHandler first, because
     * initializeSchoolPaths and initializeParent read them; then the stats reset, toolbar, tabs,
     * drawer and footer; then the first page; then the reload receiver and any notification jump.
     * An exception anywhere, such as an empty child list, stops the rest of setup and is shown as
     * a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_parent);

        try
        {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_home_parent));

            dbHandler = new DbHandler(getApplicationContext());
            res = getResources();
            sPref = getSharedPreferences(res.getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();

            // SchoolHelper's paths have to be filled before any URL below is built, such as the
            // profile picture path further down.
            initializeSchoolPaths();
            initializeParent();

            // Clears every stored last-seen date for each child at launch. With empty dates
            // displayStats counts every entry it receives as new, so after a fresh start each
            // badge shows the full list length until its page is opened.
            for(int i = 0 ; i < ParentDetails.getChildDatas().size() ; i++)
            {
                StatsData statsData = new StatsData();
                statsData.setLast_homework_date("");
                statsData.setLast_notice_date("");
                statsData.setLast_leave_date("");
                statsData.setLast_event_date("");
                statsData.setLast_ptc_date("");
                statsData.setLast_remark_date("");
                // Rows are keyed by the child's roll id, the same key getStatsForStudent is later
                // called with.
                statsData.setStd_div_roll_id(ParentDetails.getChildDatas().get(i).getStd_div_roll_id());
                dbHandler.updateStatsForStudent(statsData);
            }

            // For Basic Toolbar Settings
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_timetable));
            toolbar_date = (TextView) findViewById(R.id.toolbar_date);
            toolbar_date.setVisibility(View.GONE);

            // For Font Awesome Font
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

            // For the refresh menu item setting
            toolbar_refresh = (TextView) findViewById(R.id.toolbar_refresh);
            // The refresh control is a TextView showing a glyph from the fontawesome asset font,
            // so it needs this typeface to render as an icon.
            toolbar_refresh.setTypeface(font);
            toolbar_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTimeToolbar < 1000) {
                        return;
                    }
                    mLastClickTimeToolbar = SystemClock.elapsedRealtime();
                    refreshFragment();
                }
            });

            // For Tab Layout Initial Settings
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            String tabArray[] = res.getStringArray(R.array.tab_bar);
            // The tab selected at start and the page setTimeTableFragment shows both come from
            // DateUtility.getDayNo, so the highlighted tab and the shown page agree.
            int tab_index = DateUtility.getDayNo(new Date());

            // One tab per name in tab_bar, with today's selected; the same array supplies the JSON
            // keys that loadTimeTable looks up.
            for (int i = 0; i < tabArray.length; i++)
                if (tab_index == i)
                    tabLayout.addTab(tabLayout.newTab().setText(tabArray[i]), true);
                else
                    tabLayout.addTab(tabLayout.newTab().setText(tabArray[i]), false);

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            // For ViewPager
            viewPager = (ViewPager) findViewById(R.id.pager);
            timeTableAdapter = new ViewPagerAdapter(getSupportFragmentManager());

            for (int i = 0; i < tabArray.length; i++)
                timeTableAdapter.addFragment(FragmentTimeTable.newInstance(tabArray[i]), tabArray[i]);

            // Shows the timetable first, but the reminder flag branch below replaces the adapter
            // with the reminders page or the dashboard, so one of those is what the user lands on.
            setTimeTableFragment();

            // The two listeners keep tabs and pages in step both ways: a swipe moves the tab
            // highlight, and a tab tap moves the pager.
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
                }
            });

            // For NavigationView Settings
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle ties the toolbar's drawer icon to the drawer, and syncState sets that
            // icon for the drawer's current open or closed state.
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // for initializing
            profile_icon = (Button) findViewById(R.id.attendance_icon);
            profile_icon.setText(getString(R.string.fa_user));
            profile_icon.setTag("Profile");

            events_icon = (Button) findViewById(R.id.events_icon);
            home_icon = (Button) findViewById(R.id.home_icon);
            remarks_icon = (Button) findViewById(R.id.remarks_icon);
            homework_icon = (Button) findViewById(R.id.homework_icon);

            ptc_badge = (TextView) findViewById(R.id.event_badge);
            // Badges start hidden; only displayStats shows them, and only for a count above zero.
            ptc_badge.setVisibility(View.INVISIBLE);
            remark_badge = (TextView) findViewById(R.id.remark_badge);
            remark_badge.setVisibility(View.INVISIBLE);
            homework_badge = (TextView) findViewById(R.id.homework_badge);
            homework_badge.setVisibility(View.INVISIBLE);

            profile_tv = (TextView) findViewById(R.id.attendance_tv);
            profile_tv.setText("Profile");

            events_tv = (TextView) findViewById(R.id.events_tv);
            home_tv = (TextView) findViewById(R.id.home_tv);
            remarks_tv = (TextView) findViewById(R.id.remarks_tv);
            homework_tv = (TextView) findViewById(R.id.homework_tv);

            startAnimation();

            view1 = findViewById(R.id.view1);
            view2 = findViewById(R.id.view2);
            view3 = findViewById(R.id.view3);
            view4 = findViewById(R.id.view4);
            view5 = findViewById(R.id.view5);

            profile_icon.setTypeface(font);
            events_icon.setTypeface(font);
            home_icon.setTypeface(font);
            remarks_icon.setTypeface(font);
            homework_icon.setTypeface(font);

            // Home is lit at start; the reminder branch below sets icon_no back to 0.
            icon_no = 3;
            refreshIcons();

            // The photo, name and child count sit in the drawer's first header view, not in the
            // activity layout, so they are found through getHeaderView(0).
            imageView_round = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView_round);

            imageView_round.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectImage();
                    } catch (Exception e) {
                        Toast.makeText(MainActivityParent.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            username_tv = (TextView) navigationView.getHeaderView(0).findViewById(R.id.username_tv);
            // The name line reads student name, a bar, then the std/div name for the child at the
            // saved index; the index has to fall inside the child list or this throws and setup
            // stops at the outer catch.
            String user_name = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name() +
                    " | " + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_name();
            username_tv.setText(user_name);

            drawer_notice = navigationView.getMenu().findItem(R.id.notice);
            drawer_events = navigationView.getMenu().findItem(R.id.events);

            child_count_tv = (TextView) navigationView.getHeaderView(0).findViewById(R.id.child_count_tv);
            arrow_down = (TextView) navigationView.getHeaderView(0).findViewById(R.id.arrow_down);
            arrow_down.setTypeface(font);

            // The count, the arrow and tap-to-switch on the name exist only for a parent with more
            // than one child; with one child the count and arrow are gone and the name does
            // nothing when tapped.
            if (ParentDetails.getChildDatas().size() > 1) {
                child_count_tv.setText(ParentDetails.getChildDatas().size() + "");
                username_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displaySelectChildDialog();
                    }
                });

                arrow_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displaySelectChildDialog();
                    }
                });
            }
            else
            {
                child_count_tv.setVisibility(View.GONE);
                arrow_down.setVisibility(View.GONE);
            }

            // reload student profile pic
            String path = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path)
                    + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic();
            // The picture URL is backend path plus profile folder plus file name, with spaces
            // encoded as %20 so the request can be made; the placeholder shows while Picasso loads
            // it.
            path = path.replace(" ", "%20");
            Picasso.with(getApplicationContext()).load(path).placeholder(R.drawable.user).into(imageView_round);

            Bundle data = getIntent().getExtras();
            // The flag is compared with the bool_true string resource rather than parsed as a
            // boolean; when the extra is absent it defaults to the bool_false string and the
            // dashboard opens.
            String falg = data.getString("reminder_flag" , getResources().getString(R.string.bool_false));
            if(falg.equalsIgnoreCase(getResources().getString(R.string.bool_true)))
            {
                Helper.setPri_title("My Reminders");
                toolbar_refresh.setVisibility(View.INVISIBLE);
                toolbar_date.setVisibility(View.GONE);

                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_My_Reminders(), "My Reminders");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
                icon_no = 0;
                refreshIcons();
            }
            else
            {
                toolbar_refresh.setVisibility(View.VISIBLE);
                toolbar_date.setVisibility(View.VISIBLE);
                Helper.setPri_title("Home");

                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_ParentDashboard(), "Home");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }

            // Handles the reload broadcast. It re-applies the footer highlight and then, for the
            // page title Helper holds, stores the pending last-seen date and hides the badge when
            // there is network and a pending update; the Timetable title instead puts the
            // timetable adapter back. Notice and event dates are not saved here;
            // updateStatsOnChildSwitch and the page-opening methods handle them.
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String title = Helper.getPri_title();
                    refreshIcons();

                    if(title.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_homework)) &&
                            NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_homework)
                    {
                        // A fresh DbHandler replaces the shared field here and in the other save
                        // paths; each reads the row for the selected child's roll id, changes one
                        // date and writes the row back, so the other four dates keep their values.
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                                get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        statsData.setLast_homework_date(last_hw_date);
                        dbHandler.updateStatsForStudent(statsData);
                        homework_badge.setVisibility(View.INVISIBLE);
                    }
                    if(title.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_remarks)) &&
                            NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_remark)
                    {
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                                get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        statsData.setLast_remark_date(last_remark_date);
                        dbHandler.updateStatsForStudent(statsData);
                        remark_badge.setVisibility(View.INVISIBLE);
                    }
                    if(title.equalsIgnoreCase("PT Connect") &&
                            NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_ptc)
                    {
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                                get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        statsData.setLast_ptc_date(last_ptc_date);
                        dbHandler.updateStatsForStudent(statsData);
                        ptc_badge.setVisibility(View.INVISIBLE);
                    }
                    if(title.equalsIgnoreCase("Timetable"))
                    {
                        toolbar_refresh.setVisibility(View.VISIBLE);
                        setTimeTableFragment();
                    }
                }
            };

            // The receiver is registered here and again in onResume, while onPause unregisters it
            // once. Registering the same receiver twice keeps one entry, and the try in onPause
            // absorbs the failure to unregister when it was never registered.
            // Android 13+ asks for the export flag (an app targeting 34 is refused without it)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mMessageReceiver, new IntentFilter("reload"), Context.RECEIVER_NOT_EXPORTED);
            else registerReceiver(mMessageReceiver, new IntentFilter("reload"));
            // A notification's type extra jumps straight to its page; matching ignores case, and
            // both Ptconnect and ptc open PT Connect. An unknown type leaves the page chosen
            // above.
            if (getIntent().getExtras().getString("type") != null) {
                String type = getIntent().getExtras().getString("type");
                if (type.equalsIgnoreCase("Remark")) {
                    NotiRemark();
                } else if (type.equalsIgnoreCase("Homework")) {
                    NotiHomework();
                } else if (type.equalsIgnoreCase("Ptconnect") || type.equalsIgnoreCase("ptc")) {
                    NotiPTConnect();
                } else if (type.equalsIgnoreCase("Attendance")) {
                    NotiAttendance();
                } else if (type.equalsIgnoreCase("Notice")) {
                    NotiNoticesCirculars();
                } else if (type.equalsIgnoreCase("Event")) {
                    NotiEvents();
                }
            }
        }
        catch(Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows My Remarks with the Remarks icon lit. When new remarks were counted and the network is
     * up, the last remark date from the latest stats becomes the stored last-seen date and the
     * badge is hidden; offline nothing is stored and the badge stays. Called from onCreate the
     * flag is still false, because onResume's loadStats has not yet returned, so saving falls to
     * the later title-based paths.
     */
    private void NotiRemark()
    {
        icon_no = 4;
        refreshIcons();
        toolbar_refresh.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.GONE);
        Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_remarks));

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_MyRemarks(), "My Remarks");	//Pass two parameter fragment and title
        viewPager.setAdapter(adapter);
        if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_remark)
        {
            dbHandler = new DbHandler(getApplicationContext());
            StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                    get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
            statsData.setLast_remark_date(last_remark_date);
            dbHandler.updateStatsForStudent(statsData);
            remark_badge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Homework counterpart of NotiRemark: shows My Homework with icon 5 lit and, when new homework
     * was counted and there is network, stores last_hw_date for the selected child and hides the
     * homework badge.
     */
    private void NotiHomework()
    {
        icon_no = 5;
        refreshIcons();
        toolbar_refresh.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.GONE);
        Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_homework));

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_MyHomework(), "My Homework");
        viewPager.setAdapter(adapter);
        if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_homework)
        {
            dbHandler = new DbHandler(getApplicationContext());
            StatsData statsData = dbHandler.getStatsForStudent(
                    ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index())
                    .getStd_div_roll_id());
            statsData.setLast_homework_date(last_hw_date);
            dbHandler.updateStatsForStudent(statsData);
            homework_badge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * PT Connect counterpart of NotiRemark, used by the notification types, the footer tag and the
     * drawer item alike; it lights the events slot (icon 2), since that slot carries ptc_badge,
     * and stores last_ptc_date when new messages were counted.
     */
    private void NotiPTConnect()
    {
        icon_no = 2;
        refreshIcons();
        toolbar_refresh.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.GONE);
        Helper.setPri_title("PT Connect");

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
        viewPager.setAdapter(adapter);
        tabLayout.setVisibility(View.GONE);
        if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_ptc)
        {
            dbHandler = new DbHandler(getApplicationContext());
            StatsData statsData = dbHandler.getStatsForStudent(
                    ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index())
                            .getStd_div_roll_id());
            statsData.setLast_ptc_date(last_ptc_date);
            dbHandler.updateStatsForStudent(statsData);
            ptc_badge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows My Attendance without changing the footer highlight and without touching any stats, as
     * attendance has no badge.
     */
    private void NotiAttendance()
    {
        toolbar_refresh.setVisibility(View.INVISIBLE);
        Helper.setPri_title("My Attendance");
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_My_Attendance(), "My Attendance");
        viewPager.setAdapter(adapter);
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * Events have no footer badge; their count lives in the drawer title, which is set back to
     * plain Events once the date is stored. The footer highlight and the refresh control are left
     * as the caller set them.
     */
    private void NotiEvents()
    {
        Helper.setPri_title(getResources().getString(R.string.toolbar_title_events));
        tabLayout.setVisibility(View.GONE);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_Events(), "Events");
        viewPager.setAdapter(adapter);
        if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_event)
        {
            dbHandler = new DbHandler(getApplicationContext());
            StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
            statsData.setLast_event_date(last_event_date);
            dbHandler.updateStatsForStudent(statsData);
            drawer_events.setTitle("Events");
        }
    }

    /**
     * Notices counterpart of NotiEvents: the count sits in the drawer notice title, which returns
     * to plain text once last_notice_date is stored.
     */
    private void NotiNoticesCirculars()
    {
        Helper.setPri_title("Notices / Circulars");
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_Notice(), "Notices / Circulars");
        viewPager.setAdapter(adapter);
        tabLayout.setVisibility(View.GONE);

        if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_notice)
        {
            dbHandler = new DbHandler(getApplicationContext());
            StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                    get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
            statsData.setLast_notice_date(last_notice_date);
            dbHandler.updateStatsForStudent(statsData);
            drawer_notice.setTitle("Notices / Circulars");
        }
    }

    private void displaySelectChildDialog()
    {
        // The dialog's list works from the adapter's static selectedPosition, seeded here with the
        // current child; the Done handler reads the same field back to see whether another child
        // was picked.
        SelectChildAdapter.selectedPosition = ParentDetails.getSelected_child_index();
        SelectChildAdapter childAdapter = new SelectChildAdapter(this, ParentDetails.getChildDatas());
        final Dialog childDialog = new Dialog(this);
        childDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        childDialog.setContentView(R.layout.select_child_dialog);
        ListView select_child_lst = (ListView) childDialog.findViewById(R.id.select_child_lst);

        final Button button = (Button) childDialog.findViewById(R.id.done_btn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking the child who is already active counts as no change, so that child's
                // data is not reloaded.
                if (ParentDetails.getSelected_child_index() != SelectChildAdapter.selectedPosition)
                    button.setTag("clicked");
                else
                    button.setTag("notclicked");

                childDialog.dismiss();
                // The switch can start from the drawer header, so the drawer is closed as well
                // once the dialog goes.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START))
                    drawer.closeDrawer(GravityCompat.START);
            }
        });

        childDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // A cancel or outside touch dismisses without the done button being pressed, so
                // the tag is still null and no switch happens. The tag is set
                // only in the done click handler.
                if("clicked".equals(button.getTag()))
                {
                    // Cached timetable rows belong to the old child, so they are deleted before
                    // the index moves; if the timetable is showing, reloadFragmentsOnChildSwitch
                    // then fetches the new child's rows.
                    dbHandler.deleteTimeTables();
                    ParentDetails.setSelected_child_index(SelectChildAdapter.selectedPosition);
                    button.setTag("notclicked");
                    refreshChild();
                }
            }
        });
        select_child_lst.setAdapter(childAdapter);
        childDialog.setCancelable(true);
        childDialog.show();
    }

    /**
     * Footer tap handler; the tapped view's tag picks Home, Profile, PT Connect, Remarks or
     * Homework. A tap within 500 ms of the last accepted one is dropped, and only accepted taps
     * move mLastClickTime. The refresh control is hidden first and shown again only for Home, so
     * any other tag just hides it.
     */
    public void PriMenuClick(View v)
    {
        if(SystemClock.elapsedRealtime() - mLastClickTime < 100)
        {
            return;
        }
        // mis-clicking prevention, using threshold of 500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        toolbar_refresh.setVisibility(View.INVISIBLE);

        if(v.getTag().equals("Home"))
        {
            toolbar_refresh.setVisibility(View.VISIBLE);
            icon_no = 3;
            refreshIcons();
            Helper.setPri_title("Home");

            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_ParentDashboard(), "Home");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_parent_dashboard));
        }
        else
        {
            if(v.getTag().equals("Profile"))
            {
                icon_no = 1;
                refreshIcons();
                tabLayout.setVisibility(View.GONE);
                Helper.setPri_title("Profile");

                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Student_Profile() , "Profile");
                viewPager.setAdapter(adapter);
            }
            else if(v.getTag().equals("PT Connect"))
            {
                NotiPTConnect();
            }
            else if(v.getTag().equals("Remarks"))
            {
                NotiRemark();
            }
            else if(v.getTag().equals("Homework"))
            {
                NotiHomework();
            }
            editor.commit();
        }
    }

    /**
     * While paused the activity gets no reload broadcasts; they are received again after onResume
     * registers the receiver.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            unregisterReceiver(mMessageReceiver);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Re-registers the receiver and reloads the stats each time the activity comes to the front,
     * so badges catch up on items posted while it was hidden; loadStats does nothing when offline.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Android 13+ asks for the export flag (an app targeting 34 is refused without it)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mMessageReceiver, new IntentFilter("reload"), Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(mMessageReceiver, new IntentFilter("reload"));
        loadStats();
    }
    /**
     * Puts the weekday adapter built in onCreate back in the pager and sets the toolbar to the
     * timetable title that refreshFragment and reloadFragmentsOnChildSwitch test for. No request
     * is made here; new rows come through initializeTimeTable, whose loader ends by calling this
     * method.
     */
    public void setTimeTableFragment()
    {
        toolbar_title.setText(getResources().getString(R.string.toolbar_title_timetable));
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(timeTableAdapter);
        toolbar_refresh.setVisibility(View.VISIBLE);

        // current day, numbered as the tabs are (Monday 0 ... Sunday 6)
        viewPager.setCurrentItem(DateUtility.getDayNo(new Date()));
    }

    //when user press the back button the navigation drawer disappear
    @Override
    public void onBackPressed()
    {
        // With the drawer closed, back asks before finishing; confirming saves the selected child
        // index under last_child_index, which initializeParent reads on the next launch so the
        // same child comes back.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
        {
        	/*Use alertdialog for Confirmation.*/
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(" " + getResources().getString(R.string.app_name));
            alertDialogBuilder.setIcon(R.drawable.exit);
            alertDialogBuilder
                    .setMessage("Are you sure want you to exit.")
                    .setCancelable(true)
                    .setPositiveButton("Yes",new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                                editor.putInt("last_child_index", ParentDetails.getSelected_child_index());
                                editor.commit();
                                finish();
                        }
                    })
                    .setNegativeButton("No",new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Drawer handler: it first hides the refresh control and tabs and clears the footer highlight,
     * then puts in the chosen page, and the timetable item shows the refresh control again. The
     * drawer is closed after every item, and returning true tells NavigationView to show the
     * tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        toolbar_refresh.setVisibility(View.INVISIBLE);

        icon_no = 0;
        refreshIcons();

        tabLayout.setVisibility(View.GONE);
        int id = item.getItemId();

        if (id == R.id.timetable)
        {
            toolbar_refresh.setVisibility(View.VISIBLE);
            Helper.setPri_title("Timetable");
            setTimeTableFragment();
        }
        else if (id == R.id.profile)
        {
            Helper.setPri_title("My Profile");

            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Student_Profile(), "My Profile");	//Pass two parameter fragment and title
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.my_reminders)
        {
            Helper.setPri_title("My Reminders");

            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_My_Reminders(), "My Reminders");	//Pass two parameter fragment and title
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.my_attendance)
        {
            Helper.setPri_title("My Attendance");

            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_My_Attendance(), "My Attendance");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.leave_app)
        {
            Helper.setPri_title("Leave Application");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_LeaveApplication(), "Leave Application");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.my_subjects)
        {
            Helper.setPri_title("My Subjects");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_My_Subjects(), "My Subjects");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.ptconnect)
        {
            // Opens the page as the footer's PT Connect icon does: the seen date is saved and the
            // badge goes.
            NotiPTConnect();
        }
        else if (id == R.id.exam)
        {
            Helper.setPri_title("Exams and Results");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Exam_Results(), "Exams and Results");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.calendar)
        {
            Helper.setPri_title("Calendar");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Calendar(), "Calendar");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.holidays)
        {
            Helper.setPri_title("Holidays");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Holidays(), "Holidays");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.events)
        {
            // Events and notices go through the same methods as their notifications, so opening
            // them from the drawer also stores the last-seen date and clears the count from the
            // drawer title.
            NotiEvents();
        }
        else if (id == R.id.notice)
        {
            NotiNoticesCirculars();
        }
        else if (id == R.id.fee)
        {
            Helper.setPri_title("Fees");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Fee(), "Fees");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.report)
        {
            Helper.setPri_title("My Report");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_MyReport(), "My Report");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.gallery)
        {
            Helper.setPri_title("Gallery");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Gallery(), "Gallery");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.parent_student_fee) {
            Helper.setPri_title("Fees");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_parent_payment_option(), "Fees");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if(id == R.id.about)
        {
            Helper.setPri_title("About School");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_About_School() , "About School");
            viewPager.setAdapter(adapter);
        }
        else if (id == R.id.change_password)
        {
            Helper.setPri_title("Change Password");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Change_Password(), "Change Password");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.bugs)
        {
            Helper.setPri_title("Bugs / Suggestions");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Feedback(), "Bugs / Suggestions");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.logout)
        {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            alertDialog.setTitle("Confirm Logout");
            alertDialog.setIcon(R.drawable.logout);
            alertDialog.setMessage("Are you sure you want to Logout!");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try
                    {
                        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
                        boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                        if(sentToken)
                        {
                            if(!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                            Intent intent = new Intent(getApplicationContext(), DeRegistrationIntentService.class);
                            startService(intent);
                        }

                        // Login state, saved child index and folder flag are reset and committed
                        // before the widget is refreshed and Login is opened.
                        editor.putString("isLogin", getResources().getString(R.string.bool_false));
                        editor.putInt("last_child_index", 0);
                        editor.putString("folder_created", getResources().getString(R.string.bool_false));
                        editor.commit();

                        // update widget
                        WidgetManager.updateWidget(getApplicationContext());

                        // Cached timetable rows are deleted so none remain after logout, and
                        // super.finish closes this activity from inside the listener before Login
                        // starts.
                        dbHandler.deleteTimeTables();
                        MainActivityParent.super.finish();
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                    }
                    catch(Exception e)
                    {
                        Toast.makeText(MainActivityParent.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();
        }


        // Runs for every item, including logout, whose confirmation dialog stays up after the
        // drawer closes.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Loads the parent's children from the local database into the static ParentDetails list and
     * restores the last chosen index, which is 0 when none was saved; dbHandler is replaced with
     * one built on the activity context.
     */
    public void initializeParent()
    {
        ParentDetails.setSelected_child_index(sPref.getInt("last_child_index", 0));

        dbHandler = new DbHandler(this);
        ArrayList<ChildData> myChilds = dbHandler.getMyChildrens();
        ParentDetails.setChildDatas(myChilds);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    /**
     * Puts every footer icon back to the default colour, then highlights the chosen one.
     */
    public void refreshIcons()
    {
        toolbar_date.setVisibility(View.GONE);
        // Unchecks every drawer item as well, so a drawer selection stops being marked once a
        // footer page is chosen.
        for(int i=0;i<navigationView.getMenu().size();i++)
            navigationView.getMenu().getItem(i).setChecked(false);

        int def_color = getResources().getColor(R.color.pi_def_color);
        int dark_color = getResources().getColor(R.color.colorPrimaryDark);
        float dis_icon = getResources().getDimension(R.dimen.disabled_icon_size);
        float ena_icon = getResources().getDimension(R.dimen.enabled_icon_size);
        float dis_text = getResources().getDimension(R.dimen.disabled_text_size);
        float ena_text = getResources().getDimension(R.dimen.enabled_text_size);

        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        view5.setVisibility(View.INVISIBLE);
        // Buttons are TextViews, so icons and labels are reset to the default colour in one loop
        // before the chosen pair is coloured.
        for (TextView t : new TextView[]{profile_tv, profile_icon, events_tv, events_icon, home_tv, home_icon,
                remarks_tv, remarks_icon, homework_tv, homework_icon})
            t.setTextColor(def_color);

        if(icon_no == 1)
        {
            profile_tv.setTextColor(getResources().getColor(R.color.pi_attendance));
            profile_icon.setTextColor(getResources().getColor(R.color.pi_attendance));
            view1.setVisibility(View.VISIBLE);
            view1.setBackgroundColor(getResources().getColor(R.color.pi_attendance));
        }
        else if(icon_no == 2)
        {
            events_tv.setTextColor(getResources().getColor(R.color.pi_events));
            events_icon.setTextColor(getResources().getColor(R.color.pi_events));
            view2.setVisibility(View.VISIBLE);
            view2.setBackgroundColor(getResources().getColor(R.color.pi_events));
        }
        else if(icon_no == 3)
        {
            home_tv.setTextColor(getResources().getColor(R.color.pi_home));
            home_icon.setTextColor(getResources().getColor(R.color.pi_home));
            view3.setVisibility(View.VISIBLE);
            view3.setBackgroundColor(getResources().getColor(R.color.pi_home));
        }
        else if(icon_no == 4)
        {
            remarks_tv.setTextColor(getResources().getColor(R.color.pi_remarks));
            remarks_icon.setTextColor(getResources().getColor(R.color.pi_remarks));
            view4.setVisibility(View.VISIBLE);
            view4.setBackgroundColor(getResources().getColor(R.color.pi_remarks));
        }
        else if(icon_no == 5)
        {
            homework_tv.setTextColor(getResources().getColor(R.color.pi_homework));
            homework_icon.setTextColor(getResources().getColor(R.color.pi_homework));
            view5.setVisibility(View.VISIBLE);
            view5.setBackgroundColor(getResources().getColor(R.color.pi_homework));
        }
    }

    /**
     * Replaces the stored timetable with the server response for the selected child. The response
     * is parsed as an object keyed by tab_bar names, each holding an array of lectures. Rows are
     * deleted before parsing, so a missing day key or a missing flag throws JSONException after
     * the earlier days are stored, and the no-internet toast appears; an empty response, which the
     * loader returns on failure, ends the same way.
     */
    private void loadTimeTable(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            dbHandler = new DbHandler(this);

            dbHandler.deleteTimeTables();
            String weekdays[] = getResources().getStringArray(R.array.tab_bar);

            // for each weekday
            for (int j = 0; j < weekdays.length - 1; j++)
            {

                // for day timetable
                JSONArray timetableArr = jsonObject.getJSONArray(weekdays[j]);

                // for lecture detail
                for (int i = 0; i < timetableArr.length(); i++) {
                    TimeTableData timeTable = new TimeTableData();
                    JSONObject lectObj = timetableArr.getJSONObject(i);

                    timeTable.setWeekdayName(weekdays[j]);
                    // optString yields an empty string for a missing field, whereas the two
                    // getBoolean calls below throw when HomeworkFlag or RemarkFlag is absent.
                    timeTable.setLecture_no(lectObj.optString("LectureNoId").toString());	// lecture no
                    timeTable.setTeacherId(lectObj.optString("TeacherId").toString());
                    // Standard name, division and std/div id are stored blank for these rows.
                    timeTable.setStandardName("");
                    timeTable.setStandardDiv("");
                    timeTable.setSubjectName(lectObj.optString("SubjectName").toString());
                    timeTable.setStartTime(lectObj.optString("StartTime").toString());
                    timeTable.setEndTime(lectObj.optString("EndTime").toString());
                    timeTable.setStdDivId("");
                    String subject_id = lectObj.optString("SubjectId").toString();
                    timeTable.setSubjectId(subject_id);
                    timeTable.setHomewrok_present(lectObj.getBoolean("HomeworkFlag"));
                    timeTable.setRemark_present(lectObj.getBoolean("RemarkFlag"));

                    dbHandler.addTimeTable(timeTable);
                }
            }

            // The widget is refreshed only after all rows are written, then the timetable adapter
            // is shown.
            WidgetManager.updateWidget(getApplicationContext());

            setTimeTableFragment();

            GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_timetable),
                    getResources().getString(R.string.eve_timetable_refreshed));

        }
        catch(JSONException e)
        {
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts TimeTableLoader for the selected child's std/div id. The date comes from Date
     * getters: year plus 1900, month plus 1 because months start at 0, and day of month, with no
     * zero padding, so the third month's fifth day ends in -3-5. Offline it toasts and sends
     * nothing.
     */
    private void initializeTimeTable()
    {
        try
        {
            String date = (new Date().getYear() + 1900) + "-" + (new Date().getMonth() + 1) + "-"
                    + new Date().getDate();

            String url = SchoolHelper.parent_api_path + getString(R.string.api_parent_timetable_url)
                    + getString(R.string.account_get_parent_time_table);

            // selected child
            int index = ParentDetails.getSelected_child_index();
            String std_div_id = ParentDetails.getChildDatas().get(index).getStd_div_id();

            if(!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));

            new TimeTableLoader().execute(url, std_div_id, date);
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // when refresh button is clicked on any fragment
    private void refreshFragment()
    {
        // The timetable is fetched again when the toolbar shows its title; otherwise, if Home is
        // lit, a new dashboard replaces the old one. Other pages are not rebuilt, and the stats
        // reload in every case.
        if (toolbar_title.getText().toString().equals(getString(R.string.toolbar_title_timetable)))
            initializeTimeTable();
        else if(icon_no == 3)
        {
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_ParentDashboard(), "Home");
            viewPager.setAdapter(adapter);
        }

        loadStats();
    }

    /**
     * Runs after a child switch: header picture and name move to the new child, resetStats drops
     * the old child's pending dates, the notice title and badges are cleared, then stats and the
     * visible page are reloaded. resetStats has to come before loadStats, or opening a page before
     * the new stats arrive would write the old child's dates into the new child's row.
     */
    private void refreshChild()
    {
        String path = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path)
                + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic();
        path = path.replace(" ", "%20");
        Picasso.with(getApplicationContext())
                .load(path).placeholder(R.drawable.user).into(imageView_round);

        String user_name = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index())
                .getStudent_name() + " | "
                + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index())
                .getStd_div_name();
        username_tv.setText(user_name);
        resetStats();
        drawer_notice.setTitle("Notices / Circulars");
        ptc_badge.setVisibility(View.INVISIBLE);
        remark_badge.setVisibility(View.INVISIBLE);
        homework_badge.setVisibility(View.INVISIBLE);

        loadStats();
        reloadFragmentsOnChildSwitch();
    }

    /**
     * Starts StatsLoader with the stored user_name and the selected child's std/div id; offline it
     * returns without a message and leaves the badges as they are. The reply reaches displayStats
     * on the UI thread.
     */
    private void loadStats()
    {
        try
        {
            String url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_account_url)
                    + getResources().getString(R.string.account_get_stats_url);

            if(!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));

            String user_name = sPref.getString("user_name", "");
            String std_div_id = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();

            new StatsLoader().execute(url, user_name, std_div_id);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Turns the stats JSON into counts for homework, notices, events, remarks and PT Connect, in
     * that order. For each, an empty stored date counts every entry; otherwise an entry counts
     * when DateUtility.shouldIncrement(stored date, entry date) is true, and the last entry's date
     * is kept for saving later. Any exception, including an empty or malformed reply, is
     * swallowed, leaving the categories not yet reached unchanged and skipping
     * updateStatsOnChildSwitch.
     */
    private void displayStats(String s)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray notice_array = jsonObject.getJSONArray("NoticekDates");
            JSONArray events_array = jsonObject.getJSONArray("EventDates");
            JSONArray hw_array = jsonObject.getJSONArray("HomeworkDates");
            JSONArray remarks_array = jsonObject.getJSONArray("RemarkDates");
            JSONArray ptc_array = jsonObject.getJSONArray("PTDates");

            StatsData statsData = new DbHandler(getApplicationContext())
                    .getStatsForStudent(ParentDetails.getChildDatas()
                            .get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());

            int new_hw_count = 0, new_event_count = 0, new_notice_count = 0, new_remark_count = 0,
                    new_ptc_count = 0;

            // Check for last homework date
            if(statsData.getLast_homework_date().equalsIgnoreCase(""))
                new_hw_count = hw_array.length();
            else
            {
                for(int i = 0 ; i < hw_array.length() ; i++)
                {
                    // Homework dates are read with getString, so an entry without HomeWorkCreate
                    // throws and ends the whole method; the other lists use optString, which gives
                    // an empty string instead.
                    if(DateUtility.shouldIncrement(statsData.getLast_homework_date(), hw_array.
                            getJSONObject(i).getString("HomeWorkCreate").toString()))
                        new_hw_count++;
                }
            }

            // The last element of the list is the date taken; an empty list leaves an empty date.
            if(hw_array.length() == 0)
                last_hw_date = "";
            else
                last_hw_date = hw_array.getJSONObject(hw_array.length() - 1).getString("HomeWorkCreate").toString();

            if(new_hw_count != 0)
            {
                homework_badge.setVisibility(View.VISIBLE);
                homework_badge.setText(" " + new_hw_count + " ");
                update_last_homework = true;
            }
            else
                homework_badge.setVisibility(View.INVISIBLE);

            // Check for last notice date
            if(statsData.getLast_notice_date().equalsIgnoreCase(""))
                new_notice_count = notice_array.length();
            else
            {
                for(int i = 0 ; i < notice_array.length() ; i++)
                {
                    if(DateUtility.shouldIncrement(statsData.getLast_notice_date(), notice_array.
                            getJSONObject(i).getString("NoticeCreate").toString()))
                        new_notice_count++;
                }
            }

            if(notice_array.length() == 0)
                last_notice_date = "";
            else
                last_notice_date = notice_array.getJSONObject(notice_array.length() - 1).optString("NoticeCreate").
                        toString();
            if(new_notice_count != 0)
            {

                // The title is set back to plain text first, so a second call does not stack
                // counts. The span starts four characters past the title, one space before the
                // count: for Notices / Circulars (19 characters) with count 2 the text is 26 long
                // and the span covers 23 up to 26, a space, 2 and a space.
                drawer_notice.setTitle("Notices / Circulars");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(drawer_notice.getTitle() + "     " + new_notice_count + " ");
                stringBuilder.setSpan(new BadgeBackgroundSpan(this), drawer_notice.getTitle()
                                .toString().length() + 4, stringBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                drawer_notice.setTitle(stringBuilder);
                update_last_notice = true;
            }

            // Check for last event date
            if(statsData.getLast_event_date().equalsIgnoreCase(""))
                new_event_count = events_array.length();
            else
            {
                for(int i = 0 ; i < events_array.length() ; i++)
                {
                    if(DateUtility.shouldIncrement(statsData.getLast_event_date(), events_array.
                            getJSONObject(i).optString("EventCreate").toString()))
                        new_event_count++;
                }
            }

            if(events_array.length() == 0)
                last_event_date = "";
            else
                last_event_date = events_array.getJSONObject(events_array.length() - 1).optString("EventCreate").toString();

            if(new_event_count != 0)
            {
                drawer_events.setTitle("Events");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(drawer_events.getTitle() + "     " + new_event_count + " ");
                stringBuilder.setSpan(new BadgeBackgroundSpan(this), drawer_events.getTitle()
                        .toString().length() + 4, stringBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                drawer_events.setTitle(stringBuilder);
                update_last_event = true;
            }

            // Check for last remarks date
            if(statsData.getLast_remark_date().equalsIgnoreCase(""))
                new_remark_count = remarks_array.length();
            else
            {
                for(int i = 0 ; i < remarks_array.length() ; i++)
                {
                    if(DateUtility.shouldIncrement(statsData.getLast_remark_date(), remarks_array.
                            getJSONObject(i).optString("RemarkCreate").toString()))
                        new_remark_count++;
                }
            }

            if(remarks_array.length() == 0)
                last_remark_date = "";
            else
                last_remark_date = remarks_array.getJSONObject(remarks_array.length() - 1).
                        optString("RemarkCreate").toString();
            if(new_remark_count != 0)
            {
                remark_badge.setVisibility(View.VISIBLE);
                remark_badge.setText(" " + new_remark_count + " ");
                update_last_remark = true;
            }
            else
                remark_badge.setVisibility(View.INVISIBLE);

            // Check for last PTC date
            if(statsData.getLast_ptc_date().equalsIgnoreCase(""))
                new_ptc_count = ptc_array.length();
            else
            {
                for(int i = 0 ; i < ptc_array.length() ; i++)
                {
                    if(DateUtility.shouldIncrement(statsData.getLast_ptc_date(), ptc_array.
                            getJSONObject(i).optString("PTCreate").toString()))
                        new_ptc_count++;
                }
            }

            if(ptc_array.length() == 0)
                last_ptc_date = "";
            else
                last_ptc_date = ptc_array.getJSONObject(ptc_array.length() - 1).optString("PTCreate").toString();

            if(new_ptc_count != 0)
            {
                ptc_badge.setVisibility(View.VISIBLE);
                ptc_badge.setText(" " + new_ptc_count + " ");
                update_last_ptc = true;
            }
            else
                ptc_badge.setVisibility(View.INVISIBLE);

            // Runs last, so a page already open for one of these categories has its new date
            // stored straight away.
            updateStatsOnChildSwitch();
        }
        catch(JSONException e)
        {
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Fetches the stats with a GET request; urls holds the base URL, user name and std/div id. The
     * roll id is read from ParentDetails when the background work runs, so a child switch in
     * between sends the newer child's roll id.
     */
    private class StatsLoader extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... urls)
        {
            StringBuffer sb=new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try
            {
                // selected child index
                HttpGet request = new HttpGet();
                urls[0] += "?UserName=" + urls[1] + "&stadDivId=" + urls[2] +
                        "&stadDivRollNoId=" + ParentDetails.getChildDatas().get(
                        ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                SchoolStuff.log("stats", urls[0] + "");
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                System.out.println(sb.toString());
                in.close();
                return sb.toString();
            }
            catch(Exception e)
            {
                System.out.println(e.getCause());
            }
            finally
            {
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                // Each task builds its own client, so its connection manager is shut down once the
                // request is over.
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }//End of doInBackground

        /**
         * onPostExecute runs on the UI thread, which lets displayStats update badges and drawer
         * titles directly.
         */
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            displayStats(s);
        }
    }

    /**
     * Downloads the selected child's timetable while a progress dialog is shown. Dismissing the
     * dialog cancels the task, and a cancelled AsyncTask skips onPostExecute, so loadTimeTable
     * does not run and the stored rows stay as they were.
     */
    private class TimeTableLoader extends AsyncTask<String, Void, String>
    {
        final Dialog dialog = new SchoolStuffDialog(MainActivityParent.this);

        @Override
        protected void onPreExecute()
        {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    TimeTableLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb=new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try
            {
                HttpGet request = new HttpGet();
                // The roll id is read from ParentDetails on the background thread, alongside the
                // std/div id passed in.
                urls[0] += "?StdDivId=" + urls[1] + "&StdDivRollId=" + ParentDetails.getChildDatas()
                        .get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                Log.e("timetable", urls[0] + "");
                request.setURI(new URI(urls[0]));
                HttpResponse response=client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line="";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                return sb.toString();
            }
            catch(final Exception e){
                // doInBackground runs off the UI thread, so the toast is posted to it with
                // runOnUiThread.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
            }
            finally
            {
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                client.getConnectionManager().shutdown();
                return sb.toString();
            }

        }//End of doInBackground

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // This dismissal also fires the listener, but its cancel cannot stop this method,
            // which is already running, so loadTimeTable still runs.
            dialog.dismiss();

            loadTimeTable(s);
        }
    }

    /**
     * Starts the rotate_effect animation on all five footer icons with one shared Animation
     * instance, so they play together.
     */
    private void startAnimation()
    {
        Animation rotate_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_effect);
        profile_icon.startAnimation(rotate_animation);
        events_icon.startAnimation(rotate_animation);
        home_icon.startAnimation(rotate_animation);
        remarks_icon.startAnimation(rotate_animation);
        homework_icon.startAnimation(rotate_animation);
    }

    private void initializeSchoolPaths()
    {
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
     * Offers camera, library or cancel for a new profile photo. On API 23 and above each choice
     * checks its permissions first and, when one is missing, requests it;
     * onRequestPermissionsResult then starts the same intent. The branch is chosen by comparing
     * item text, so the labels in items and the equals checks must match.
     */
    private void selectImage() {
        final CharSequence[] items = { "Take Photo", "Choose from Library",
                "Cancel" };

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
                        if ((MainActivityParent.this.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                                (MainActivityParent.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            Intent takePicture = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePicture, 0);
                        }
                        else {
                            ActivityCompat.requestPermissions(MainActivityParent.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION);
                        }
                    }
                    else
                    {
                        Intent takePicture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePicture, 0);
                    }
                } else if (items[item].equals("Choose from Library")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (MainActivityParent.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, 1);
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(MainActivityParent.this, new String[]
                                    {Manifest.permission.READ_EXTERNAL_STORAGE}, ATTACH_FILE_PERMISSION);
                        }
                    }
                    else
                    {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
     * Drives the photo flow: a camera (0) or library (1) result goes to a square cropper, and the
     * crop result is uploaded by ProfilePicUploader. Each step shows its own exception as a toast
     * and goes no further.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 0:
                try
                {
                    if (resultCode == RESULT_OK) {
                        Uri selectedImage = imageReturnedIntent.getData();

                        // With no output URI given, the camera returns only a small thumbnail
                        // bitmap in the data extra, and that bitmap is what gets saved and
                        // cropped.
                        Bitmap thumbnail = (Bitmap)imageReturnedIntent.getExtras().get("data");

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        // The copy goes to the root of external storage, named from
                        // System.currentTimeMillis, so repeated captures get distinct names.
                        File destination = new File(Environment.getExternalStorageDirectory(),
                                System.currentTimeMillis() + ".jpg");
                        String file_path = destination.getPath();

                        FileOutputStream fo = null;
                        try {
                            // A write failure is rethrown, so the toast below shows it and
                            // cropping does not start on a missing file.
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

                        // The cropper is locked to a 1:1 ratio with guidelines off, and its title
                        // is the file name.
                        CropImage.activity(Uri.fromFile(new File(file_path))).setFixAspectRatio(true).setAspectRatio(1, 1)
                                .setActivityTitle(new File(file_path).getName()).setGuidelines(CropImageView.Guidelines.OFF).start(this);
                    }
                }
                catch(Exception e)
                {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                try
                {
                    if (resultCode == RESULT_OK) {
                        Uri selectedImage = imageReturnedIntent.getData();

                        // A library pick is cropped straight from its content URI with no copy
                        // made; FileManager.getPath is used only for the title.
                        CropImage.activity(selectedImage).setFixAspectRatio(true).setAspectRatio(1, 1)
                                .setActivityTitle(new File(FileManager.
                                        getPath(getApplicationContext(), selectedImage)).getName()).
                                setGuidelines(CropImageView.Guidelines.OFF).start(this);
                    }
                }
                catch(Exception e)
                {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                try
                {
                    CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
                    if (resultCode == RESULT_OK)
                    {
                        fileUploader = new FileUploader(this);
                        Uri resultUri = result.getUri();

                        // Network is checked before the preview changes, so offline the old
                        // picture stays and only the toast shows.
                        if(!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                        imageView_round.setImageURI(resultUri);
                        String file_path = FileManager.getPath(this, resultUri);
                        new ProfilePicUploader().execute(file_path);
                    }
                    else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                    }
                }
                catch(Exception e)
                {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Resumes the photo flow once the user answers. The camera request asked for two permissions,
     * so both results have to be granted; the library needs one. A refused library permission ends
     * with no message, and an unrecognised request code shows Permission Denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case CAMERA_PERMISSION :
                if((grantResults.length >0) && (grantResults[0]==PackageManager.PERMISSION_GRANTED) && (grantResults[1]==PackageManager.PERMISSION_GRANTED))
                {
                    Intent takePicture = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, 0);
                }
                else
                {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case ATTACH_FILE_PERMISSION :
                if((grantResults.length >0) && (grantResults[0]==PackageManager.PERMISSION_GRANTED))
                {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 1);
                }
                break;
            default :
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the cropped photo, then sends the server its file name, then updates the model,
     * database and listeners. setCancelable(false) keeps back from dismissing the dialog, whose
     * dismiss listener would cancel the task.
     */
    private class ProfilePicUploader extends AsyncTask<String, Void, String>
    {
        private Dialog dialog = new SchoolStuffDialog(MainActivityParent.this);

        @Override
        protected void onPreExecute()
        {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ProfilePicUploader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params)
        {
            String Response;
            HttpClient httpclient = new DefaultHttpClient();
            BufferedReader in = null;
            try
            {
                File profile = new File (params[0]);
                // fileUploader is created in onActivityResult just before this task starts; its
                // flag reports whether the upload worked.
                fileUploader.uploadProfilePic(profile);

                if(!fileUploader.flag)
                    throw new Exception("Error in uploading profile picture");

                HttpPost httppost = new HttpPost(SchoolHelper.parent_api_path + getResources().getString(R.string.api_account_url)
                        + getResources().getString(R.string.account_change_profile_pic));

                // The body pairs the student's registration id with the bare file name, not the
                // full path.
                JSONObject data = new JSONObject();
                data.put("StudentRegId", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index())
                        .getStudent_id());
                data.put("Path", profile.getName());

                httppost.setEntity(new StringEntity(data.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                Response = in.readLine();
                // The reply is read as one quoted string, so its first and last characters are
                // cut: a quoted Success becomes Success, and any other text takes the failure
                // branch.
                Response = Response.substring(1, Response.length() - 1);
                if(Response.equals("Success"))
                {
                    // Dismissing from the background thread also fires the dismiss listener, which
                    // cancels this task. onPostExecute is then skipped, though the work below
                    // still runs, so the toasts go to the UI thread themselves.
                    dialog.dismiss();

                    // delete previous image
                    String previous_profile = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).
                            getProfile_pic();
                    // deleteProfilePic is called for the old name only when it differs from the
                    // new name and is not the text null.
                    if(!previous_profile.equalsIgnoreCase(profile.getName()))
                        if(!previous_profile.equalsIgnoreCase("null"))
                            fileUploader.deleteProfilePic(previous_profile);

                    ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).
                            setProfile_pic(profile.getName());
                    dbHandler.updateProfilePic(ParentDetails.getChildDatas().
                            get(ParentDetails.getSelected_child_index()).getStudent_id(), profile.getName());

                    // reload_profile is broadcast so other screens showing the picture can
                    // refresh; this activity's own receiver listens only for reload.
                    Intent intent = new Intent("reload_profile");
                    getApplicationContext().sendBroadcast(intent);
                    runOnUiThread(() -> Toast.makeText(MainActivityParent.this, "Profile picture updated successfully", Toast.LENGTH_SHORT).show());
                }
                else
                {
                    dialog.dismiss();
                    runOnUiThread(() -> Toast.makeText(MainActivityParent.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show());
                }
            }
            catch(Exception e)
            {
                dialog.dismiss();
                Response = e.getMessage();
            }
            finally
            {
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                httpclient.getConnectionManager().shutdown();
            }

            return Response;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
        }
    }

    // reset all stats
    private void resetStats()
    {
        try
        {
            // Clearing the flags stops every save path from writing the previous child's dates,
            // and the dates are emptied to match.
            update_last_event = false;
            update_last_notice = false;
            update_last_homework = false;
            update_last_remark = false;
            update_last_ptc=false;

            last_event_date = "";
            last_hw_date = "";
            last_notice_date = "";
            last_remark_date = "";
            last_ptc_date = "";

        }
        catch(Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /* update stats on toolbar info for current child */
    private void updateStatsOnChildSwitch()
    {
        try
        {
            // Called at the end of every displayStats run, not only after a switch. When the page
            // in view, found by toolbar title, is one whose category has new entries and the
            // network is up, its date is stored at once and its badge or drawer count cleared,
            // since those items are already on screen.
            String current_page = "" + toolbar_title.getText().toString();
            if(current_page.equalsIgnoreCase("Notices / Circulars"))
            {
                if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_notice)
                {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                            get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_notice_date(last_notice_date);
                    dbHandler.updateStatsForStudent(statsData);
                    drawer_notice.setTitle("Notices / Circulars");
                }
            }
            else if(current_page.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_events)))
            {
                if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_event)
                {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                            get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_event_date(last_event_date);
                    dbHandler.updateStatsForStudent(statsData);
                    drawer_events.setTitle("Events");
                }
            }
            else if(current_page.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_homework)))
            {
                if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_homework)
                {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                            get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_homework_date(last_hw_date);
                    dbHandler.updateStatsForStudent(statsData);
                    homework_badge.setVisibility(View.INVISIBLE);
                }
            }
            else if(current_page.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_remarks)))
            {
                if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_remark)
                {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                            get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_remark_date(last_remark_date);
                    dbHandler.updateStatsForStudent(statsData);
                    remark_badge.setVisibility(View.INVISIBLE);
                }
            }
            else if(current_page.equalsIgnoreCase("PT Connect"))
            {
                if(NetworkDetails.isNetworkAvailable(getApplicationContext()) && update_last_ptc)
                {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().
                            get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_ptc_date(last_ptc_date);
                    dbHandler.updateStatsForStudent(statsData);
                    ptc_badge.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch(Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // on Switch Child button clicked, reload the current visible fragment
    // reloads current fragment by changing its content according to child
    // whose profile is selected
    private void reloadFragmentsOnChildSwitch()
    {
        try
        {
            // Rebuilds the page in view for the new child, chosen by toolbar title. The Home check
            // stands apart from the chain that follows it; the timetable title triggers a server
            // fetch, because the switch deleted the cached rows. Titles with no branch, such as My
            // Reminders or About School, keep showing the page they had.
            String current_page = "" + toolbar_title.getText().toString();
            if(current_page.equalsIgnoreCase("Home"))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_ParentDashboard(), "Home");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            if(current_page.equalsIgnoreCase(getString(R.string.toolbar_title_timetable)))
                initializeTimeTable();
            else if(current_page.equalsIgnoreCase("My Profile") || current_page.equalsIgnoreCase("Profile"))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Student_Profile() , "My Profile");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("My Attendance"))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_My_Attendance() , "My Attendance");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("Leave Application"))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_LeaveApplication() , "Leave Application");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("My Subjects"))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_My_Subjects() , "My Subjects");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("Exams and Results"))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Exam_Results() , "Exams and Results");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("Calendar"))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Calendar() , "Calendar");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("Notices / Circulars"))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Notice() , "Notices / Circulars");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("My Report"))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_MyReport() , "My Report");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_events)))
            {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Events() , "Events");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_homework)))
            {
                Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_homework));
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_MyHomework(), "Homework");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("PT Connect"))
            {
                Helper.setPri_title("PT Connect");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("Gallery"))
            {
                Helper.setPri_title("Gallery");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Gallery(), "Gallery");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("Holidays"))
            {
                Helper.setPri_title("Holidays");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Holidays(), "Holidays");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("My Remarks"))
            {
                Helper.setPri_title("My Remarks");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_MyRemarks(), "My Remarks");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
            else if(current_page.equalsIgnoreCase("Fees"))
            {
                Helper.setPri_title("Fees");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_parent_payment_option(), "Fees");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
        }
        catch(Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
