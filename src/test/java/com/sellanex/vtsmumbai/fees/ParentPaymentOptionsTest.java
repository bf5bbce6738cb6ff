package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.fees.FeesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.FtcashPayment;
import com.sellanex.vtsmumbai.activity.Parent_Full_Payment;
import com.sellanex.vtsmumbai.activity.ReceiptReport;
import com.sellanex.vtsmumbai.fragments.Fragment_parent_payment_option;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fee Payment: the options by the fee's state; paying through the gateway stand-in leaves the fee due. */
@RunWith(RobolectricTestRunner.class)
public class ParentPaymentOptionsTest {
    @Before
    public void start() throws Exception { startServer(); } // fresh state: one test records a payment

    @After
    public void stop() { stopServer(); }

    private static FragmentActivity options() throws Exception {
        FragmentActivity home = host();
        parent(home);
        prefs(home).edit().remove("schedulefeeid").commit();
        show(home, new Fragment_parent_payment_option(), "Fees");
        waitUntil(() -> prefs(home).contains("schedulefeeid") || home.findViewById(R.id.full_pay).getVisibility() == View.GONE);
        return home;
    }

    @Test
    public void unpaidFeeOffersPaymentAndStaysUnpaidAfterTheGateway() throws Exception {
        FragmentActivity home = options();
        assertEquals(3, prefs(home).getInt("schedulefeeid", 0));
        assertEquals(15000f, prefs(home).getFloat("amount", 0), 0);
        home.findViewById(R.id.receipt_report).performClick();
        assertEquals(ReceiptReport.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.full_pay).performClick();
        assertEquals(Parent_Full_Payment.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        FtcashPayment pay = Robolectric.buildActivity(FtcashPayment.class).setup().get();
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(pay).getNextStartedActivity();
        assertTrue(get(gateway.getData().toString()).contains("nothing was charged"));

        FragmentActivity again = options();
        assertEquals(View.VISIBLE, again.findViewById(R.id.full_pay).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.installment_pay).getVisibility());
    }

    @Test
    public void paidFeeOffersNoPayment() throws Exception {
        recordPayment("5101", "ScheduleFeeId", "3", 15000.0);
        FragmentActivity home = options();
        assertEquals(View.GONE, home.findViewById(R.id.full_pay).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.installment_pay).getVisibility());
    }
}
