/*
 * Checks the principal's two landing pages against figures fetched straight from the test server's
 * dashboard endpoint for the same date. day() asks the server for one date's data. text() reads a
 * view by id without failing before the page is built. tap() clicks a tile and asserts which page
 * it started. The dashboard test changes the day with the date picker and then refreshes back to
 * today. The home page test checks today's counts, the tile intents, and the flippers after a date
 * change.
 */
package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.fees.FeesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PrAttendance;
import com.sellanex.vtsmumbai.activity.PrEvents;
import com.sellanex.vtsmumbai.activity.PrGallery;
import com.sellanex.vtsmumbai.activity.PrHomework;
import com.sellanex.vtsmumbai.activity.PrMessages;
import com.sellanex.vtsmumbai.activity.PrNotices;
import com.sellanex.vtsmumbai.activity.PrRemarks;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The principal's dashboard and home page: the day's counts from the server, the date picker, tiles to their pages. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalDashboardTest {
    /**
     * Set by each test before text() or tap() is used, since both read from it.
     */
    private FragmentActivity home;

    @BeforeClass
    public static void start() throws Exception { startServer(false); }

    @AfterClass
    public static void stop() { stopServer(); }

    private JSONObject day(LocalDate d) throws Exception {
        // LocalDate prints as yyyy-MM-dd with a zero-padded month and day; staffId is fixed at 1.
        return new JSONObject(get(BASE + "/principal/api_dashboard/pr_dashboard_get_home?toDate=" + d + "&staffId=1"));
    }

    /**
     * Returns an empty string instead of throwing, so waitFor conditions can poll it before the
     * views exist.
     */
    private String text(int id) {
        TextView t = (TextView) home.findViewById(id); // null until the page is up
        return t == null ? "" : t.getText().toString();
    }

    /** Taps the tile and returns the page it started. */
    private Intent tap(int id, Class<?> page) {
        home.findViewById(id).performClick();
        // This call removes the intent from the queue, so each tap is checked against its own
        // intent. If nothing was started it returns null, and the next line throws.
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(page.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void dashboardShowsThePickedDayAndItsTilesOpenThatDay() throws Exception {
        home = login("principal", "principal123"); // its home page is the dashboard
        // The expected figures come from the server itself, so the test holds for whatever the
        // data yields for the current date.
        JSONObject today = day(LocalDate.now());
        String students = today.getJSONArray("Attendance").getJSONObject(0).getString("NoOfStudent");
        waitFor(() -> text(R.id.student_count).equals(students) && text(R.id.hw_count).equals(today.optString("HomeworkCount")));

        LocalDate yesterday = LocalDate.now().minusDays(1);
        home.findViewById(R.id.toolbar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject before = day(yesterday);
        // Waits on the remark and message counts for the picked day. The homework count and
        // gallery images are then checked without waiting.
        waitFor(() -> text(R.id.remark_count).equals(before.optString("RemarkCount")) && text(R.id.message_count).equals(before.optString("PrincipalMessage")));
        assertEquals(before.optString("HomeworkCount"), text(R.id.hw_count));
        int images = before.getJSONArray("Gallery").getJSONObject(0).getJSONArray("Image").length();
        // The flipper holds one child per image in the first gallery entry.
        assertEquals(images, ((android.widget.ViewFlipper) home.findViewById(R.id.viewFlipper)).getChildCount());

        // Each statistics tile passes the picked date on, in the form LocalDate prints.
        assertEquals(yesterday.toString(), tap(R.id.date_attendance_ll, PrAttendance.class).getStringExtra("date"));
        assertEquals(yesterday.toString(), tap(R.id.hw_stats_ll, PrHomework.class).getStringExtra("date"));
        assertEquals(yesterday.toString(), tap(R.id.remarks_stats_ll, PrRemarks.class).getStringExtra("date"));
        assertEquals(yesterday.toString(), tap(R.id.message_stats_ll, PrMessages.class).getStringExtra("date"));
        tap(R.id.viewFlipper, PrGallery.class);

        // Keeps the current tile view so the wait below can tell when the refresh has rebuilt the
        // dashboard.
        android.view.View shown = home.findViewById(R.id.hw_stats_ll);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // refresh takes one tap a second
        home.findViewById(R.id.toolbar_refresh).performClick(); // reloads the dashboard on today
        // A new tile view together with today's homework count shows the page was rebuilt on
        // today, and the tile then carries today's date.
        waitFor(() -> home.findViewById(R.id.hw_stats_ll) != shown && text(R.id.hw_count).equals(today.optString("HomeworkCount")));
        assertEquals(LocalDate.now().toString(), tap(R.id.hw_stats_ll, PrHomework.class).getStringExtra("date"));
    }

    @Test
    public void homePageShowsTodaysCountsAndItsTilesOpenTheirPages() throws Exception {
        // The school overview page, opened from the drawer.
        home = drawer(login("principal", "principal123"), R.id.school_overview);
        JSONObject today = day(LocalDate.now());
        JSONObject events = today.getJSONArray("Events").getJSONObject(0);
        waitFor(() -> text(R.id.upcoming_tv).equals("Upcoming\n" + events.optInt("upcomingEvents")));
        assertEquals(today.optInt("HomeworkCount") + "\nAssigned", text(R.id.hw_count));
        assertEquals(today.getJSONArray("Attendance").getJSONObject(0).optInt("P") + "", text(R.id.p_count));

        LocalDate d = LocalDate.now();
        // Unlike the dashboard, these tiles send the date without zero padding: year, month and
        // day joined by dashes.
        String date = d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
        assertEquals(date, tap(R.id.attendance_ll, PrAttendance.class).getStringExtra("date"));
        assertEquals(date, tap(R.id.homework_ll, PrHomework.class).getStringExtra("date"));
        assertEquals(date, tap(R.id.remarks_ll, PrRemarks.class).getStringExtra("date"));
        // Events open on tab 2 when any event is ongoing, otherwise on tab 3 when any is upcoming,
        // otherwise on tab 1. For example, 0 ongoing and 2 upcoming gives tab 3.
        int tab = events.optInt("ongoingEvents") > 0 ? 2 : events.optInt("upcomingEvents") > 0 ? 3 : 1;
        assertEquals(tab, tap(R.id.events_ll, PrEvents.class).getIntExtra("tab_no", 0));
        tap(R.id.notice_ll, PrNotices.class);
        tap(R.id.gallery_ll, PrGallery.class);
        LocalDate yesterday = d.minusDays(1);
        home.findViewById(R.id.date_icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        JSONObject before = day(yesterday);
        // The notice flipper keeps at least one child even on a day without notices, so zero
        // notices still expects 1.
        assertEquals(Math.max(1, before.getJSONArray("Notice").length()), ((android.widget.ViewFlipper) home.findViewById(R.id.notice_vf)).getChildCount());
        assertEquals(before.getJSONArray("Gallery").getJSONObject(0).getJSONArray("Image").length(), ((android.widget.ViewFlipper) home.findViewById(R.id.viewFlipper)).getChildCount());
    }
}
