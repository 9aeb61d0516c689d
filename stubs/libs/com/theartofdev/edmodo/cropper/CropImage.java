// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper), which is not served: only the members this app calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking an image (camera or gallery) and cropping it with CropImageActivity, which answers
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE with RESULT_OK and the cropped file, or with
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the error.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "com.theartofdev.edmodo.cropper.SOURCE";
    static final String EXTRA_ASPECT_RATIO_X = "com.theartofdev.edmodo.cropper.ASPECT_RATIO_X";
    static final String EXTRA_ASPECT_RATIO_Y = "com.theartofdev.edmodo.cropper.ASPECT_RATIO_Y";
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "com.theartofdev.edmodo.cropper.RESULT_ERROR";

    private static final String DOCUMENTS_PACKAGE = "com.android.documentsui";
    private static final String CAPTURE_FILE_NAME = "pickImageResult.jpeg";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * A chooser offering every camera app (writing to a file in the external cache dir) and every
     * gallery app. Without includeDocuments the system's document picker is left out.
     */
    public static Intent getPickImageChooserIntent(Context context, CharSequence title, boolean includeDocuments) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputUri = getCaptureImageOutputUri(context);
        if (outputUri != null) {
            capture.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

        List<Intent> intents = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (Intent base : new Intent[]{capture, gallery}) {
            for (ResolveInfo info : packageManager.queryIntentActivities(base, 0)) {
                if (!includeDocuments && DOCUMENTS_PACKAGE.equals(info.activityInfo.packageName)) {
                    continue;
                }
                Intent intent = new Intent(base);
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                intents.add(intent);
            }
        }

        Intent target = intents.isEmpty() ? gallery : intents.remove(intents.size() - 1);
        Intent chooser = Intent.createChooser(target, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        return chooser;
    }

    /** The camera's output file when the result carries no uri, otherwise the picked uri. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        boolean isCamera = data == null || data.getData() == null
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        return isCamera ? getCaptureImageOutputUri(context) : data.getData();
    }

    /**
     * True on API 23 and up when READ_EXTERNAL_STORAGE is not granted and the uri cannot be read
     * without it.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !canRead(context, uri);
    }

    private static boolean canRead(Context context, Uri uri) {
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            if (stream != null) {
                stream.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Uri getCaptureImageOutputUri(Context context) {
        File dir = context.getExternalCacheDir();
        return dir == null ? null : Uri.fromFile(new File(dir, CAPTURE_FILE_NAME));
    }

    /** The result CropImageActivity sent back, or null when there is none (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    /**
     * The options of one crop. Guidelines, rotation and a fixed ratio belong to a crop window;
     * as none is shown, they change nothing: the crop is always the largest centred region of
     * the aspect ratio, or the whole image when none is set.
     */
    public static final class ActivityBuilder {

        private final Uri source;
        private int aspectRatioX = 0;
        private int aspectRatioY = 0;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** The result goes to the fragment's onActivityResult. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_ASPECT_RATIO_X, aspectRatioX)
                    .putExtra(EXTRA_ASPECT_RATIO_Y, aspectRatioY);
        }
    }

    /** What the crop gave: the cropped file's uri, or the error. */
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
