// Stand-in for Android-Image-Cropper's CropImageView: here only the Guidelines option that callers
// hand to CropImage.ActivityBuilder. The stand-in CropImageActivity draws no guidelines.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF
    }
}
