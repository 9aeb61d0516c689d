/*
 * Binds one child view of a list row to an item. processView looks up the child by idRes, hands it
 * to the subclass's fillView together with the item and position, and, when a listener is set,
 * makes a click on that child report the item. Failures in each step are printed, not thrown, so
 * one element's error does not stop the rest of the row from being bound.
 */
package com.renvelio.stdlib.views.adapters;

import android.support.annotation.IdRes;
import android.view.View;

public abstract class BaseRecyclerViewElement<T extends View, M> {

    @IdRes
    public int idRes;
    public OnItemClickListener<M> onItemClickListener = null;
    public Integer viewType = null;

    public BaseRecyclerViewElement(@IdRes int idRes) {
        super();
        this.idRes = idRes;
    }

    public BaseRecyclerViewElement(@IdRes int idRes, OnItemClickListener<M> onItemClickListener) {
        this(idRes);
        this.onItemClickListener = onItemClickListener;
    }

    public abstract void fillView(T thisView, M thisObject);

    /**
     * By default the position is dropped. Subclasses that need it override this overload.
     */
    public void fillView(T thisView, M thisObject, int thisPosition) {
        fillView(thisView, thisObject);
    }

    public void processView(View thisView, final M thisObject, int thisPosition) {
        try {
            final View childView = thisView.findViewById(idRes);
            try {
                // The cast is unchecked, so a child of the wrong type fails only when fillView
                // uses it. A missing id passes null; either error is caught just below.
                fillView((T) childView, thisObject, thisPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (onItemClickListener != null) {
                    // A new listener is set on every bind, capturing this call's item. A recycled
                    // child therefore reports the row's current item, not the one it first showed.
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(v, thisObject);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnItemClickListener<M> {
        void onItemClick(View thisView, M thisObject);
    }
}
