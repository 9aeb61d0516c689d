package com.renvelio.stdlib.views.adapters;

import android.support.annotation.IdRes;
import android.widget.Button;

/**
 * Button element whose text comes from getText.
 */
public abstract class RecyclerViewElementButton<M> extends BaseRecyclerViewElement<Button, M> {

    public RecyclerViewElementButton(@IdRes int paramIdRes) {
        super(paramIdRes);
    }

    public RecyclerViewElementButton(@IdRes int paramIdRes, OnItemClickListener<M> paramOnItemClickListener) {
        super(paramIdRes, paramOnItemClickListener);
    }

    @Override
    public void fillView(Button thisView, M thisObject) {
        try {
            // Null text leaves a recycled button's previous text in place.
            if (getText(thisObject) != null) {
                thisView.setText(getText(thisObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Override to supply the text; the default null leaves the button untouched.
     */
    public String getText(M thisItem) {
        return null;
    }
}
