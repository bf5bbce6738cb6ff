package com.sellanex.vtsmumbai.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.SchoolServer;

/**
 * Shared set-up for the attendance tests, until Login and the homes compile here: signs in against the
 * backend replacement and keeps what Login stores and the homes restore (api paths, role, teacher and
 * classes, children, principal); hosts a fragment on a pager as the homes do; waits for loaders.
 */
class AttendanceTestSupport {
    static SchoolServer server;

    static void start() throws Exception {
        System.setProperty("school.ftp.port", "off");
        for (int i = 0; server == null; i++) // other worktrees' tests may hold the port for a while
            try { server = SchoolServer.start(8089); } catch (java.net.BindException e) { if (i == 600) throw e; Thread.sleep(200); }
    }

    static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** A day's marks of a class as the server keeps them, one code (P/A/L/HD) per student in roll order. */
    static void marked(java.time.LocalDate day, String stdDivId, String... codes) throws Exception {
        JSONObject marks = new JSONObject();
        for (int i = 0; i < codes.length; i++) marks.put(server.db.studentsOf(stdDivId).get(i).getString("StdDivRollId"), codes[i]);
        server.db.arr("attendance").put(new JSONObject().put("StdDivId", stdDivId).put("Date", day.toString()).put("Marks", marks));
    }

    static void login(String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(new JSONObject().put("username", user).put("password", password).put("udid", "test").toString().getBytes("UTF-8"));
        }
        JSONObject a = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        SchoolHelper.teacher_api_path = a.getString("TeacherApiPath");
        SchoolHelper.parent_api_path = a.getString("ParentApiPath");
        SchoolHelper.principal_api_path = a.getString("PrincipalApiPath");
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences(ctx.getString(R.string.spref_name), Context.MODE_PRIVATE).edit().putString("role_name", a.getString("Role")).commit();
        if (a.has("Teacher")) {
            JSONObject t = a.getJSONObject("Teacher");
            ArrayList<ClassTeacherClassData> classes = new ArrayList<>();
            JSONArray cl = t.getJSONArray("Classes");
            for (int i = 0; i < cl.length(); i++) {
                ClassTeacherClassData d = new ClassTeacherClassData();
                d.setStd_name(cl.getJSONObject(i).getString("StandardName"));
                d.setDiv_name(cl.getJSONObject(i).getString("DivisionName"));
                d.setStd_div_id(cl.getJSONObject(i).getString("StadDivId"));
                classes.add(d);
            }
            Teacher.setTeacher_id(t.getString("TeacherId"));
            Teacher.setClass_teacher_count(classes.size());
            Teacher.setClassTeacherClassDatas(classes);
            Helper.setMy_Class(classes.get(0).getStd_name() + " " + classes.get(0).getDiv_name());
        }
        if (a.has("Parent")) {
            ArrayList<ChildData> children = new ArrayList<>();
            JSONArray ch = a.getJSONObject("Parent").getJSONArray("Children");
            for (int i = 0; i < ch.length(); i++) {
                ChildData d = new ChildData();
                d.setStd_div_roll_id(ch.getJSONObject(i).getString("StdDivRollId"));
                children.add(d);
            }
            ParentDetails.setChildDatas(children);
            ParentDetails.setSelected_child_index(0);
        }
        if (a.has("Principal")) PrincipalData.setPrincipal_id(a.getJSONObject("Principal").getString("PrincipalId"));
    }

    /** A home-like host: toolbar title and the pager a new ViewPagerAdapter goes on. */
    static FragmentActivity show(Fragment fragment, String title) {
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        LinearLayout root = new LinearLayout(home);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView toolbar_title = new TextView(home);
        toolbar_title.setId(R.id.toolbar_title);
        root.addView(toolbar_title);
        ViewPager pager = new ViewPager(home);
        pager.setId(R.id.pager);
        root.addView(pager, new LinearLayout.LayoutParams(-1, -1));
        home.setContentView(root);
        Helper.setPri_title(title);
        ViewPagerAdapter adapter = new ViewPagerAdapter(home.getSupportFragmentManager());
        adapter.addFragment(fragment, title);
        pager.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Starts the activity the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Idles the main looper until the condition holds (loaders run on a background executor). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The laid-out row view at a position. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the day cell of a calendar view as the user would. */
    static void tapDay(View calendar, Date day) {
        View cell = find(calendar, day);
        if (cell == null) throw new AssertionError("no cell for " + day);
        cell.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, Date day) {
        if (v.getTag() instanceof Date && sameDay((Date) v.getTag(), day)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), day);
                if (f != null) return f;
            }
        return null;
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar x = Calendar.getInstance(), y = Calendar.getInstance();
        x.setTime(a);
        y.setTime(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }
}
