package com.sellanex.vtsmumbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.activity.Login;
import com.sellanex.vtsmumbai.adapter.ViewPagerAdapter;
import com.sellanex.vtsmumbai.support.Helper;

import java.net.BindException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * Shared by the tests of every area: the backend replacement, signing in through the real Login screen, the homes'
 * drawer and footer, following started activities, waiting for loaders (they answer on background threads), a
 * home-like host for pages no home opens.
 */
public class TestSupport {
    public static SchoolServer server;

    /**
     * Starts the backend replacement on 127.0.0.1:8089 (login_api_path's port; another test run on this machine may
     * hold it for a while), with FTP for uploads on a free port (the FTP stand-in client takes it too) or none.
     */
    public static void startServer(boolean ftp) throws Exception {
        String ftpPort = "off";
        if (ftp) try (ServerSocket free = new ServerSocket(0)) { ftpPort = String.valueOf(free.getLocalPort()); }
        System.setProperty("school.ftp.port", ftpPort);
        for (int i = 0; server == null; i++)
            try { server = SchoolServer.start(8089); } catch (BindException e) { if (i == 600) throw e; Thread.sleep(500); }
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Opens the real Login screen, types the credentials and taps Login. */
    public static Login tapLogin(String user, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Signs in through Login and returns the home it opens, run to resumed, past its 500 ms tap guard, its first page loaded. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T login(String user, String password) {
        Login login = tapLogin(user, password);
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("no home started; toast: " + ShadowToast.getTextOfLatestToast(), next);
        T home = (T) start(next);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();   // the dashboard's loaders: one finishing after a page switch would crash it
        return home;
    }

    /**
     * Picks a drawer item of a home as the user would, lets a second pass (the homes drop taps within 500 ms) and the
     * page's loaders finish (one finishing after the next switch would crash its detached page).
     */
    public static <T extends Activity> T drawer(T home, int item) {
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertNotNull("no drawer item", menu.findItem(item));
        menu.performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        return home;
    }

    /** Taps a footer button of a home, then lets a second pass and the page's loaders finish, as {@link #drawer}. */
    public static void footer(Activity home, int button) {
        home.findViewById(button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }

    /** Starts the activity the app started last, which must be of this class, run to resumed. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Starts the activity an intent names, run to resumed. */
    public static Activity start(Intent i) {
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles the main looper, letting 50 ms pass each look (the dashboards count up on timers), until the condition
     * holds, at most 15 s; a condition that throws does not hold yet.
     */
    public static void waitFor(Callable<Boolean> condition) {
        Exception last = null;
        for (int i = 0; i < 750; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                if (condition.call()) return;
            } catch (Exception e) {
                last = e;   // views not there yet
            }
            sleep();
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), last);
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Idles the main looper until no loader (AsyncTask) has run or waited for three looks in a row, at most 15 s. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 3; i++) {
            if (i == 750) throw new AssertionError("loaders still running");
            ShadowLooper.idleMainLooper();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The number of rows of a list (0 before it has an adapter). */
    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Lays a list out as a screen would, so its rows exist, and returns row i (null if not shown). */
    public static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A host like the homes, for pages no home opens: toolbar title, date, refresh and message views above the pager. */
    public static FragmentActivity host() {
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
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        a.setContentView(root);
        return a;
    }

    /** Shows a page on a home or host as the homes do: the title in Helper, then a new ViewPagerAdapter holding it on the pager. */
    public static <A extends FragmentActivity> A show(A home, Fragment page, String title) {
        Helper.setPri_title(title);
        ViewPagerAdapter adapter = new ViewPagerAdapter(home.getSupportFragmentManager());
        adapter.addFragment(page, title);
        ((ViewPager) home.findViewById(R.id.pager)).setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        return home;
    }
}
