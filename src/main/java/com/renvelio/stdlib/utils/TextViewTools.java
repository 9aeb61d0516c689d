/*
 * Gives TextViews two long-click behaviours and a strike-through style. One listener shows the
 * view's current text in a confirmation dialog whose positive button copies it to the clipboard;
 * the other shows the text as a toast. Both skip null or empty text, and every method prints
 * exceptions instead of throwing them.
 */
package com.renvelio.stdlib.utils;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.stdlib.R;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;

public class TextViewTools {

    /**
     * setOnLongClickListener replaces any long-click listener already set on the view.
     */
    public static final void addLongClickShowDialogTextListener(final TextView textView) {
        try {
            textView.setOnLongClickListener(getLongClickShowDialogTextListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This installs the toast listener, which leaves the long click unconsumed.
     */
    public static final void addLongClickToastTextListener(final TextView textView) {
        try {
            textView.setOnLongClickListener(getLongClickToastTextListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final View.OnLongClickListener getLongClickShowDialogTextListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    // The cast throws if the listener is attached to a view that is not a
                    // TextView. The catch below then swallows it, and the click is still reported
                    // as handled.
                    final TextView tv = (TextView) view;

                    if (tv.getText() != null) {
                        // The text is captured when the press happens, so the copy button copies
                        // that text even if the view's text changes while the dialog is open.
                        final String tvStr = tv.getText().toString();
                        if (tvStr != null && !tvStr.isEmpty()) {

                            CustomConfirmationDialog dialog = new CustomConfirmationDialog(tv.getContext(), tvStr,
                                    R.string.dialog_button_copy_to_clipboard_text,
                                    R.string.dialog_button_cancel_text, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    Helper.copyToClipboard(tv.getContext(), tvStr);
                                }
                            });

                            dialog.show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long click, so the view runs no further long-click
                // handling of its own after the dialog.
                return true;
            }
        };
    }

    public static final View.OnLongClickListener getLongClickToastTextListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    TextView tv = ((TextView) view);
                    if (tv.getText() != null) {
                        String tvStr = tv.getText().toString();
                        if (tvStr != null && !tvStr.isEmpty()) {
                            Helper.toast(tv.getContext(), tvStr);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling, such as text selection, still runs after the toast.
                return false;
            }
        };
    }

    public static final void strikeThrough(TextView tv) {
        // This is an alias that simply delegates to strikeThru.
        strikeThru(tv);
    }

    public static final void strikeThru(TextView tv) {
        try {
            if (tv != null) {
                // OR-ing the flag keeps the paint flags already set, and repeating the call has no
                // further effect.
                tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                Helper.log(TextViewTools.class.getSimpleName(), "Text View is null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
