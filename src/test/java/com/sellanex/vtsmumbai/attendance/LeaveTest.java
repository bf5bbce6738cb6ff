/*
 * Drives the leave flow through the screens against the test server. A parent picks a leave type,
 * a reason and a single day, applies and confirms, then finds the leave in Past Leaves; the class
 * teacher's leave calendar is then opened on that day to find it too. Two more tests put a leave
 * straight into the server's leaves array and have the teacher acknowledge it: once with the
 * server up, where both the stored record and the button change, and once after the server is
 * stopped, where only an error toast shows.
 */
package com.sellanex.vtsmumbai.attendance;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.attendance.AttendanceTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.MainActivityParent;
import com.sellanex.vtsmumbai.activity.MainActivityTeacher;
import com.sellanex.vtsmumbai.activity.MyPastLeaves;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** A parent applies for leave and sees it among past leaves; the class teacher sees a day's leaves and acknowledges one. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    @Before
    public void setUp() throws Exception { startServer(false); }

    @After
    public void tearDown() { stopServer(); }

    /** The class teacher's month of leaves: the day's list once the month has loaded. */
    private static RecyclerView dayLeaves(LocalDate day) throws Exception {
        // Each call signs the teacher in again, so a second call, as after acknowledging, shows a
        // list loaded afresh rather than the first screen's rows.
        MainActivityTeacher home = drawer(login("asha.teacher", "asha123"), R.id.leave_app);
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.leave_rcv);
        // The tap sits inside the waited-on condition so a tap made before the month's leaves
        // arrive is repeated until the day's list has a laid-out row.
        waitFor(() -> {
            tapDay(home.findViewById(R.id.robotoCalendarPicker), java.sql.Date.valueOf(day));
            return count(rv) > 0 && row(rv, 0) != null;
        });
        return rv;
    }

    @Test
    public void parentAppliesForADayAndTheTeacherSeesIt() throws Exception {
        LocalDate today = LocalDate.now();
        MainActivityParent home = drawer(login("rahul.parent", "parent123"), R.id.leave_app);
        // The type list may not be loaded at the first tap, so the tap is repeated until a showing
        // dialog holds the month_lv list.
        waitFor(() -> {
            home.findViewById(R.id.leave_type_tv).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.month_lv) != null;
        });
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_lv);
        // Entry 0 of the type list is the type the past-leaves row later shows as Sick leave.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        ((EditText) home.findViewById(R.id.leave_reason)).setText("Dentist");
        ((CheckBox) home.findViewById(R.id.single_day_cbx)).setChecked(true);
        home.findViewById(R.id.from_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence getMonthValue() - 1.
        picker.updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Apply asks for confirmation first; only the alert's positive button sends the request
        // that the success toast reports.
        home.findViewById(R.id.apply_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Successfully applied for the leave.");

        home.findViewById(R.id.past_leave_btn).performClick();
        MyPastLeaves past = next(MyPastLeaves.class);
        RecyclerView list = (RecyclerView) past.findViewById(R.id.past_leaves_rcv);
        // Two rows are expected, the one the server already holds for this parent and the new one,
        // which lands in row 1.
        waitFor(() -> count(list) == 2 && row(list, 1) != null);
        assertEquals("Sick leave Dentist Pending", text(row(list, 1), R.id.leave_type) + " "
                + text(row(list, 1), R.id.reason_tv) + " " + text(row(list, 1), R.id.status_tv));

        assertEquals("Dentist", text(row(dayLeaves(today), 0), R.id.reason_tv));
    }

    @Test
    public void classTeacherAcknowledgesADaysLeave() throws Exception {
        // Day 5 of the current month, so the leave always falls inside the month the calendar
        // opens on.
        LocalDate fifth = LocalDate.now().withDayOfMonth(5);
        // Roll 5102 is listed as Kavya Patel; Acknowledge "0" marks the leave as not yet
        // acknowledged.
        JSONObject leave = new JSONObject().put("LeaveId", "9").put("StdDivRollId", "5102").put("LeaveTypeId", "1").put("Reason", "Flu")
                .put("FromDate", fifth.toString()).put("ToDate", fifth.plusDays(1).toString()).put("Acknowledge", "0");
        org.json.JSONArray leaves = server.db.arr("leaves");
        while (leaves.length() > 0) leaves.remove(0); // the seed's leaves fall on day 5 in some months
        leaves.put(leave);

        View row = row(dayLeaves(fifth), 0);
        assertEquals("Kavya Patel Flu", text(row, R.id.stud_name_tv) + " " + text(row, R.id.reason_tv));
        row.findViewById(R.id.acknowledge_btn).performClick();
        waitForToast("Leave acknowledged successfully");
        // The server changed the very JSONObject put into its array, so reading it here shows what
        // the acknowledge call stored.
        assertEquals("1", leave.getString("Acknowledge"));
        // A second visit reloads the day from the server and the acknowledged leave has no button
        // any more.
        assertTrue(row(dayLeaves(fifth), 0).findViewById(R.id.acknowledge_btn).getVisibility() == View.GONE);
    }

    @Test
    public void acknowledgingWithTheServerDownSaysSoAndKeepsTheButton() throws Exception {
        LocalDate today = LocalDate.now();
        server.db.arr("leaves").put(new JSONObject().put("LeaveId", "9").put("StdDivRollId", "5102").put("LeaveTypeId", "1")
                .put("Reason", "Flu").put("FromDate", today.toString()).put("ToDate", today.toString()).put("Acknowledge", "0"));
        View row = row(dayLeaves(today), 0);
        // The server stops only after the day's row is on screen, so the load works and only the
        // acknowledge call fails.
        stopServer();
        row.findViewById(R.id.acknowledge_btn).performClick();
        waitForToast("No working internet connection.");
        // A failed acknowledge leaves the button in place to be tapped again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.acknowledge_btn).getVisibility());
    }
}
