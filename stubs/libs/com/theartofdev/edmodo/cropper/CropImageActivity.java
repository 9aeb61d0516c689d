// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper), which is not served: only the members this app calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without a screen: it decodes the source image (turned upright by its EXIF orientation,
 * and scaled down by powers of two until its longer side is at most MAX_SIDE), takes the
 * largest centred region of the requested aspect ratio (the whole image without one), writes
 * it as a JPEG in the cache dir and finishes with its file uri, or with the error.
 */
public class CropImageActivity extends Activity {

    private static final int MAX_SIDE = 2048;
    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent result = new Intent();
        try {
            Uri output = crop((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0));
            setResult(RESULT_OK, result.putExtra(CropImage.EXTRA_RESULT_URI, output));
        } catch (Exception | OutOfMemoryError e) {
            Exception error = e instanceof Exception ? (Exception) e : new IOException("Image too large", e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_RESULT_ERROR, error));
        }
        finish();
    }

    private Uri crop(Uri source, int ratioX, int ratioY) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + source);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap image = decode(source, options);
        if (image == null) {
            throw new IOException("Cannot decode " + source);
        }

        int rotation = readRotation(source);
        boolean turned = rotation == 90 || rotation == 270;
        int width = turned ? image.getHeight() : image.getWidth();
        int height = turned ? image.getWidth() : image.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            double ratio = ratioX / (double) ratioY;
            if (width > height * ratio) {
                cropWidth = (int) Math.max(1, Math.round(height * ratio));
            } else {
                cropHeight = (int) Math.max(1, Math.round(width / ratio));
            }
        }
        // A centred region stays centred when turned, so it is cut from the unturned image with
        // its sides swapped, then turned.
        int sourceWidth = turned ? cropHeight : cropWidth;
        int sourceHeight = turned ? cropWidth : cropHeight;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - sourceWidth) / 2,
                (image.getHeight() - sourceHeight) / 2, sourceWidth, sourceHeight, matrix, true);

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Degrees clockwise that turn the image upright; 0 when it cannot be told. */
    private int readRotation(Uri source) {
        try {
            ExifInterface exif;
            if ("file".equals(source.getScheme())) {
                exif = new ExifInterface(source.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = getContentResolver().openInputStream(source);
                if (in == null) {
                    return 0;
                }
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
