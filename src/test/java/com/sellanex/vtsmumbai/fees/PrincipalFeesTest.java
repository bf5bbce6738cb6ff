/*
 * Checks the principal's per-standard fees view. The first test records a 1400.0 payment for id
 * 6201 in the current month and waits for the overall page to load that month. It then switches to
 * the standard tab, picks standard 6 from the two-item dialog, and compares the counts and the pie
 * with the server's data. The second test drops the network and checks that the picker then opens
 * empty.
 */
package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.fees.FeesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.StudentsListItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The principal's fees by standard: the picked standard's counts and pie. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalFeesTest {
    @BeforeClass
    public static void start() throws Exception { startServer(false); }

    @AfterClass
    public static void stop() { stopServer(); }

    @Test
    public void pickedStandardShowsItsOwnFees() throws Exception {
        String month = String.valueOf(LocalDate.now().getMonthValue());
        // Recorded before login so the first load already includes it.
        recordPayment("6201", "Month", month, 1400.0);
        FragmentActivity home = login("principal", "principal123");
        drawer(home, R.id.fees);
        waitFor(() -> month.equals(StudentsListItem.getCurrentMonth())); // the overall page has loaded the month
        home.findViewById(R.id.standard).performClick();
        String school = String.valueOf(server.db.list("students").size());
        // Before a standard is picked, the tab shows the whole school's student count.
        waitFor(() -> text(home, R.id.total_no_student).equals(school));

        home.findViewById(R.id.select_sec_std_btn).performClick();
        ListView standards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listitem);
        // Two standards are offered, and index 1 is standard 6.
        assertEquals(2, standards.getAdapter().getCount());
        View six = standards.getAdapter().getView(1, null, standards);
        assertEquals("6", ((TextView) six.findViewById(R.id.txtsection)).getText().toString());
        // Selects the row with position and id 1, as a user tap would.
        standards.performItemClick(six, 1, 1);
        String sixth = String.valueOf(server.db.studentsOf("62").size());
        waitFor(() -> text(home, R.id.total_no_student).equals(sixth));

        // The one recorded payment is the only one in standard 6 this month.
        assertEquals("1", text(home, R.id.no_student_paid));
        assertEquals("6", text(home, R.id.select_sec_std));
        PieChart pie = (PieChart) home.findViewById(R.id.principal_fees_piechart);
        // The first slice is one paid student as a percentage of the standard's students, within
        // 0.5. For example, 4 students gives 100 / 4 = 25.
        assertEquals(100f / Integer.parseInt(sixth), pie.getData().getDataSet().getEntryForIndex(0).getValue(), 0.5f);
    }

    @Test
    public void offlineTheStandardPickerOpensEmpty() throws Exception {
        FragmentActivity home = login("principal", "principal123");
        drawer(home, R.id.fees);
        // A null active network makes loading the standards fail with the no-internet toast.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.standard).performClick();
        waitForToast(home.getString(R.string.no_working_internet_msg));
        home.findViewById(R.id.select_sec_std_btn).performClick(); // no standards were loaded
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listitem)).getAdapter().getCount());
    }
}
