/*
 * Checks the parent's fee payment options against a server restarted before each test, because the
 * tests write orders and payments into its data. Each test seeds data first, with recordPayment or
 * standardEleven, and then reaches the options page through options(). It then drives a pay flow
 * and reads the result in two ways: gateway() gives the gateway page's text, and lastOrder() gives
 * the newest stored order. Which options appear depends on what is already paid. With nothing
 * paid, both the year and installment buttons show. With one installment paid, the year button is
 * hidden. With the year paid, both buttons are hidden.
 */
package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.fees.FeesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Fee Payment: the options by the fee's state, paying the year or an installment through the gateway stand-in, receipts. */
@RunWith(RobolectricTestRunner.class)
public class ParentPaymentOptionsTest {
    @Before
    public void startServerFresh() throws Exception { startServer(false); } // fresh state: tests record payments

    @After
    public void stopServerAfter() { stopServer(); }

    /**
     * Logs in as the parent and opens the fee page, returning once the page has finished deciding
     * which payment options to show.
     */
    private static FragmentActivity options() throws Exception {
        FragmentActivity home = login("rahul.parent", "parent123");
        // Clears the key so that a value left by an earlier visit cannot end the wait at once; the
        // first test calls options() twice.
        prefs(home).edit().remove("schedulefeeid").commit();
        drawer(home, R.id.parent_student_fee);
        // The wait ends when the page stores schedulefeeid again, or when the full-pay button is
        // GONE, which happens for a fee already paid.
        waitFor(() -> prefs(home).contains("schedulefeeid") || home.findViewById(R.id.full_pay).getVisibility() == View.GONE);
        return home;
    }

    /** Waits for the payment page to open the gateway and returns the gateway page's text. */
    private static String gateway(Activity pay) throws Exception {
        // Uses peek, which leaves the intent queued, so that getNextStartedActivity below can
        // still take it.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent browser = shadowOf(pay).getNextStartedActivity();
        // The gateway is opened as a VIEW intent on a URL, and fetching that URL from the test
        // server gives the page text.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return get(browser.getData().toString());
    }

    /**
     * Takes the last entry of the server's feeOrders list, which is the order the latest gateway
     * visit created. With no orders, get(-1) throws IndexOutOfBoundsException.
     */
    private static JSONObject lastOrder() {
        List<JSONObject> orders = server.db.list("feeOrders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void yearsFeePaidThroughTheGatewayStaysUnpaid() throws Exception {
        // Paying the year creates an order for schedule fee 3 at 15000.0. No payment is recorded,
        // so a second visit still offers both options.
        FragmentActivity home = options();
        Activity full = open(home, R.id.full_pay);
        // Waits for the fee structure button to become enabled before tapping it.
        waitFor(() -> full.findViewById(R.id.fee_structure_btn).isEnabled());
        Activity details = open(full, R.id.fee_structure_btn);
        // The fee structure lists four particulars before payment is offered.
        assertEquals(4, ((ListView) details.findViewById(R.id.particulars)).getAdapter().getCount());
        Activity pay = open(details, R.id.pay_option);
        assertTrue(gateway(pay).contains("nothing was charged"));
        assertEquals("3", lastOrder().getString("ScheduleFeeId"));
        assertEquals(15000.0, lastOrder().getDouble("amount"), 0);

        FragmentActivity again = options();
        assertEquals(View.VISIBLE, again.findViewById(R.id.full_pay).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.installment_pay).getVisibility());
    }

    @Test
    public void eachPendingInstallmentPaysItsOwnFee() throws Exception {
        // Paying row 1, the second installment, creates an order for schedule fee 5 at 7500.0,
        // which is half of the 15000.0 year.
        Activity installments = open(options(), R.id.installment_pay);
        // the list's fragment is added only once the installments have loaded
        waitFor(() -> ((ListView) installments.findViewById(R.id.listview_payment)).getAdapter() != null);
        ListView rows = (ListView) installments.findViewById(R.id.listview_payment);
        // Passing null as convertView builds the row afresh, so it can be read and tapped without
        // the list being laid out.
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("Term 2 2026-27", ((TextView) second.findViewById(R.id.month)).getText().toString());
        second.findViewById(R.id.pay_btn).performClick();
        // The pay tap only queues the payment intent, so start() builds that activity from the
        // intent before the gateway is awaited on it.
        gateway(start(shadowOf(installments).getNextStartedActivity()));
        assertEquals("5", lastOrder().getString("ScheduleFeeId"));
        assertEquals(7500.0, lastOrder().getDouble("amount"), 0);
    }

