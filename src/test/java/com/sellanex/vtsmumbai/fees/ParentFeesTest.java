package com.sellanex.vtsmumbai.fees;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.FeeDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The parent's Fees page: a month opens its fee detail. */
@RunWith(RobolectricTestRunner.class)
public class ParentFeesTest {
    @BeforeClass
    public static void start() throws Exception { FeesTestSupport.startServer(); }

    @AfterClass
    public static void stop() { FeesTestSupport.stopServer(); }

    @Test
    public void monthTileOpensItsFeeDetail() throws Exception {
        FragmentActivity home = FeesTestSupport.login("rahul.parent", "parent123");
        FeesTestSupport.pick(home, R.id.fee);
        home.findViewById(R.id.september).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        FeeDetail detail = Robolectric.buildActivity(FeeDetail.class, next).setup().get();
        assertEquals("Fees due in September", ((Button) detail.findViewById(R.id.month_tv)).getText().toString());
    }
}
