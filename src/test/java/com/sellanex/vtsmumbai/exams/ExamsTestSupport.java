package com.sellanex.vtsmumbai.exams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ViewPagerAdapter;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.fragments.Fragment_Exam_TimeTable;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

/**
 * Shared set-up of the exams tests: the backend replacement on 127.0.0.1:8089, the state Login and the
 * homes leave (prefs, school paths, the signed-in user), waiting for loaders, following started activities.
 */
public class ExamsTestSupport {
    static final String HOST = "http://127.0.0.1:8089";

    static SchoolServer start() throws Exception {
        System.setProperty("school.ftp.port", "off");
        for (int i = 0; ; i++)   // the port may still be held by another test run on this machine
            try { return SchoolServer.start(8089); } catch (java.net.BindException e) { if (i == 600) throw e; Thread.sleep(100); }
    }

    static void signIn(String role, String userName) {
        SchoolHelper.backend_path = HOST + "/backend";
        SchoolHelper.teacher_api_path = HOST + "/teacher";
        SchoolHelper.parent_api_path = HOST + "/parent";
        SchoolHelper.principal_api_path = HOST + "/principal";
        prefs().edit().putString("isLogin", "true").putString("role_name", role).putString("user_name", userName).commit();
    }

    /** Asha Rao, class teacher of 5 A, teaches English (1) and subject 5 there. */
    static void signInTeacher() {
        signIn("teacher", "asha.teacher");
        Teacher.setTeacher_id("17");
        Teacher.setTeacher_name("Asha Rao");
        ClassTeacherClassData c = new ClassTeacherClassData();
        c.setStd_id("5"); c.setStd_name("5"); c.setDiv_id("1"); c.setDiv_name("A"); c.setStd_div_id("51");
        ArrayList<ClassTeacherClassData> l = new ArrayList<>();
        l.add(c);
        Teacher.setClassTeacherClassDatas(l);
        Teacher.setClass_teacher_count(1);
        DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
        db.clearAllClass();
        db.addClass(c);
    }

    /** The teacher's Exams page (drawer "Exams"), switched to a tab (null: the first) until its class list has rows; taps row i. */
    static FragmentActivity examsRow(Integer tabButton, int rows, int i) {
        FragmentActivity home = home(new Fragment_Exam_TimeTable(), "Exams");
        RecyclerView list = (RecyclerView) home.findViewById(R.id.exam_timetable_rcv);
        if (tabButton != null) {
            waitFor(() -> count(list) > 0);
            home.findViewById(tabButton).performClick();
        }
        waitFor(() -> count(list) == rows);
        row(list, i).performClick();
        return home;
    }

    /** Rahul Sharma, father of Aarav (5 A, roll 1). */
    static void signInParent() {
        signIn("parents", "rahul.parent");
        ParentDetails.setParent_reg_id("41");
        ChildData c = new ChildData();
        c.setStd_div_roll_id("5101"); c.setStudent_id("1001"); c.setStudent_name("Aarav Sharma"); c.setRoll_no("1");
        c.setStd_div_name("5 A"); c.setStd_div_id("51"); c.setStd_id("5");
        ArrayList<ChildData> l = new ArrayList<>();
        l.add(c);
        ParentDetails.setChildDatas(l);
        ParentDetails.setSelected_child_index(0);
    }

    static void signInPrincipal() {
        signIn("principal", "principal");
        PrincipalData.setPrincipal_id("1");
        PrincipalData.setPrincipal_name("Principal");
    }

    static SharedPreferences prefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getString(R.string.spref_name), Context.MODE_PRIVATE);
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Idles the main looper until c holds (loaders run on a background executor), at most ~10 s. */
    static void waitFor(BooleanSupplier c) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (c.getAsBoolean()) return;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("timed out");
    }

    static int count(RecyclerView rv) { return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount(); }

    /** Lays a recycler out so its rows exist, and returns row i. */
    static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** Starts the activity the given one started last (as Android would), run to resumed. */
    static <A extends Activity> A follow(Activity from, Class<A> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(cls.getName())) throw new AssertionError("started " + i);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Opens a report picker (a dialog list) by tapping its text and picks entry i. */
    static void pick(View opener, int i) {
        opener.performClick();
        android.widget.ListView lv = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_lv);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    static String pickerEntry(View opener, int i) {
        opener.performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        android.widget.ListView lv = (android.widget.ListView) d.findViewById(R.id.month_lv);
        String s = lv.getAdapter().getCount() > i ? lv.getAdapter().getItem(i).toString() : "";
        d.dismiss();
        return s;
    }

    /** A home stand-in (toolbar title + pager, as the homes hold them) showing the fragment the way the homes switch pages. */
    static FragmentActivity home(Fragment fragment, String title) {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView toolbar_title = new TextView(a);
        toolbar_title.setId(R.id.toolbar_title);
        root.addView(toolbar_title);
        ViewPager pager = new ViewPager(a);
        pager.setId(R.id.pager);
        root.addView(pager, new LinearLayout.LayoutParams(-1, -1));
        a.setContentView(root);
        Helper.setPri_title(title);
        ViewPagerAdapter adapter = new ViewPagerAdapter(a.getSupportFragmentManager());
        adapter.addFragment(fragment, title);
        pager.setAdapter(adapter);
        idle();
        return a;
    }
}
