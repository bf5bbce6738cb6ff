/*
 * Checks the Holidays screen as a parent and as a class teacher, each signing in and opening
 * Holidays from the drawer, with both reading the three holidays the test server starts with. The
 * parent's list gets a check of its names, its hidden to-date line and its date range, and the
 * teacher's list is checked by its second row's name only.
 */
package com.sellanex.vtsmumbai.attendance;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.attendance.AttendanceTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellanex.vtsmumbai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Holidays, for a parent and a teacher (each role asks its own route). */
@RunWith(RobolectricTestRunner.class)
public class HolidaysTest {
    @Before
    public void setUp() throws Exception { startServer(false); }

    @After
    public void tearDown() { stopServer(); }

    /**
     * The wait also needs row 1 to exist, because the adapter's count can be right before the
     * row's views are laid out, and both callers read row 1.
     */
    private static RecyclerView holidays(String user, String password) throws Exception {
        RecyclerView rv = (RecyclerView) drawer(login(user, password), R.id.holidays).findViewById(R.id.holidays_rcv);
        waitFor(() -> count(rv) == 3 && row(rv, 1) != null);
        return rv;
    }

    @Test
    public void parentAndTeacherSeeTheHolidays() throws Exception {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDate today = LocalDate.now();
        RecyclerView rv = holidays("rahul.parent", "parent123");
        assertEquals("Christmas", text(row(rv, 0), R.id.ocassion_tv));
        // The first holiday lasts one day, so its to-date line is hidden rather than left blank.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.to_date_tv).getVisibility());
        // The second holiday runs from eight to fourteen days after today, shown in dd/MM/yyyy.
        assertEquals("From " + today.plusDays(8).format(f) + " to " + today.plusDays(14).format(f), text(row(rv, 1), R.id.to_date_tv));

        assertEquals("Winter break", text(row(holidays("asha.teacher", "asha123"), 1), R.id.ocassion_tv));
    }
}
