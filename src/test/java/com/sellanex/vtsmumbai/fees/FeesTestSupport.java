package com.sellanex.vtsmumbai.fees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Login;
import com.sellanex.vtsmumbai.adapter.ViewPagerAdapter;
import com.sellanex.vtsmumbai.support.Helper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.SchoolServer;

/** Shared set-up of the fee and dashboard tests: the server, signing in through Login, the home's drawer, a home-like host for a page no home opens. */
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

    /** Signs in through the real Login screen and starts the home it opens. */
    static FragmentActivity login(String user, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return (FragmentActivity) start(shadowOf(login).getNextStartedActivity());
    }

    /** Picks the home's drawer entry, as the user does. */
    static void pick(FragmentActivity home, int id) {
        MenuItem item = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the page an intent names. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent next) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** Taps the view and starts the page it opened. */
    static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return start(shadowOf(from).getNextStartedActivity());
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
