/*
 * Puts one day's marks for class 51 into the server, then opens the teacher's month view from
 * Attendance. It checks the first student's late count and the pie report's total, then opens that
 * student's calendar and taps the marked day until its toast names the status.
 */
package com.sellanex.vtsmumbai.attendance;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.attendance.AttendanceTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.AttendanceCalendar;
import com.sellanex.vtsmumbai.activity.AttendanceMonth;
import com.sellanex.vtsmumbai.activity.MainActivityTeacher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The teacher's month view of the class (counts, pie report) and one student's calendar. */
@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {
    @Before
    public void setUp() throws Exception { startServer(false); }

    @After
    public void tearDown() { stopServer(); }

    @Test
    public void monthViewPieAndStudentCalendar() throws Exception {
        LocalDate fifth = LocalDate.now().withDayOfMonth(5); // a one-digit day: the calendar's day key must be padded like ADate
        // Codes go in roll order, so only the first student is late on the fifth.
        marked(fifth, "51", "L", "P", "P", "P");
        MainActivityTeacher home = attendance();
        home.findViewById(R.id.month_view_btn).performClick();
        AttendanceMonth month = next(AttendanceMonth.class);
        RecyclerView rv = (RecyclerView) month.findViewById(R.id.attendance_month_rcv);
        waitFor(() -> count(rv) == 4 && row(rv, 0) != null);
        // Row 0 is the first roll, whose single L gives a late count of 1.
        assertEquals("1", text(row(rv, 0), R.id.item_late_tv));

        month.findViewById(R.id.report_btn).performClick();
        Dialog pie = ShadowDialog.getLatestDialog();
        // The pie dialog's total counts every student of the class, four here.
        assertEquals("Total students : 4", text(pie.findViewById(android.R.id.content), R.id.student_count));
        pie.dismiss();

        row(rv, 0).performClick();
        AttendanceCalendar calendar = next(AttendanceCalendar.class);
        // The toast has a leading space and unpadded day and month joined by dashes, e.g. Late on
        // 5-3- then the year.
        String toast = " Late on 5-" + fifth.getMonthValue() + "-" + fifth.getYear();
        // The tap is repeated inside the condition, because the student's month may not have
        // loaded at the first tap and that tap would then bring no toast.
        waitFor(() -> {
            tapDay(calendar.findViewById(R.id.robotoCalendarPicker), java.sql.Date.valueOf(fifth));
            return toast.equals(ShadowToast.getTextOfLatestToast());
        });
    }
}
