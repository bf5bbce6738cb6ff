/*
 * Walks the principal's overall fees page for one month. It covers the paid, pending and total
 * student counts, and the total-students dialog with each division's amount. It follows the
 * pending-classes dialog into a class's pending students and one student's due months, and then
 * switches to another month from the picker. list() reads a list from whichever dialog opened
 * last. The second test runs with a French default locale and checks that picking a month still
 * loads the counts.
 */
package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.fees.FeesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PrincipalStudentDetails;
import com.sellanex.vtsmumbai.dlogic.StudentsFeePendingList;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Locale;

/** The principal's overall fees for a month: counts, the pending classes, a class's pending students; another month. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalOverallFeesTest {
    @BeforeClass
    public static void start() throws Exception { startServer(false); }

    @AfterClass
    public static void stop() { stopServer(); }

    /**
     * Looks the id up in the latest dialog, so it must be called after that dialog has opened.
     */
    private static ListView list(int id) {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void monthsPendingClassesLeadToTheirStudents() throws Exception {
        int month = LocalDate.now().getMonthValue();
        // One payment falls in the current month and two in month 6, which the picker later
        // selects.
        recordPayment("5101", "Month", String.valueOf(month), 1250.0);
        recordPayment("5102", "Month", "6", 1250.0);
        recordPayment("5103", "Month", "6", 1250.0);
        FragmentActivity home = login("principal", "principal123");
        drawer(home, R.id.fees);
        int all = server.db.list("students").size();
        // A paid count of 1 shows that the month's data has arrived. Pending is then every other
        // student, all - 1.
        waitFor(() -> text(home, R.id.no_student_paid).equals("1"));
        assertEquals(String.valueOf(all), text(home, R.id.total_no_student));
        assertEquals(String.valueOf(all - 1), text(home, R.id.fee_pending_student));

        // The total students card: each division's amount is its students times one student's fee, and they add up to the total fees.
        waitFor(() -> { home.findViewById(R.id.layout_total_no_students).performClick(); return list(R.id.total_students_listview).getAdapter().getCount() > 0; });
        ListView divisions = list(R.id.total_students_listview);
        View fiveA = divisions.getAdapter().getView(0, null, divisions);
        assertEquals("5 A", text(fiveA, R.id.class_tv));
        // Each division's amount is its students times 1250.0. For example, 4 students in 5 A
        // gives 5000.0.
        assertEquals(server.db.studentsOf("51").size() * 1250.0, Double.parseDouble(text(fiveA, R.id.total_tv)), 0);
        String sum = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.finalamt)).getText().toString();
        // The dialog's sum, rounded to a whole number, must match the page's total shown after the
        // rupee sign and a space.
        assertEquals(text(home, R.id.total_fee_amount), "\u20B9 " + Math.round(Double.parseDouble(sum)));
        ShadowDialog.getLatestDialog().dismiss();

        home.findViewById(R.id.layout_fee_pending_students).performClick();
        waitFor(() -> list(R.id.pending_students_listview).getAdapter().getCount() > 0); // the dialog's classes load after it opens
        ListView classes = list(R.id.pending_students_listview);
        // Tapping the first pending class starts the student details with class id 51 and the
        // month number as extras.
        classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PrincipalStudentDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("51", next.getStringExtra("stddivID"));
        assertEquals(month, next.getIntExtra("currentMonth", 0));
        // The started intent is only recorded, so the test builds that activity from it.
        Activity students = Robolectric.buildActivity(PrincipalStudentDetails.class, next).setup().get();
        assertEquals(String.valueOf(month), StudentsFeePendingList.getMonthlyInstall()); // the month its students' queries send
        RecyclerView rcv = (RecyclerView) students.findViewById(R.id.students_rcv);
        waitFor(() -> rcv.getAdapter() != null);
        assertEquals(3, rcv.getAdapter().getItemCount()); // Aarav has paid this month
        // Creating and binding row 0 by hand gives a tappable row without laying out the
        // RecyclerView.
        RecyclerView.ViewHolder row = rcv.getAdapter().createViewHolder(rcv, 0);
        rcv.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.student_name).performClick();
        // The expected due months come from the same endpoint, for id 5102, the student in row 0.
        JSONArray due = new JSONArray(get(BASE + "/teacher/fee/monthly_pending_fee?stadDivRollNoId=5102&monthId=" + month));
        // Polls until the due-months dialog exists and its list length matches the server's
        // answer.
        waitFor(() -> list(R.id.listv) != null && list(R.id.listv).getAdapter() != null && list(R.id.listv).getAdapter().getCount() == due.length());
        assertEquals(due.length(), list(R.id.listv).getAdapter().getCount());

        home.findViewById(R.id.select_sec_std_btn).performClick();
        waitFor(() -> list(R.id.listitem).getAdapter().getCount() > 0);
        ListView months = list(R.id.listitem);
        months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0); // June, first of the school year
        // Month 6 has two recorded payments, so paid becomes 2 and pending all - 2.
        waitFor(() -> text(home, R.id.no_student_paid).equals("2"));
        assertEquals(String.valueOf(all - 2), text(home, R.id.fee_pending_student));
    }

    @Test
    public void aDeviceInAnotherLanguageOpensFeesAndPicksAMonth() throws Exception {
        // The saved locale is restored in finally, so later tests do not run in French.
        Locale english = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE); // no server month name holds the French name of this month
        try {
            FragmentActivity home = login("principal", "principal123");
            drawer(home, R.id.fees);
            home.findViewById(R.id.select_sec_std_btn).performClick();
            waitFor(() -> list(R.id.listitem).getAdapter().getCount() > 0);
            ListView months = list(R.id.listitem);
            months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0);
            // Reaching the whole school's count shows the picked month loaded despite the locale.
            waitFor(() -> text(home, R.id.total_no_student).equals(String.valueOf(server.db.list("students").size())));
            settle(); // the month's other loaders are done before the server stops
        } finally {
            Locale.setDefault(english);
        }
    }
}
