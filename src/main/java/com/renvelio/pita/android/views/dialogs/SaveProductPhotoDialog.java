/*
 * Shows a dialog that suggests a file name built from a product's name, formatted price and
 * description, and lets the user copy that name or save every photo in the given list as a JPEG
 * under Config.BASE_DIR. The constructor runs findViews before fillViews, because fillViews writes
 * into etFileName. Saving runs in an AsyncTask. onPreExecute shows a progress dialog and cleans
 * the typed name on the UI thread. doInBackground downloads each photo synchronously and records a
 * TGallery row for each saved file. onPostExecute shows a toast with the result and, on success,
 * passes the saved paths to the media scanner and closes this dialog.
 */
package com.renvelio.pita.android.views.dialogs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TGallery;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.models.TProductPhoto;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.utils.ImageDownloader;
import com.renvelio.stdlib.utils.DatabaseHelper;
import com.renvelio.stdlib.views.dialogs.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaveProductPhotoDialog extends MaterialDialog {
    private EditText etFileName;
    private Button btnCopyToClipboard;
    private Button btnSavePhoto;

    Context mContext;
    TProduct tProduct;
    List<TProductPhoto> productPhotoDataset;
    /**
     * The product and the photo list are kept by reference. The list is read only when Save is
     * tapped, so changes made to it before then are seen.
     */
    public SaveProductPhotoDialog(final Context _context, TProduct tProduct, List<TProductPhoto> productPhotoDataset) {
        super(new Builder(_context).customView(R.layout.dialog_save_product_photo, false));
        mContext = _context;
        this.tProduct = tProduct;
        this.productPhotoDataset = productPhotoDataset;

        findViews();
        fillViews();
    }

    private void fillViews() {
        try {
            // The string resource is a format whose placeholders are filled in order with the
            // name, the formatted price and the description. Every match of
            // Config.PICTURE_NAME_REGEX then becomes "_" and every dot becomes a space, so ".jpg"
            // is the only dot in a saved file name.
            String fileName = String.format(mContext.getString(R.string.default_product_photo_file_name),
                                            tProduct.name, H.formatCurrency(tProduct.price),
                                            tProduct.description)
                                    .replaceAll(Config.PICTURE_NAME_REGEX, "_")
                                    .replaceAll("[.]", " ");
            etFileName.setText(fileName);
        } catch (Exception e) {
            // A failure here, for example a null product, leaves the field with its layout default
            // text.
            e.printStackTrace();
        }

    }

    private void findViews() {
        etFileName = (EditText) findViewById(R.id.et_file_name);
        btnCopyToClipboard = (Button) findViewById(R.id.btn_copy_to_clipboard);
        btnSavePhoto = (Button) findViewById(R.id.btn_save_photo);

        btnCopyToClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This copies the text exactly as typed, not the cleaned name used when
                    // saving.
                    H.copyToClipboard(mContext, etFileName.getText().toString());
                    H.toast(mContext, R.string.toast_message_copy_to_clipboard_success);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnSavePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap creates a new task. fileName, localFilePathList and isSuccess are
                    // fields of the task instance, shared between the UI-thread callbacks and
                    // doInBackground.
                    new AsyncTask<Object, Object, Object>(){
                        CustomProgressDialog pgDialog;
                        String fileName;
                        List<String> localFilePathList = new ArrayList<String>();

                        // Starts true, so an empty photo list counts as success: the success toast
                        // appears, no files are scanned, and the dialog closes.
                        boolean isSuccess = true;
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            pgDialog = new CustomProgressDialog(mContext);
                            pgDialog.show();

                            // The name is read on the UI thread before the background work starts.
                            // The cleaning from fillViews is applied again because the user may
                            // have edited the text.
                            fileName = etFileName.getText().toString();
                            fileName = fileName.replaceAll(Config.PICTURE_NAME_REGEX, "_");
                            fileName = fileName.replaceAll("[.]", " ");
                        }

                        @Override
                        protected Object doInBackground(Object... params) {
                            try {
                                DatabaseHelper dbHelper = H.getHelper(mContext);
                                int counter = 1;
                                for (TProductPhoto tProductPhoto:
                                     productPhotoDataset) {
                                    H.log(this, tProductPhoto.photoUrl);

                                    try {
                                        // mkdirs returns false without throwing when the directory
                                        // already exists, so repeating it for each photo only
                                        // costs a check.
                                        new File(Config.BASE_DIR).mkdirs();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The first free number is found by probing, and counter is
                                    // not reset between photos. "%.64s" cuts names to 64
                                    // characters, e.g. "Tas" becomes "(1) Tas.jpg".
                                    while (new File(String.format("%s(%d) %.64s.jpg", Config.BASE_DIR, counter, fileName)).exists()) { // escape existing file
                                        counter++;
                                    }

                                    // The same path pattern is built three times: for the
                                    // existence probe, as the download target, and as the stored
                                    // path. A change to the pattern must be made in all three, or
                                    // the gallery row will point at a different file.
                                    if (ImageDownloader.downloadImageSynchronous(mContext, tProductPhoto.photoUrl, String.format("%s(%d) %.64s.jpg", Config.BASE_DIR, counter, fileName))) {
                                        // If the database write throws, the downloaded file stays
                                        // on disk but is neither recorded nor passed to the media
                                        // scanner.
                                        try {
                                            TGallery tGallery = new TGallery();
                                            tGallery.localImagePath = String.format("%s(%d) %.64s.jpg", Config.BASE_DIR, counter, fileName);
                                            tGallery.serverImagePath = tProductPhoto.photoUrl;
                                            tGallery.created = new Date();
                                            tGallery.updated = new Date();
                                            tGallery.active = 1;
                                            tGallery.type = TGallery.TYPE_PRODUCT_READY;
                                            dbHelper.getIDao(TGallery.class).createOrUpdate(tGallery);

                                            localFilePathList.add(tGallery.localImagePath);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // One failed download stops the loop at once. Earlier
                                        // photos stay saved and recorded, later ones are not
                                        // tried, and the failure toast is shown.
                                        isSuccess = false;
                                        return null;
                                    }
                                }
                            } catch (Exception e) {
                                // An exception here ends the loop as a failure, so onPostExecute
                                // takes the failure branch.
                                e.printStackTrace();
                                isSuccess = false;
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            try {
                                // The progress dialog is dismissed first, whatever the outcome.
                                pgDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (isSuccess) {
                                H.toast(mContext, R.string.toast_message_save_product_photos_success);
                                try {
                                    // scanFile takes an array, so the collected paths are copied
                                    // into one sized to the list. The files written here always
                                    // end in ".jpg".
                                    String[] localFilePathArr = new String[localFilePathList.size()];
                                    localFilePathArr = localFilePathList.toArray(localFilePathArr);
                                    MediaScannerConnection.scanFile(mContext,
                                            localFilePathArr,
                                            new String[] { "image/jpeg", "image/png", "image/jpg" },
                                            null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The dialog closes only on success. On failure it stays open with
                                // the typed name, so the user can try again.
                                dismiss();
                            } else
                                H.toast(mContext, R.string.toast_message_save_product_photos_failed);
                        }
                    }.execute();

                } catch (Exception e) {
                    // Only failures while creating or starting the task reach this handler. Errors
                    // during the save are handled inside the task.
                    e.printStackTrace();
                }
            }
        });

    }
}
