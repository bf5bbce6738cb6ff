package com.sellanex.vtsmumbai.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Login;
import com.sellanex.vtsmumbai.activity.MainActivityTeacher;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.SchoolServer;

/** Shared set-up for the attendance tests: the backend replacement, the real Login, the homes' drawer and taps, waiting for loaders. */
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

    /** Signs in through the real Login screen and returns the home it opens. */
    static <T extends Activity> T login(String user, String password, Class<T> home) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        return next(login, home);
    }

    /** Picks a drawer item as the user would. */
    static <T extends Activity> T drawer(T home, int item) {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The class teacher's footer "Attendance" (one class: Mark Attendance), tapped a second on (the home drops taps within 500 ms). */
    static MainActivityTeacher attendance() throws Exception {
        MainActivityTeacher home = login("asha.teacher", "asha123", MainActivityTeacher.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.attendance_icon).performClick();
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
