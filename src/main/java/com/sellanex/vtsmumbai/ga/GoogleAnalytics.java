/*
 * Fetches the application's default analytics tracker once and keeps it in a static field. The
 * send methods then use that tracker to report screen views, category/action events and
 * exceptions. initGoogleAnalytics must run before any send method, because each send uses
 * mTracker, which stays null until then.
 */
package com.sellanex.vtsmumbai.ga;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sellanex.vtsmumbai.SchoolStuff;

public class GoogleAnalytics {

    private static SchoolStuff nesismApplication;
    public static Tracker mTracker;

    public static void initGoogleAnalytics(Activity activity) {
        // The cast requires the activity's Application object to be a SchoolStuff, which supplies
        // the tracker.
        nesismApplication = (SchoolStuff) activity.getApplication();
        mTracker = nesismApplication.getDefaultTracker();
    }

    public static void sendScreenView(String screenName) {
        // The screen name is set on the tracker itself, so it also applies to later hits sent
        // through the same tracker.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(String category, String event_name) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(event_name).build());
    }

    public static void sendException(String error, boolean isFatal) {
        mTracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(error)
                .setFatal(isFatal)
                .build());
    }

}
