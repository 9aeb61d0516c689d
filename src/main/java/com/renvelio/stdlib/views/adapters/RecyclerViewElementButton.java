/*
 * A button element that sets its text from getText. The default getText returns null, so the
 * button keeps whatever text it already has unless a subclass overrides it.
 */
package com.renvelio.stdlib.views.adapters;

import android.support.annotation.IdRes;
import android.widget.Button;

public abstract class RecyclerViewElementButton<M> extends BaseRecyclerViewElement<Button, M> {

    public RecyclerViewElementButton(@IdRes int viewId) {
        super(viewId);
    }

    public RecyclerViewElementButton(@IdRes int viewId, OnItemClickListener<M> listener) {
        super(viewId, listener);
    }

    @Override
    public void fillView(Button thisView, M thisObject) {
        try {
            // A null result leaves the existing text unchanged, which on a recycled row may be the
            // previous item's text.
            if (getText(thisObject) != null) {
                thisView.setText(getText(thisObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getText(M thisItem) {
        return null;
    }
}
