/*
 * Sets a spinner TextView's text from the abstract getText. It receives both the item and its
 * position, so a subclass can base the label on either.
 */
package com.renvelio.stdlib.views.adapters;

import android.support.annotation.IdRes;
import android.widget.TextView;

public abstract class SpinnerTextViewElement<M> extends BaseSpinnerElement<TextView, M> {

    public SpinnerTextViewElement(@IdRes int viewId) {
        super(viewId);
    }

    public abstract CharSequence getText(final M item, final int position);

    @Override
    public void fillView(TextView textView, final M item, final int position) {
        try {
            // Any exception from getText is printed and swallowed, leaving the view's earlier text
            // in place.
            textView.setText(getText(item, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
