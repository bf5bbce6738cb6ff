/*
 * Sends a screen view and then an exception through the app's GoogleAnalytics helper, without any
 * splash page running first. It then reads the second recorded hit from the application's default
 * tracker. That hit must be of type exception, carry the message, and still hold the screen name
 * set by the first call.
 */
package com.sellanex.vtsmumbai.ga;

import static org.junit.Assert.assertEquals;

import com.sellanex.vtsmumbai.SchoolStuff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsTest {

    @Test
    public void hitsGoToTheAppTrackerWithoutASplashFirst() {
        GoogleAnalytics.sendScreenView("Home");
        GoogleAnalytics.sendException("boom", false);
        Map<String, String> hit = ((SchoolStuff) RuntimeEnvironment.getApplication()).getDefaultTracker().hits.get(1);
        assertEquals("exception", hit.get("&t"));
        assertEquals("boom", hit.get("&exd"));
        assertEquals("Home", hit.get("&cd"));
    }
}
