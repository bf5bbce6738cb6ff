/*
 * Drives the app from launch to home under Robolectric against a local server. The server is held
 * for the whole run and stopped in finally, even when login fails. Each step follows the intent
 * the previous screen started and builds that activity. Every screen is rendered into a numbered
 * PNG, and the shots counter orders the files.
 */
package com.sellanex.vtsmumbai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sellanex.vtsmumbai.activity.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * The program's start (see README): starts the backend replacement, launches the launcher activity
 * under Robolectric, lets the splash pass, logs in with -Duser / -Dpassword and writes a PNG of
 * each screen it reaches to target/screens/. Not a test: run by name only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Incremented before each file name, so the first screen is 01 and the files sort in the order
     * they were taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        SchoolServer server = null;
        // Retries a bound port every second; at i == 120 it gives up, about two minutes after the
        // first try.
        for (int i = 0; server == null; i++) {
            try {
                server = SchoolServer.start(8089); // the port that login_api_path names
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
        try {
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            shot(splash);
            // Advances the main looper's clock three seconds so the splash's delayed work runs and
            // it starts the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Activity login = next(splash);
            shot(login);
            ((EditText) login.findViewById(R.id.login_user_name)).setText(System.getProperty("user", ""));
            ((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
            login.findViewById(R.id.login_btn).performClick();
            // Waits at most 500 × 20 ms = 10 s; sleeping gives background work real time, and
            // idling runs what it posts to the main thread.
            for (int i = 0; i < 500 && !login.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // A login still open after the wait means a toast appeared or time ran out; its screen
            // and toast text (null if none) are kept, and finally still stops the server.
            if (!login.isFinishing()) {
                shot(login);
                System.out.println("Login: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            Activity home = next(login);
            // Gives the home about 2 s of sleeping and idling for its first loads before the shot.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            shot(home);
        } finally {
            // The server is never null here, since the loop above only ends with it set or by
            // throwing before try.
            server.stop();
        }
    }

    private Activity next(Activity from) {
        // Takes the latest intent started from that activity and runs the activity it names
        // through setup to resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void shot(Activity activity) throws Exception {
        View v = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and native graphics mode makes draw
        // produce real pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        // E.g. the third shot, of an activity whose simple class name is Login, becomes
        // 03-Login.png.
        String name = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name);
    }
}
