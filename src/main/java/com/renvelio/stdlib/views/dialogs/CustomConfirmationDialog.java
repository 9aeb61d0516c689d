package com.renvelio.stdlib.views.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Two-button dialog (positive and negative) with an optional title. The overload is picked by
 * argument count and by whether each text slot is an int or a String. Six arguments include a
 * title, and all 16 int/String mixes exist. Five arguments omit it, and all 8 mixes exist.
 */
public class CustomConfirmationDialog extends MaterialDialog {


    /**
     * Public and writable. It holds the same context handed to the builder and is set only after
     * super returns, because the super call must come first.
     */
    public Context mContext;

    /**
     * @param context          Android context
     * @param titleResId       title resource identifier
     * @param contentResId     message resource identifier
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int titleResId, @StringRes int contentResId,
                                    @StringRes int positiveResId, @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // All texts are string resource ids. An int in any text slot is looked up as a resource,
        // so a number meant to be shown as-is must be passed as a String.
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentResId)
                  .positiveText(positiveResId)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        // Button clicks go only to buttonClickEvent. Unlike CustomAlertDialog, this class adds no
        // dismiss call of its own.
        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleResId       title resource identifier
     * @param contentResId     message resource identifier
     * @param positiveText     True button label (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int titleResId, @StringRes int contentResId, String positiveText,
                                    @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Positive label is a String. Title, content and negative label are resource ids.
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentResId)
                  .positiveText(positiveText)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleResId       title resource identifier
     * @param contentResId     message resource identifier
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int titleResId, @StringRes int contentResId,
                                    @StringRes int positiveResId, String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Negative label is a String. Title, content and positive label are resource ids.
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentResId)
                  .positiveText(positiveResId)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleResId       title resource identifier
     * @param contentResId     message resource identifier
     * @param positiveText     True button label (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int titleResId, @StringRes int contentResId, String positiveText,
                                    String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Title and content come from resources. Both button labels are plain Strings, such as
        // values formatted at runtime.
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentResId)
                  .positiveText(positiveText)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleResId       title resource identifier
     * @param contentText      message string
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int titleResId, String contentText,
                                    @StringRes int positiveResId, @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Content is a String. Title and both labels are resource ids. A null content still
        // selects this overload over the int ones, because null cannot bind to an int slot.
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentText)
                  .positiveText(positiveResId)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleResId       title resource identifier
     * @param contentText      message string
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int titleResId, String contentText,
                                    @StringRes int positiveResId, String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Title and positive label come from resources. Content and negative label are Strings.
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentText)
                  .positiveText(positiveResId)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleResId       title resource identifier
     * @param contentText      message string
     * @param positiveText     True button label (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int titleResId, String contentText,
                                    String positiveText, @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Title and negative label come from resources. Content and positive label are Strings.
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentText)
                  .positiveText(positiveText)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleResId       title resource identifier
     * @param contentText      message string
     * @param positiveText     True button label (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int titleResId, String contentText,
                                    String positiveText, String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Only the title is a resource id. Content and both labels are Strings.
        super(new MaterialDialog.Builder(context)
                  .title(titleResId)
                  .content(contentText)
                  .positiveText(positiveText)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleText        title string
     * @param contentResId     message resource identifier
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String titleText, @StringRes int contentResId,
                                    @StringRes int positiveResId, @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Title is a String. Content and both labels come from resources.
        super(new MaterialDialog.Builder(context)
                  .title(titleText)
                  .content(contentResId)
                  .positiveText(positiveResId)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleText        title string
     * @param contentResId     message resource identifier
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String titleText, @StringRes int contentResId,
                                    @StringRes int positiveResId, String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Title and negative label are Strings. Content and positive label come from resources.
        super(new MaterialDialog.Builder(context)
            .title(titleText)
            .content(contentResId)
            .positiveText(positiveResId)
            .negativeText(negativeText)
            .callback(buttonClickEvent));

        mContext = context;
    }


    /**
     * @param context          Android context
     * @param titleText        title string
     * @param contentResId     message resource identifier
     * @param positiveText     True button label (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String titleText, @StringRes int contentResId,
                                    String positiveText, @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Title and positive label are Strings. Content and negative label come from resources.
        super(new MaterialDialog.Builder(context)
                  .title(titleText)
                  .content(contentResId)
                  .positiveText(positiveText)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleText        title string
     * @param contentText      message string
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String titleText, String contentText,
                                    @StringRes int positiveResId, @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Title and content are Strings. Both button labels come from resources.
        super(new MaterialDialog.Builder(context)
                  .title(titleText)
                  .content(contentText)
                  .positiveText(positiveResId)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleText        title string
     * @param contentText      message string
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String titleText, String contentText,
                                    @StringRes int positiveResId, String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Title, content and negative label are Strings. The positive label comes from a resource.
        super(new MaterialDialog.Builder(context)
            .title(titleText)
            .content(contentText)
            .positiveText(positiveResId)
            .negativeText(negativeText)
            .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleText        title string
     * @param contentText      message string
     * @param positiveText     True button label (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String titleText, String contentText,
                                    String positiveText, @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // Title, content and positive label are Strings. The negative label comes from a resource.
        super(new MaterialDialog.Builder(context)
                  .title(titleText)
                  .content(contentText)
                  .positiveText(positiveText)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param titleText        title string
     * @param contentText      message string
     * @param positiveText     True button label (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String titleText, String contentText,
                                    String positiveText, String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // All four texts are Strings. Because this takes six arguments, the first String is always
        // the title and the second the content.
        super(new MaterialDialog.Builder(context)
                  .title(titleText)
                  .content(contentText)
                  .positiveText(positiveText)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }
    /*User defined has no title*/

