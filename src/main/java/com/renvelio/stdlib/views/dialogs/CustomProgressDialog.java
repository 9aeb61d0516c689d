package com.renvelio.stdlib.views.dialogs;

import android.content.Context;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.stdlib.utils.Helper;

/**
 * Indeterminate progress dialog the user cannot dismiss. Whoever shows it must dismiss it in code.
 */
public class CustomProgressDialog extends MaterialDialog {

    /**
     * @param context      Android context
     * @param titleResId   title resource identifier
     * @param contentResId message resource identifier
     */
    public CustomProgressDialog(Context context, @StringRes int titleResId, @StringRes int contentResId) {
        // progress(true, 0) selects the indeterminate style, so the 0 is not used as a bar
        // maximum.
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentResId)
                  .progress(true, 0));

        // Without this, the back key or a touch outside would cancel the dialog while the work is
        // still running.
        setCancelable(false);
    }

    /**
     * @param context      Android context
     * @param titleResId   title resource identifier
     * @param contentText  message string
     */
    public CustomProgressDialog(Context context, @StringRes int titleResId, String contentText) {
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentText)
                  .progress(true, 0));

        setCancelable(false);
    }

    /**
     * @param context      Android context
     * @param titleText    title string
     * @param contentResId message resource identifier
     */
    public CustomProgressDialog(Context context, String titleText, @StringRes int contentResId) {
        super(new MaterialDialog.Builder(context)
                  .title(titleText)
                  .content(contentResId)
                  .progress(true, 0));

        setCancelable(false);
    }

    /**
     * @param context      Android context
     * @param titleText    title string
     * @param contentText  message string
     */
    public CustomProgressDialog(Context context, String titleText, String contentText) {
        super(new MaterialDialog.Builder(context)
                  .title(titleText)
                  .content(contentText)
                  .progress(true, 0));

        setCancelable(false);
    }

    /**
     * @param context Android context
     */
    public CustomProgressDialog(Context context) {
        // Title and content are read from Helper's config each time a dialog is built, so a config
        // change affects only dialogs created afterwards.
        super(new MaterialDialog.Builder(context)
                  .title(Helper.getConfig().getDefaultProgressDialogTitle(context))
                  .content(Helper.getConfig().getDefaultProgressDialogContent(context))
                  .progress(true, 0));

        setCancelable(false);
    }

}
