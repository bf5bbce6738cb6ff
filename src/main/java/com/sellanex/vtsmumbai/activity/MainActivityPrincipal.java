package com.sellanex.vtsmumbai.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ViewPagerAdapter;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.fcm.DeRegistrationIntentService;
import com.sellanex.vtsmumbai.fragments.Fragment_About_School;
import com.sellanex.vtsmumbai.fragments.Fragment_Change_Password;
import com.sellanex.vtsmumbai.fragments.Fragment_Class_Student_ResultReport;
import com.sellanex.vtsmumbai.fragments.Fragment_Events;
import com.sellanex.vtsmumbai.fragments.Fragment_Feedback;
import com.sellanex.vtsmumbai.fragments.Fragment_Home_Principal;
import com.sellanex.vtsmumbai.fragments.Fragment_InstantNotice;
import com.sellanex.vtsmumbai.fragments.Fragment_My_School;
import com.sellanex.vtsmumbai.fragments.Fragment_PTC_Principal;
import com.sellanex.vtsmumbai.fragments.Fragment_PrincipalDashboard;
import com.sellanex.vtsmumbai.fragments.Fragment_PrincipalFees;
import com.sellanex.vtsmumbai.fragments.Fragment_PrincipalNotice;
import com.sellanex.vtsmumbai.fragments.Fragment_Principal_ResultReport;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.sellanex.vtsmumbai.widgets.WidgetManager;

/**
 * The principal's home: a drawer, a toolbar and one ViewPager whose adapter is replaced with a
 * single fragment on every menu pick, opening on the dashboard.
 */
public class MainActivityPrincipal extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TextView toolbar_title, toolbar_date, toolbar_refresh, username_tv;
    private NavigationView navigationView;
    private DbHandler dbHandler;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    private long mLastClickTimeToolbar = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_principal);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_home_principal));
            dbHandler = new DbHandler(getApplicationContext());
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();
            initializeSchoolPaths();
            // The principal requests send this id as staffId.
            PrincipalData.setPrincipal_id(sPref.getString("principal_id", ""));
            PrincipalData.setPrincipal_name(sPref.getString("principal_name", ""));

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_date = (TextView) findViewById(R.id.toolbar_date);
            toolbar_refresh = (TextView) findViewById(R.id.toolbar_refresh);
            toolbar_refresh.setTypeface(Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf"));
            // Refresh is shown only on the dashboard (the dashboard makes it visible), so a tap
            // reloads the dashboard.
            toolbar_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((SystemClock.elapsedRealtime() - mLastClickTimeToolbar) >= 1000) {
                        mLastClickTimeToolbar = SystemClock.elapsedRealtime();
                        showPage(new Fragment_PrincipalDashboard(), "Home");
                    }
                }
            });

            final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            username_tv = (TextView) navigationView.getHeaderView(0).findViewById(R.id.username_tv);
            username_tv.setText(PrincipalData.getPrincipal_name());

            viewPager = (ViewPager) findViewById(R.id.pager);
            showPage(new Fragment_PrincipalDashboard(), "Home");

            // A notification tap passes the push type; "Ptconnect" and "ptc" both open PT Connect.
            String type = getIntent().getStringExtra("type");
            if (type != null) {
                if (type.equalsIgnoreCase("Ptconnect") || type.equalsIgnoreCase("ptc")) {
                    onNavigationItemSelected(navigationView.getMenu().findItem(R.id.ptconnect));
                } else if (type.equalsIgnoreCase("Notice")) {
                    onNavigationItemSelected(navigationView.getMenu().findItem(R.id.notice));
                } else if (type.equalsIgnoreCase("Event")) {
                    onNavigationItemSelected(navigationView.getMenu().findItem(R.id.events));
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the title the principal fragments copy into toolbar_title, then installs a new
     * adapter holding only this fragment.
     */
    private void showPage(Fragment fragment, String title) {
        Helper.setPri_title(title);
        toolbar_title.setText(title);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragment, title);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the dashboard shows refresh and the date picker; it makes them visible itself.
        if (id != R.id.past_msg && id != R.id.logout) {
            toolbar_refresh.setVisibility(View.INVISIBLE);
            toolbar_date.setVisibility(View.GONE);
        }
        if (id == R.id.home) {
            showPage(new Fragment_PrincipalDashboard(), "Home");
        } else if (id == R.id.school_overview) {
            showPage(new Fragment_Home_Principal(), "School Overview");
        } else if (id == R.id.notice) {
            showPage(new Fragment_PrincipalNotice(), "Notices / Circulars");
        } else if (id == R.id.instant_notice) {
            showPage(new Fragment_InstantNotice(), "Instant Notice");
        } else if (id == R.id.events) {
            showPage(new Fragment_Events(), getResources().getString(R.string.toolbar_title_events));
        } else if (id == R.id.fees) {
            showPage(new Fragment_PrincipalFees(), "Fees");
        } else if (id == R.id.result_report) {
            showPage(new Fragment_Principal_ResultReport(), "Result Report");
        } else if (id == R.id.student_result_report) {
            showPage(new Fragment_Class_Student_ResultReport(), "Student Result Report");
        } else if (id == R.id.my_school) {
            showPage(new Fragment_My_School(), "My School");
        } else if (id == R.id.ptconnect) {
            showPage(new Fragment_PTC_Principal(), "PT Connect");
        } else if (id == R.id.past_msg) {
            Helper.setPri_title("Sent Messages");
            startActivity(new Intent(getApplicationContext(), PrincipalPastMsg.class));
        } else if (id == R.id.about) {
            showPage(new Fragment_About_School(), "About School");
        } else if (id == R.id.change_password) {
            showPage(new Fragment_Change_Password(), "Change Password");
        } else if (id == R.id.bugs) {
            showPage(new Fragment_Feedback(), "Bugs / Suggestions");
        } else if (id == R.id.logout) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Confirm Logout");
            alertDialog.setIcon(R.drawable.logout);
            alertDialog.setMessage("Are you sure you want to Logout!");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (sPref.getBoolean("sentTokenToServer", false)) {
                            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            }
                            startService(new Intent(getApplicationContext(), DeRegistrationIntentService.class));
                        }
                        editor.putString("isLogin", getResources().getString(R.string.bool_false));
                        editor.commit();
                        dbHandler.deleteTimeTables();
                        WidgetManager.updateWidget(getApplicationContext());
                        finish();
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    } catch (Exception e) {
                        Toast.makeText(MainActivityPrincipal.this, e.getMessage(), Toast.LENGTH_SHORT).show();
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

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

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
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            alertDialogBuilder.create().show();
        }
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
}