    /** Once an installment is paid, only installments are offered, and only the unpaid one is listed. */
    @Test
    public void afterAnInstallmentOnlyTheOtherIsOffered() throws Exception {
        // 7500.0 recorded against schedule fee 4 marks the first installment paid before the page
        // loads.
        recordPayment("5101", "ScheduleFeeId", "4", 7500.0);
        FragmentActivity home = options();
        assertEquals(View.GONE, home.findViewById(R.id.full_pay).getVisibility());
        Activity installments = open(home, R.id.installment_pay);
        // the list's fragment is added only once the installments have loaded
        waitFor(() -> ((ListView) installments.findViewById(R.id.listview_payment)).getAdapter() != null);
        ListView rows = (ListView) installments.findViewById(R.id.listview_payment);
        // Only one row remains, the second term.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Term 2 2026-27", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.month)).getText().toString());
    }

    /** Only a test records a payment: then the fee needs none, and its receipt is listed. */
    @Test
    public void paidFeeOffersNoPaymentAndShowsItsReceipt() throws Exception {
        // 15000.0 recorded against schedule fee 3 covers the whole year, so neither payment button
        // is shown.
        recordPayment("5101", "ScheduleFeeId", "3", 15000.0);
        FragmentActivity home = options();
        assertEquals(View.GONE, home.findViewById(R.id.full_pay).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.installment_pay).getVisibility());
        Activity receipts = open(home, R.id.receipt_report);
        ListView list = (ListView) receipts.findViewById(R.id.receipts_lv);
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        // The amount is the recorded double after a "Rs. " prefix, which is why it ends in .0.
        assertEquals("Rs. 15000.0", ((TextView) row.findViewById(R.id.receipt_amount)).getText().toString());
    }

    /** Test data: the child's class becomes standard 11, whose year and second term add an optional particular. */
    private static void standardEleven() throws Exception {
        // Must run before options() so the page loads the changed data. It moves class 51 to
        // standard 11 and adds 11 to the first schedule. It then appends an optional Computers
        // particular of 2000.0 with id 5. Finally it makes the second installment 6000.0 of
        // tuition plus that same optional item.
        server.db.cls("51").put("StdId", "11");
        JSONObject year = server.db.list("feeSchedules").get(0);
        year.getJSONArray("StdIds").put("11");
        JSONObject computers = new JSONObject().put("id", 5).put("ParticularName", "Computers").put("FeeAmount", 2000.0).put("Optional", 1);
        year.getJSONArray("Particulars").put(computers);
        year.getJSONArray("Installments").getJSONObject(1).put("Particulars", new JSONArray()
                .put(new JSONObject().put("id", 1).put("ParticularName", "Tuition").put("FeeAmount", 6000.0).put("Optional", 0)).put(computers));
    }

    /** Standards 11 and 13: the year is paid with the optional particulars ticked, which reach the gateway's order. */
    @Test
    public void standardElevenPaysTheYearWithTheChosenOptionalParticulars() throws Exception {
        standardEleven();
        Activity year = open(options(), R.id.full_pay);
        // The pay button becomes enabled only once the year has loaded.
        waitFor(() -> year.findViewById(R.id.pay_btn).isEnabled());
        // The optional particular starts unticked, so it is not counted in the total.
        assertEquals("Total: 15000.0", text(year, R.id.total_fee));
        ListView rows = (ListView) year.findViewById(R.id.particulars);
        ((CheckBox) rows.getAdapter().getView(4, null, rows).findViewById(R.id.checkbox)).setChecked(true);
        // Ticking row 4, the Computers entry appended fifth, adds 2000.0: 15000.0 + 2000.0 =
        // 17000.0. The order then carries that amount and the item's id 5.
        assertEquals("Total: 17000.0", text(year, R.id.total_fee));
        gateway(open(year, R.id.pay_btn));
        assertEquals("3", lastOrder().getString("ScheduleFeeId"));
        assertEquals(17000.0, lastOrder().getDouble("amount"), 0);
        assertEquals(5, lastOrder().getJSONArray("Optional").getJSONObject(0).getInt("id"));
    }

    /** The installment page pays the first installment not paid yet; with nothing ticked, only its compulsory part. */
    @Test
    public void standardElevenPaysTheFirstUnpaidInstallment() throws Exception {
        standardEleven();
        // With the first installment paid, the page moves on to the second term.
        recordPayment("5101", "ScheduleFeeId", "4", 7500.0);
        Activity term = open(options(), R.id.installment_pay);
        waitFor(() -> term.findViewById(R.id.pay_btn).isEnabled());
        assertEquals("Term 2 2026-27", text(term, R.id.schedule_name));
        gateway(open(term, R.id.pay_btn));
        assertEquals("5", lastOrder().getString("ScheduleFeeId"));
        // With nothing ticked, the order covers only the compulsory tuition of 6000.0, and its
        // Optional array is empty.
        assertEquals(6000.0, lastOrder().getDouble("amount"), 0);
        assertEquals(0, lastOrder().getJSONArray("Optional").length());
    }
}
