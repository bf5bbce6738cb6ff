package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.fees.FeesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.FeeDetail;
import com.sellanex.vtsmumbai.activity.FtcashPayment;
import com.sellanex.vtsmumbai.activity.FtcashPendingPayment;
import com.sellanex.vtsmumbai.dlogic.ParentFeeData;
import com.sellanex.vtsmumbai.fragments.Fragment_Fee;
import com.sellanex.vtsmumbai.fragments.Parent_PendingPayment_Details;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The parent's fee pages: months, paying a fee through the gateway stand-in, pending payments. */
@RunWith(RobolectricTestRunner.class)
public class ParentFeesTest {
    private FragmentActivity home;

    @BeforeClass
    public static void start() throws Exception { startServer(); }

    @AfterClass
    public static void stop() { stopServer(); }

    @Before
    public void setUp() {
        home = host();
        parent(home);
    }

    @Test
    public void monthTileOpensItsFeeDetail() {
        show(home, new Fragment_Fee(), "Fees");
        home.findViewById(R.id.september).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        FeeDetail detail = Robolectric.buildActivity(FeeDetail.class, next).setup().get();
        assertEquals("Fees due in September", ((Button) detail.findViewById(R.id.month_tv)).getText().toString());
    }

    /** Paying opens the gateway page; the stand-in charges nothing, so the fee is still due on the next load. */
    @Test
    public void payingOpensTheGatewayAndTheFeeStaysUnpaid() throws Exception {
        prefs(home).edit().putInt("schedulefeeid", 3).putFloat("amount", 15000f).commit();
        FtcashPayment pay = Robolectric.buildActivity(FtcashPayment.class).setup().get();
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String page = browser.getData().toString();
        assertTrue(page, page.startsWith(BASE + "/pay/"));
        assertTrue(get(page).contains("nothing was charged"));
        JSONObject fee = new JSONObject(get(BASE + "/parent/AllFee/GetAllFee?rollId=5101"));
        assertTrue(fee.isNull("TermStatus"));
        assertEquals(15000.0, fee.getDouble("TotalFee"), 0);
    }

    /** Each pending row's Pay asks the gateway for that row's fee and amount. */
    @Test
    public void pendingRowPaysItsOwnFee() throws Exception {
        ArrayList<ParentFeeData> unpaid = new ArrayList<>();
        for (int id : new int[]{7, 8}) {
            ParentFeeData d = new ParentFeeData();
            d.setScheduleFeeId(id);
            d.setScheduleFeeName("Term " + (id - 6));
            d.setAmountSum(id * 1000f);
            unpaid.add(d);
        }
        Parent_PendingPayment_Details pending = new Parent_PendingPayment_Details();
        Bundle args = new Bundle();
        args.putSerializable("unpaid", unpaid);
        pending.setArguments(args);
        show(home, pending, "Fees");
        ListView list = (ListView) home.findViewById(R.id.listview_payment);
        waitUntil(() -> list.getAdapter() != null);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Term 2", ((TextView) row.findViewById(R.id.month)).getText().toString());
        row.findViewById(R.id.pay_btn).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        FtcashPendingPayment pay = Robolectric.buildActivity(FtcashPendingPayment.class, next).setup().get();
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(shadowOf(pay).getNextStartedActivity().getData().toString().startsWith(BASE + "/pay/"));
        JSONObject order = server.db.list("feeOrders").get(server.db.list("feeOrders").size() - 1);
        assertEquals("8", order.getString("ScheduleFeeId"));
        assertEquals(8000.0, order.getDouble("amount"), 0);
    }
}
