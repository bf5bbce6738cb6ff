/*
 * Covers the class teacher's day view of attendance. One test picks today from the day calendar,
 * flips the first student to absent, saves, publishes, then signs in as the parent and checks My
 * Attendance for that day. The other cuts the network, moves the calendar back a month to day 5,
 * and checks that the switch is reported and that save refuses to store the previous day's rows
 * under the new date.
 */
package com.sellanex.vtsmumbai.attendance;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.attendance.AttendanceTestSupport.*;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.MainActivityParent;
import com.sellanex.vtsmumbai.activity.MainActivityTeacher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

/** A class teacher marks, saves and publishes a day; the parent's My Attendance shows the child's status that day. */
@RunWith(RobolectricTestRunner.class)
public class MarkAttendanceTest {
    @Before
    public void setUp() throws Exception { startServer(false); }

    @After
    public void tearDown() { stopServer(); }

    @Test
    public void publishedDayShowsInParentsMyAttendance() throws Exception {
        MainActivityTeacher home = attendance();
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.attendance_rcv);
        // The class has four students, so four rows mean the class has loaded.
        waitFor(() -> count(rv) == 4);

        Date today = new Date();
        // The day-view button opens a dialog holding a calendar, and today's cell is tapped in it.
        home.findViewById(R.id.day_view_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        tapDay(picker.findViewById(R.id.robotoCalendarPicker), today);
        waitFor(() -> count(rv) == 4 && row(rv, 0) != null);
        TextView status = (TextView) row(rv, 0).findViewById(R.id.status);
        // A student's status starts as P, and one tap on it turns it to A.
        assertEquals("P", status.getText().toString());
        status.performClick();
        assertEquals("A", status.getText().toString());

        // The day is saved and then published, and the parent's view is only checked after
        // publishing.
        home.findViewById(R.id.save_btn).performClick();
        waitForToast("Attendance saved");
        home.findViewById(R.id.publish_btn).performClick();
        waitForToast("Attendance published successfully.");

        MainActivityParent parent = drawer(login("rahul.parent", "parent123"), R.id.my_attendance);
        TextView absent = (TextView) parent.findViewById(R.id.m_absent_tv);
        // An empty absent count means the child's month has not loaded yet, and tapping a day
        // before then would show no status.
        waitFor(() -> !absent.getText().toString().isEmpty());
        tapDay(parent.findViewById(R.id.robotoCalendarPicker), today);
        // The first student is the parent's child, so the A set above reads back as Absent on
        // today's date.
        assertEquals("Absent on " + new SimpleDateFormat("dd/MM/yyyy").format(today),
                ((TextView) parent.findViewById(R.id.attendance_status)).getText().toString());
    }

    @Test
    public void offlineAnotherDayDoesNotSaveTheShownDaysRowsUnderIt() throws Exception {
        MainActivityTeacher home = attendance();
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.attendance_rcv);
        waitFor(() -> count(rv) == 4);
        // With no active network info the app sees itself offline before any day change is tried.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        home.findViewById(R.id.day_view_btn).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.robotoCalendarPicker);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(0).performClick(); // the month before
        // Day 5 of the month the calendar was just moved back to.
        LocalDate day = LocalDate.now().minusMonths(1).withDayOfMonth(5);
        tapDay(picker, java.sql.Date.valueOf(day));
        // The title uses day and month without zero padding, e.g. day 5 of the third month reads
        // 5/3/ then the year.
        assertEquals("5/" + day.getMonthValue() + "/" + day.getYear(), ((TextView) home.findViewById(R.id.date_title)).getText().toString());
        assertEquals("No working internet connection.", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.save_btn).performClick();
        // The rows from the first day are still on screen, yet save finds no students for the day
        // now chosen, so none are stored under it.
        assertEquals("No students available.", ShadowToast.getTextOfLatestToast());
    }
}
