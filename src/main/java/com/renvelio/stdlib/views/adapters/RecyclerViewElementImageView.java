/*
 * Shows an item of type M in an ImageView by passing the URL from the abstract getUrl, plus an
 * optional placeholder drawable, to Helper.bindImage. Constructors choose whether a click listener
 * goes to the base class and whether a placeholder is stored.
 */
package com.renvelio.stdlib.views.adapters;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.widget.ImageView;

import com.renvelio.stdlib.utils.Helper;

public abstract class RecyclerViewElementImageView<M> extends BaseRecyclerViewElement<ImageView, M> {

    /**
     * Placeholder passed to Helper.bindImage. It stays 0, the int default, when a constructor
     * without placeholderOnLoading is used.
     */
    @DrawableRes
    int drawableRes;

    public RecyclerViewElementImageView(@IdRes int viewId) {
        super(viewId);
    }

    public RecyclerViewElementImageView(@IdRes int viewId, @DrawableRes int placeholderOnLoading) {
        super(viewId);
        this.drawableRes = placeholderOnLoading;
    }

    public RecyclerViewElementImageView(@IdRes int viewId, BaseRecyclerViewElement.OnItemClickListener<M> listener) {
        super(viewId, listener);
    }

    public RecyclerViewElementImageView(@IdRes int viewId, BaseRecyclerViewElement.OnItemClickListener<M> listener, @DrawableRes int placeholderOnLoading) {
        super(viewId, listener);
        this.drawableRes = placeholderOnLoading;
    }

    @Override
    public void fillView(ImageView imageView, final M item) {
        try {
            // getUrl runs inside the try, so an exception from the subclass is printed and
            // swallowed as well.
            Helper.bindImage(imageView, getUrl(item), this.drawableRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract String getUrl(final M item);
}
