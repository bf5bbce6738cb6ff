package com.sellanex.vtsmumbai.attendance;

import static com.sellanex.vtsmumbai.attendance.AttendanceTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.AttendanceMonth;
import com.sellanex.vtsmumbai.activity.PrAttendance;
import com.sellanex.vtsmumbai.activity.PrAttendanceDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The principal picks a day, sees each class's counts, opens a class's list and its month view. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalAttendanceTest {
    @Before
    public void setUp() throws Exception { start(); }

    @After
    public void tearDown() { stop(); }

    @Test
    public void aDayPerClassThenAClassListAndItsMonth() throws Exception {
        LocalDate day = LocalDate.now().minusDays(2);
        marked(day, "51", "P", "A", "L", "HD");
        login("principal", "principal123");
        // the dashboard opens it on today, as yyyy-MM-dd
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PrAttendance.class).putExtra("date", LocalDate.now().toString());
        PrAttendance pr = Robolectric.buildActivity(PrAttendance.class, i).setup().get();
        RecyclerView rv = (RecyclerView) pr.findViewById(R.id.attendance_rcv);
        waitFor(() -> rows(rv) == 2);

        pr.findViewById(R.id.date_icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(rv) == 2 && row(rv, 0) != null);
        View c51 = row(rv, 0);
        assertEquals("5 A - 4", text(c51, R.id.std_div_tv));
        assertEquals("1 1 1 1", text(c51, R.id.p_tv) + " " + text(c51, R.id.a_tv) + " " + text(c51, R.id.l_tv) + " " + text(c51, R.id.h_tv));

        c51.performClick();
        PrAttendanceDetails details = next(pr, PrAttendanceDetails.class);
        RecyclerView list = (RecyclerView) details.findViewById(R.id.attendance_rcv);
        waitFor(() -> rows(list) == 4 && row(list, 3) != null);
        assertEquals("A H", text(row(list, 1), R.id.status) + " " + text(row(list, 3), R.id.status));

        details.findViewById(R.id.month_view_btn).performClick();
        AttendanceMonth month = next(details, AttendanceMonth.class);
        RecyclerView months = (RecyclerView) month.findViewById(R.id.attendance_month_rcv);
        waitFor(() -> rows(months) == 4);
    }
}
