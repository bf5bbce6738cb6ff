/*
 * Checks the principal's home. Each drawer entry that swaps the page must set the expected toolbar
 * title, while the past-messages entry starts its own activity instead, and logout returns to
 * Login. A second test fires a reminder by hand and checks that, for this role, the notification
 * opens the splash screen.
 */
package com.sellanex.vtsmumbai.activity;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrincipalHomeTest {
    @BeforeClass public static void start() throws Exception { startServer(true); }
    @AfterClass public static void stop() { stopServer(); }

    @Test
    public void eachDrawerItemOpensItsPage() throws Exception {
        MainActivityPrincipal home = login("principal", "principal123");
        // items and titles are parallel arrays matched by index; Home comes last, so the loop ends
        // back on the dashboard.
        int[] items = {R.id.notice, R.id.instant_notice, R.id.events, R.id.fees, R.id.result_report, R.id.student_result_report,
                R.id.my_school, R.id.ptconnect, R.id.about, R.id.change_password, R.id.bugs, R.id.school_overview, R.id.home};
        String[] titles = {"Notices / Circulars", "Instant Notice", home.getString(R.string.toolbar_title_events), "Fees", "Result Report",
                "Student Result Report", "My School", "PT Connect", "About School", "Change Password", "Bugs / Suggestions", "School Overview", "Home"};
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            // settle lets pages that load from the backend finish before the title is read.
            settle();
            assertEquals(titles[i], ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        }
        // past_msg opens a separate activity, so it is checked by the started intent, not by the
        // title.
        drawer(home, R.id.past_msg);
        assertEquals(PrincipalPastMsg.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_refresh).getVisibility());   // the dashboard stays, with its refresh
        logout(home);
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderAlarmForAPrincipalOpensTheSplash() throws Exception {
        login("principal", "principal123");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The intent carries only the two title extras; onReceive is called directly and no alarm
        // is scheduled.
        new com.sellanex.vtsmumbai.alarm.AlarmReceiver().onReceive(app, new android.content.Intent().putExtra("title_1", "5 A").putExtra("title_2", "Bring atlas"));
        android.app.Notification n = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(SplashScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
