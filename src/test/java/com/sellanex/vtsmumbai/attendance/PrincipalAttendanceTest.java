/*
 * Takes the principal from the dashboard into the day's attendance per class, changes the day to
 * one marked two days ago, and checks class 51's counts. From there it opens the class's student
 * list and its month view. A second test stops the server after sign-in and expects the day screen
 * to report no connection.
 */
package com.sellanex.vtsmumbai.attendance;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.attendance.AttendanceTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.AttendanceMonth;
import com.sellanex.vtsmumbai.activity.MainActivityPrincipal;
import com.sellanex.vtsmumbai.activity.PrAttendance;
import com.sellanex.vtsmumbai.activity.PrAttendanceDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The principal picks a day, sees each class's counts, opens a class's list and its month view. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalAttendanceTest {
    @Before
    public void setUp() throws Exception { startServer(false); }

    @After
    public void tearDown() { stopServer(); }

    @Test
    public void aDayPerClassThenAClassListAndItsMonth() throws Exception {
        LocalDate day = LocalDate.now().minusDays(2);
        // One student of each code, so each count on the class row should be 1.
        marked(day, "51", "P", "A", "L", "HD");
        MainActivityPrincipal home = login("principal", "principal123");
        home.findViewById(R.id.date_attendance_ll).performClick(); // the dashboard opens it on its day, today
        PrAttendance pr = next(PrAttendance.class);
        RecyclerView rv = (RecyclerView) pr.findViewById(R.id.attendance_rcv);
        // Two classes are listed whatever the day, so this only shows the first load is done.
        waitFor(() -> count(rv) == 2);

        pr.findViewById(R.id.date_icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(rv) == 2 && row(rv, 0) != null);
        View c51 = row(rv, 0);
        // Class name, then the number of students in it.
        assertEquals("5 A - 4", text(c51, R.id.std_div_tv));
        // Counts in P, A, L, HD order: one of each from the marks above.
        assertEquals("1 1 1 1", text(c51, R.id.p_tv) + " " + text(c51, R.id.a_tv) + " " + text(c51, R.id.l_tv) + " " + text(c51, R.id.h_tv));

        c51.performClick();
        PrAttendanceDetails details = next(PrAttendanceDetails.class);
        RecyclerView list = (RecyclerView) details.findViewById(R.id.attendance_rcv);
        waitFor(() -> count(list) == 4 && row(list, 3) != null);
        // Rows 1 and 3 are the A and HD students; HD is shown as H in the list.
        assertEquals("A H", text(row(list, 1), R.id.status) + " " + text(row(list, 3), R.id.status));

        details.findViewById(R.id.month_view_btn).performClick();
        AttendanceMonth month = next(AttendanceMonth.class);
        RecyclerView months = (RecyclerView) month.findViewById(R.id.attendance_month_rcv);
        // The month view opened from the principal's list shows the same four students as the
        // teacher's.
        waitFor(() -> count(months) == 4);
    }

    @Test
    public void aDayWithTheServerDownSaysSo() throws Exception {
        MainActivityPrincipal home = login("principal", "principal123");
        // The server is stopped after sign-in, so the dashboard opens but the day screen's request
        // fails.
        stopServer();
        home.findViewById(R.id.date_attendance_ll).performClick();
        next(PrAttendance.class);
        waitForToast("No working internet connection.");
    }
}
