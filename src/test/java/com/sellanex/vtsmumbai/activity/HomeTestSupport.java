package com.sellanex.vtsmumbai.activity;

import static com.sellanex.vtsmumbai.TestSupport.drawer;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sellanex.vtsmumbai.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLooper;

/** The home tests' own helpers (the shared ones are in TestSupport): the drawer header, changing the photo, logging out, the current page. */
public class HomeTestSupport {
    /** Robolectric's legacy ImageDecoder lacks SDK 35's file-descriptor entry, which ImageView.setImageURI(file uri) takes: decode the file as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], src);
        }
    }

    /** A view of the drawer's header. */
    static <V extends View> V header(Activity home, int id, Class<V> type) {
        return type.cast(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id));
    }

    /** Header photo → "Choose from Library" → a picture → the crop screen's OK, results handed back as the system would. */
    static void changePhoto(Activity home) throws Exception {
        shadowOf(home).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        header(home, R.id.imageView_round, View.class).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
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

    /** Drawer Logout, confirmed. */
    static void logout(Activity home) {
        drawer(home, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view of the pager's current page. */
    static View page(Activity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView();
    }
}
