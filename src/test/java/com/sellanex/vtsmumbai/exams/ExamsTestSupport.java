package com.sellanex.vtsmumbai.exams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Login;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.SchoolServer;

/**
 * Shared set-up of the exams tests: the backend replacement on 127.0.0.1:8089, signing in through the real
 * Login screen, the home's drawer and options menu, waiting for loaders, following started activities.
 */
public class ExamsTestSupport {
    static SchoolServer start() throws Exception {
        System.setProperty("school.ftp.port", "off");
        for (int i = 0; ; i++)   // the port may still be held by another test run on this machine
            try { return SchoolServer.start(8089); } catch (java.net.BindException e) { if (i == 600) throw e; Thread.sleep(100); }
    }

    /** Types the credentials into Login, taps Login and starts the home it opens. */
    static AppCompatActivity login(String user, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent i = shadowOf(login).getNextStartedActivity();
        return (AppCompatActivity) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** Taps a drawer entry of the home. */
    static void drawer(Activity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Taps an entry of the home's options menu (on its toolbar); it must be showing. */
    static void menu(Activity home, int id) {
        Menu m = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        if (!m.findItem(id).isVisible()) throw new AssertionError("menu entry hidden");
        m.performIdentifierAction(id, 0);
        idle();
    }

    /** Teacher: drawer Exams, switched to a tab (null: the first) until its class list has rows; taps row i. */
    static Activity examsRow(Activity home, Integer tabButton, int rows, int i) {
        drawer(home, R.id.exam);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.exam_timetable_rcv);
        if (tabButton != null) {
            waitFor(() -> count(list) > 0);
            home.findViewById(tabButton).performClick();
        }
        waitFor(() -> count(list) == rows);
        row(list, i).performClick();
        return home;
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
}
