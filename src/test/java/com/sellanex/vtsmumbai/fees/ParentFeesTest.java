/*
 * Runs the app under Robolectric against a test server started once for the class. A parent logs
 * in and opens the fees page from the drawer, then taps the September tile. The test checks that
 * the next started page is the fee detail and that its heading names that month.
 */
package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.fees.FeesTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.FeeDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parent's Fees page: a month opens its fee detail. */
@RunWith(RobolectricTestRunner.class)
public class ParentFeesTest {
    @BeforeClass
    public static void start() throws Exception { startServer(false); }

    @AfterClass
    public static void stop() { stopServer(); }

    @Test
    public void monthTileOpensItsFeeDetail() throws Exception {
        FragmentActivity home = login("rahul.parent", "parent123");
        drawer(home, R.id.fee);
        home.findViewById(R.id.september).performClick();
        FeeDetail detail = next(FeeDetail.class);
        // The heading of the detail page is a Button, so the view is cast to Button rather than
        // TextView.
        assertEquals("Fees due in September", ((Button) detail.findViewById(R.id.month_tv)).getText().toString());
    }
}
