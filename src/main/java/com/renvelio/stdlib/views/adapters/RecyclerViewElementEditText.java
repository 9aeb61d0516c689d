/*
 * Shows an item of type M in an EditText by setting the text that getInitText returns. Subclasses
 * override getInitText to choose that text; by default the text is set to an empty string.
 */
package com.renvelio.stdlib.views.adapters;

import android.support.annotation.IdRes;
import android.widget.EditText;

public abstract class RecyclerViewElementEditText<M> extends BaseRecyclerViewElement<EditText, M> {

    public RecyclerViewElementEditText(@IdRes int viewId) {
        super(viewId);
    }

    public RecyclerViewElementEditText(@IdRes int viewId, BaseRecyclerViewElement.OnItemClickListener<M> listener) {
        super(viewId, listener);
    }

    @Override
    public void fillView(EditText editText, final M item) {
        try {
            // If getInitText or setText throws, the stack trace is printed and the exception is
            // swallowed, so the field keeps whatever text it had before.
            editText.setText(getInitText(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getInitText(final M item) {
        return "";
    }
}