    /**
     * @param context          Android context
     * @param contentResId     message resource identifier
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int contentResId,
                                    @StringRes int positiveResId,
                                    @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // No title. Content and both labels come from resources. With five arguments the first
        // text is always the content, never a title.
        super(new MaterialDialog.Builder(context)
                  .content(contentResId)
                  .positiveText(positiveResId)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }


    /**
     * @param context          Android context
     * @param contentResId     message resource identifier
     * @param positiveText     True button label (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int contentResId,
                                    String positiveText,
                                    @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // No title. Positive label is a String. Content and negative label come from resources.
        super(new MaterialDialog.Builder(context)
                  .content(contentResId)
                  .positiveText(positiveText)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param contentResId     message resource identifier
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int contentResId,
                                    @StringRes int positiveResId,
                                    String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // No title. Negative label is a String. Content and positive label come from resources.
        super(new MaterialDialog.Builder(context)
                  .content(contentResId)
                  .positiveText(positiveResId)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param contentResId     message resource identifier
     * @param positiveText     True button label (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    @StringRes int contentResId,
                                    String positiveText,
                                    String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // No title. Content comes from a resource and both labels are Strings.
        super(new MaterialDialog.Builder(context)
                  .content(contentResId)
                  .positiveText(positiveText)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }


    /**
     * @param context          Android context
     * @param titleText        title string
     * @param contentResId     message resource identifier
     * @param positiveText     True button label (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */

    public CustomConfirmationDialog (Context context,
                            String titleText,
                            @StringRes int contentResId,
                            String positiveText,
                            String negativeText,
                            @NonNull ButtonCallback buttonClickEvent) {
        // Title and both labels are Strings, and content comes from a resource. Leaving out the
        // leading title argument still compiles, but it resolves to the title-less
        // resource/String/String overload.
        super(new MaterialDialog.Builder(context)
                  .title(titleText)
                  .content(contentResId)
                  .positiveText(positiveText)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param contentText      message string
     * @param positiveText     True button label (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String contentText,
                                    String positiveText,
                                    String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // No title. Content and both labels are Strings.
        super(new MaterialDialog.Builder(context)
                  .content(contentText)
                  .positiveText(positiveText)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param contentText      message string
     * @param positiveText     True button label (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String contentText,
                                    String positiveText,
                                    @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // No title. Content and positive label are Strings, and the negative label comes from a
        // resource.
        super(new MaterialDialog.Builder(context)
                  .content(contentText)
                  .positiveText(positiveText)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }


    /**
     * @param context          Android context
     * @param contentText      message string
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeText     False button label (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String contentText,
                                    @StringRes int positiveResId,
                                    String negativeText,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // No title. Content and negative label are Strings, and the positive label comes from a
        // resource.
        super(new MaterialDialog.Builder(context)
                  .content(contentText)
                  .positiveText(positiveResId)
                  .negativeText(negativeText)
                  .callback(buttonClickEvent));

        mContext = context;
    }

    /**
     * @param context          Android context
     * @param contentText      message string
     * @param positiveResId    True button resource identifier (positiveText)
     * @param negativeResId    False button resource identifier (negativeText)
     * @param buttonClickEvent ButtonCallback click event (callback)
     */
    public CustomConfirmationDialog(Context context,
                                    String contentText,
                                    @StringRes int positiveResId,
                                    @StringRes int negativeResId,
                                    @NonNull ButtonCallback buttonClickEvent) {
        // No title. Content is a String, and both labels come from resources.
        super(new MaterialDialog.Builder(context)
                  .content(contentText)
                  .positiveText(positiveResId)
                  .negativeText(negativeResId)
                  .callback(buttonClickEvent));

        mContext = context;
    }
}
