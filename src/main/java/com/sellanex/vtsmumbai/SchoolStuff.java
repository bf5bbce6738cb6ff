/*
 * Application subclass that creates one analytics tracker lazily and puts it in the shared ga
 * holder at startup. It also installs MultiDex before any other app code loads, and offers a log
 * helper gated by the static debug flag.
 */
package com.sellanex.vtsmumbai;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class SchoolStuff extends Application {
	static boolean debug = false;
	private Tracker mTracker;
	private Thread.UncaughtExceptionHandler androidDefaultUEH;

	private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable ex) {
			androidDefaultUEH.uncaughtException(thread, ex);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Screens that open without the splash (e.g. from a notification) send hits too.
		com.sellanex.vtsmumbai.ga.GoogleAnalytics.mTracker = getDefaultTracker();
	}

	/**
	 * Synchronized so concurrent first calls build a single tracker; later calls return the cached
	 * one.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
		}
		return mTracker;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load.
		MultiDex.install(this);
	}

	public static void log(String tag, String message) {
		// Messages are written at error level only while debug is true.
		if (debug) {
			Log.e("SchoolStuff " + tag, message);
		}
	}
}
