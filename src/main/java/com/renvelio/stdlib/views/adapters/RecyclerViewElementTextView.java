/*
 * Shows an item of type M in a TextView by setting the text that the abstract getText returns. A
 * click listener can be passed through to the base class.
 */
package com.renvelio.stdlib.views.adapters;

import android.support.annotation.IdRes;
import android.widget.TextView;

public abstract class RecyclerViewElementTextView<M> extends BaseRecyclerViewElement<TextView, M> {
    public RecyclerViewElementTextView(@IdRes int viewId) {
        super(viewId);
    }

    public RecyclerViewElementTextView(@IdRes int viewId, BaseRecyclerViewElement.OnItemClickListener<M> listener) {
        super(viewId, listener);
    }

    public abstract CharSequence getText(final M item);

    @Override
    public void fillView(TextView textView, final M item) {
        try {
            // A failure in getText or setText is printed and swallowed, and the view keeps its
            // previous text.
            textView.setText(getText(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
