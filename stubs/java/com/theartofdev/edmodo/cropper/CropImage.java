// Stand-in for Android-Image-Cropper's CropImage: builds the request that starts CropImageActivity
// for a picture and reads its result (the uri of the cropped JPEG, or the error).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result in CropImageActivity's reply, or null when there is no reply (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setFixAspectRatio(boolean fix) {
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fix);
            return this;
        }

        /** Also fixes the aspect ratio, as the library does. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y).putExtra(EXTRA_FIX_ASPECT_RATIO, true);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        /**
         * The guidelines are ignored here, unlike the library, which passes them to the crop view.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /**
         * The library validates the options before starting and throws IllegalArgumentException on
         * bad values such as a zero aspect ratio; this stub starts with whatever extras were set.
         */
        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
