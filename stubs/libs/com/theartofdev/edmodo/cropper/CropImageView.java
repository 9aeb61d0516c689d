// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper), which is not served: only the members this app calls.
package com.theartofdev.edmodo.cropper;

/**
 * Holds only the guidelines option. There is no crop view here: CropImageActivity crops
 * without showing anything.
 */
public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
