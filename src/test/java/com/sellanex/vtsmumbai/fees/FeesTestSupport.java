package com.sellanex.vtsmumbai.fees;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ViewPagerAdapter;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

/** Shared set-up of the fee and dashboard tests: the server, what Login stores for each seed user, a home-like host. */
public final class FeesTestSupport {
    static final String BASE = "http://127.0.0.1:8089";
    static SchoolServer server;

    static void startServer() throws Exception {
        System.setProperty("school.ftp.port", "off");
        for (int i = 0; server == null; i++) {
            try {
                server = SchoolServer.start(8089);
            } catch (java.net.BindException e) { // another run on this machine holds the port for a moment
                if (i == 300) throw e;
                Thread.sleep(500);
            }
        }
    }

    static void stopServer() {
        server.stop();
        server = null;
    }

    static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(c.getString(R.string.spref_name), Context.MODE_PRIVATE);
    }

    /** The school part Login stores and the homes' initialize copy into SchoolHelper. */
    private static void school(Context c) {
        new DbHandler(c).insertSchoolDetails(BASE + "/backend", BASE + "/teacher", BASE + "/parent", BASE + "/principal");
        SchoolHelper.backend_path = BASE + "/backend";
        SchoolHelper.teacher_api_path = BASE + "/teacher";
        SchoolHelper.parent_api_path = BASE + "/parent";
        SchoolHelper.principal_api_path = BASE + "/principal";
        prefs(c).edit().putString("school_name", "Green Valley School").commit();
    }

    /** rahul.parent with his child Aarav (5 A, roll 5101) selected. */
    static void parent(Context c) {
        school(c);
        ChildData child = new ChildData();
        child.setStd_div_roll_id("5101");
        child.setStudent_name("Aarav");
        child.setStd_div_name("5 A");
        child.setStd_div_id("51");
        child.setStd_id("5");
        ArrayList<ChildData> children = new ArrayList<>();
        children.add(child);
        ParentDetails.setChildDatas(children);
        ParentDetails.setSelected_child_index(0);
        ParentDetails.setParent_reg_id("41");
    }

    /** asha.teacher, class teacher of 5 A. */
    static void teacher(Context c) {
        school(c);
        ClassTeacherClassData cls = new ClassTeacherClassData();
        cls.setStd_id("5");
        cls.setStd_name("5");
        cls.setDiv_id("1");
        cls.setDiv_name("A");
        cls.setStd_div_id("51");
        new DbHandler(c).addClass(cls);
        prefs(c).edit().putString("teacher_id", "17").putString("class_teacher_count", "1").putString("ClsTchrStandard", "5")
                .putString("ClsTchrDivision", "A").putString("ClsTchrStadDivId", "51").commit();
        Teacher.setTeacher_id("17");
        Teacher.setClass_teacher_count(1);
        ArrayList<ClassTeacherClassData> classes = new ArrayList<>();
        classes.add(cls);
        Teacher.setClassTeacherClassDatas(classes);
    }

    static void principal(Context c) {
        school(c);
        prefs(c).edit().putString("principal_id", "1").commit();
        PrincipalData.setPrincipal_id("1");
    }

    /** A host like the homes: toolbar title, date, refresh and message views above the pager. */
    static FragmentActivity host() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int id : new int[]{R.id.toolbar_title, R.id.toolbar_date, R.id.toolbar_refresh, R.id.toolbar_msg}) {
            TextView t = new TextView(a);
            t.setId(id);
            root.addView(t);
        }
        ViewPager pager = new ViewPager(a);
        pager.setId(R.id.pager);
        root.addView(pager, new LinearLayout.LayoutParams(-1, -1));
        a.setContentView(root);
        return a;
    }

    /** Shows a page as the homes do: title, then a new ViewPagerAdapter on the pager. */
    static void show(FragmentActivity a, Fragment f, String title) {
        Helper.setPri_title(title);
        ViewPagerAdapter adapter = new ViewPagerAdapter(a.getSupportFragmentManager());
        adapter.addFragment(f, title);
        ((ViewPager) a.findViewById(R.id.pager)).setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background tasks answered), at most 10 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS); // lets counters and timers run
        }
        ShadowLooper.idleMainLooper();
    }

    static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) { return new String(in.readAllBytes(), "UTF-8"); }
    }

    /** Test-only: records a payment in the server's state, as the real gateway would report one. */
    static void recordPayment(String roll, String field, Object value, double amount) throws Exception {
        server.db.arr("feePayments").put(new JSONObject().put("StdDivRollId", roll).put(field, value).put("Amount", amount));
    }
}
