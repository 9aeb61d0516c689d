package com.renvelio.stdlib.views.dialogs;

import android.content.Context;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Message dialog with a single button. Every constructor adds the same positive-button callback,
 * so the overloads differ only in whether the content and the label are resource ids or Strings.
 */
public class CustomAlertDialog extends MaterialDialog {

    /**
     * @param context      Android context
     * @param contentRes   message resource identifier
     * @param positiveText True button label (positiveText)
     */
    public CustomAlertDialog(Context context, @StringRes int contentRes, String positiveText) {
        // Content comes from a string resource and the button label is a plain String.
        super(new Builder(context)
                  .content(contentRes)
                  .positiveText(positiveText)
                  .callback(new ButtonCallback() {
                      @Override
                      public void onPositive(MaterialDialog dialog) {
                          // The base handler runs first, then the dialog is dismissed, so the
                          // button closes it without the caller supplying a callback.
                          super.onPositive(dialog);
                          dialog.dismiss();
                      }
                  }));
    }

    /**
     * @param context       Android context
     * @param contentRes    message resource identifier
     * @param positiveResId True button resource identifier (positiveText)
     */
    public CustomAlertDialog(Context context, @StringRes int contentRes, @StringRes int positiveResId) {
        // Content and button label are both string resource ids.
        super(new Builder(context)
                  .content(contentRes)
                  .positiveText(positiveResId)
                  .callback(new ButtonCallback() {
                      @Override
                      public void onPositive(MaterialDialog dialog) {
                          super.onPositive(dialog);
                          dialog.dismiss();
                      }
                  }));
    }

    /**
     * @param context      Android context
     * @param contentText  message string
     * @param positiveText True button label (positiveText)
     */
    public CustomAlertDialog(Context context, String contentText, String positiveText) {
        // Content and button label are both plain Strings.
        super(new Builder(context)
                  .content(contentText)
                  .positiveText(positiveText)
                  .callback(new ButtonCallback() {
                      @Override
                      public void onPositive(MaterialDialog dialog) {
                          super.onPositive(dialog);
                          dialog.dismiss();
                      }
                  }));
    }

    /**
     * @param context       Android context
     * @param contentText   message string
     * @param positiveResId True button resource identifier (positiveText)
     */
    public CustomAlertDialog(Context context, String contentText, @StringRes int positiveResId) {
        // Content is a plain String and the button label comes from a string resource.
        super(new Builder(context)
                  .content(contentText)
                  .positiveText(positiveResId)
                  .callback(new ButtonCallback() {
                      @Override
                      public void onPositive(MaterialDialog dialog) {
                          super.onPositive(dialog);
                          dialog.dismiss();
                      }
                  }));
    }


}
