package com.sellanex.vtsmumbai.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.sellanex.vtsmumbai.R;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import android.graphics.ImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** Shared set-up of the home tests: the backend replacement, the real Login, waiting for background work. */
public class HomeTestSupport {
    static SchoolServer server;

    /** Robolectric's legacy ImageDecoder lacks SDK 35's file-descriptor entry, which ImageView.setImageURI(file uri) takes: decode the file as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], src);
        }
    }

    /** Starts the backend replacement (HTTP 8089, FTP 21); other test runs on this machine may hold the ports for a while. */
    static void startServer() throws Exception {
        System.setProperty("school.ftp.port", "21");   // LoginTest turns it off in this JVM
        for (int i = 0; ; i++) {
            try {
                new ServerSocket(21).close();
                server = SchoolServer.start(8089);
                return;
            } catch (BindException e) {
                if (i > 600) throw e;
                Thread.sleep(500);
            }
        }
    }

    static void stopServer() {
        if (server != null) server.stop();
    }

    /** Polls the main looper until the condition holds (at most 15 s). */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 750; i++) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the latest progress dialog has closed (the loader behind it finished). */
    static void settle() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The activity the given one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Signs in through the real Login screen and returns the home it opens, its first page loaded. */
    static <T extends Activity> T login(String user, String password, Class<T> home) throws Exception {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> login.isFinishing());
        T activity = next(login, home);
        settle();   // the first page's loaders
        return activity;
    }

    /** Picks a drawer item as the user would. */
    static void drawer(Activity home, int itemId) {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /** A view of the drawer's header. */
    static <V extends View> V header(Activity home, int id, Class<V> type) {
        return type.cast(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id));
    }

    /** Header photo → "Choose from Library" → a picture → the crop screen's OK, results handed back as the system would. */
    static void changePhoto(Activity home) throws Exception {
        shadowOf(home).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        header(home, R.id.imageView_round, View.class).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        File picture = new File(home.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(layout.getChildCount() - 1).performClick();   // OK
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The view of the pager's current page. */
    static View page(Activity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView();
    }
}
