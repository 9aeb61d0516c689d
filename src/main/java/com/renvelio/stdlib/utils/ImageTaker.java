package com.renvelio.stdlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.renvelio.stdlib.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

/**
 * Runs the pick-then-optionally-crop flow for either an Activity or a Context-and-Fragment pair.
 * When an Activity is set, its path is always used, even if a Fragment was also given.
 */
public class ImageTaker {

    public static final int REQUEST_CODE_PICK_IMAGE = 6001;

    private Activity activity;
    private Context context;
    private Fragment fragment;

    private String resultPath = null;
    private boolean doCrop = false;
    /**
     * The picked image while the storage permission it needs is asked for.
     */
    private Uri pickedImageUri = null;

    private double cropAspectRatio = 1;
    private boolean cropAsSquare = false;

    public ImageTaker(Activity activity) {
        this.activity = activity;
    }

    public ImageTaker(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Guidelines and rotation are always off. A square crop takes precedence over cropAspectRatio,
     * and a ratio of 0 or less leaves the aspect ratio unset.
     */
    private CropImage.ActivityBuilder createCropBuilder(Uri uri) {


        CropImage.ActivityBuilder builder = CropImage.activity(uri);
        builder.setGuidelines(CropImageView.Guidelines.OFF);
        builder.setAllowRotation(false);

        if (cropAsSquare) {
            builder.setAspectRatio(1, 1);
            builder.setFixAspectRatio(true);
        } else if (cropAspectRatio > 0) {
            // The ratio is scaled to integers, e.g. 1.5 becomes 1500000:1000000. Ratios above
            // about 2147 no longer fit in an int. Unlike the square branch, this ratio is not
            // fixed.
            int precint = 1000000;
            int x1 = (int) (cropAspectRatio * precint);
            int y1 = precint;
            builder.setAspectRatio(x1, y1);
        }

        return builder;
    }

    public double getCropAspectRatio() {
        return cropAspectRatio;
    }

    public boolean isCropAsSquare() {
        return cropAsSquare;
    }

    public boolean isDoCrop() {
        return doCrop;
    }

    /**
     * Returns a path only when a pick ends without cropping or a crop succeeds. It returns null
     * after starting a permission request or the crop screen, on cancel, and for other request
     * codes. A crop error is rethrown.
     */
    public String onActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (activity != null) {

                Uri imageUri = CropImage.getPickImageResultUri(activity, data);

                // For API >= 23 we need to check specifically that we have permissions to
                // read external storage.
                if (CropImage.isReadExternalStoragePermissionsRequired(activity, imageUri)) {
                    // The picked URI is kept and null is returned. The host receives request code
                    // 201 in onRequestPermissionsResult and hands it on to this object's.
                    pickedImageUri = imageUri;
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else {
                    // no permissions required or already granted, can start crop image activity
                    if (doCrop) {
                        // The cropped path comes back later, through onActivityResult with
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        createCropBuilder(imageUri).start(activity);
                    } else {
                        resultPath = getFilePath(activity, imageUri);
                        return resultPath;
                    }
                }

            } else if (context != null && fragment != null) {

                Uri imageUri = CropImage.getPickImageResultUri(context, data);

                // For API >= 23 we need to check specifically that we have permissions to
                // read external storage.
                if (CropImage.isReadExternalStoragePermissionsRequired(context, imageUri)) {
                    // The request goes through the Fragment so that the fragment's
                    // onRequestPermissionsResult receives it.
                    pickedImageUri = imageUri;
                    fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else {
                    // no permissions required or already granted, can start crop image activity
                    if (doCrop) {
                        // Passing the fragment routes the crop result to the fragment's
                        // onActivityResult.
                        createCropBuilder(imageUri).start(context, fragment);
                    } else {
                        resultPath = getFilePath(context, imageUri);
                        return resultPath;
                    }
                }
            } else {
                throw new RuntimeException("Your Activity or Context-and-Fragment is all null.");
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                resultPath = result.getUri().getPath();
                return resultPath;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                throw result.getError();
            }
        }

        return null;
    }

    /**
     * Goes on with the image picked before storage access was asked for (201), once it is
     * granted: as onActivityResult, it returns the path, or null when the crop screen starts.
     */
    public String onRequestPermissionsResult(int requestCode, int[] grantResults) throws Exception {
        if (requestCode == 201 && pickedImageUri != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return onActivityResult(REQUEST_CODE_PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(pickedImageUri));
        }
        return null;
    }

    /**
     * A file URI's own path. A content URI's path is the provider's and names no file, so its
     * data is copied to a file in the cache folder, whose path is returned.
     */
    private static String getFilePath(Context context, Uri uri) throws IOException {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = File.createTempFile("picked", ".jpg", context.getCacheDir());
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        sink.writeAll(Okio.source(context.getContentResolver().openInputStream(uri)));
        sink.close();
        return file.getPath();
    }

    public void pickImage() {
        if (activity != null) {
            pickImage(activity.getString(R.string.dialog_take_picture_content));
        } else if (context != null && fragment != null) {
            pickImage(context.getString(R.string.dialog_take_picture_content));
        } else {
            throw new RuntimeException("Your Activity or Context-and-Fragment is all null.");
        }
    }

    public void pickImage(String title) {
        if (activity != null) {
            // The host must forward its onActivityResult to this object, or neither result code is
            // ever handled.
            activity.startActivityForResult(CropImage.getPickImageChooserIntent(activity, title, false), REQUEST_CODE_PICK_IMAGE);
        } else if (context != null && fragment != null) {
            fragment.startActivityForResult(CropImage.getPickImageChooserIntent(context, title, false), REQUEST_CODE_PICK_IMAGE);
        } else {
            throw new RuntimeException("Your Activity or Context-and-Fragment is all null.");
        }
    }

    public ImageTaker setCropAsSquare(boolean cropAsSquare) {
        this.cropAsSquare = cropAsSquare;
        return this;
    }

    public ImageTaker setCropAspectRatio(double cropAspectRatio) {
        this.cropAspectRatio = cropAspectRatio;
        return this;
    }

    public ImageTaker setDoCrop(boolean doCrop) {
        this.doCrop = doCrop;
        return this;
    }

}
