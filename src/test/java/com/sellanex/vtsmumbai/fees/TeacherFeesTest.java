/*
 * Checks the class teacher's list of students with this month's fee pending. After a current-month
 * payment is recorded for id 5102, the teacher opens the students' fees page. The test checks the
 * class heading and the three unpaid students, then narrows the list with the search view. Tapping
 * a row opens a dialog of that student's due months, whose length is compared with the server's
 * own answer. months() reads that list from the latest dialog.
 */
package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.fees.FeesTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The class teacher's list of students with this month's fee pending, and its search. */
@RunWith(RobolectricTestRunner.class)
public class TeacherFeesTest {
    @BeforeClass
    public static void start() throws Exception { startServer(false); }

    @AfterClass
    public static void stop() { stopServer(); }

    @Test
    public void pendingStudentsOfTheClassAreListedAndSearched() throws Exception {
        recordPayment("5102", "Month", String.valueOf(LocalDate.now().getMonthValue()), 1250.0);
        FragmentActivity home = login("asha.teacher", "asha123");
        drawer(home, R.id.students_fees);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycle);
        waitFor(() -> list.getAdapter() != null);

        assertEquals("Students Fees", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // The class label begins with a space.
        assertEquals(" 5 A", ((TextView) home.findViewById(R.id.classdiv)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount()); // Kavya has paid this month
        ((SearchView) home.findViewById(R.id.searchbtn)).setQuery("rohan", false);
        // With submit set to false the query still filters, and the count is read straight after,
        // without waiting.
        assertEquals(1, list.getAdapter().getItemCount());

        // Row 0 is built and bound by hand, since the list is not laid out in the test.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.student_name).performClick(); // Rohan's months due up to this one
        // Id 5103 is the one student left by the search.
        JSONArray due = new JSONArray(get(BASE + "/teacher/fee/monthly_pending_fee?stadDivRollNoId=5103&monthId=" + LocalDate.now().getMonthValue()));
        // Polls until the dialog exists and lists as many months as the server returns.
        waitFor(() -> months() != null && months().getAdapter().getCount() == due.length());
        assertEquals(due.length(), months().getAdapter().getCount());
    }

    /**
     * Returns null before any dialog has opened, so waitFor can poll it safely; otherwise returns
     * the list in the latest dialog.
     */
    private static ListView months() {
        return ShadowDialog.getLatestDialog() == null ? null : (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listv);
    }
}
