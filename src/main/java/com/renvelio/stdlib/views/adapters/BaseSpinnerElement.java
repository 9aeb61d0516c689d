/*
 * The spinner counterpart of the recycler element: processView finds the child with idRes in a row
 * and passes it, cast to V, to fillView with the item and position. No click handling is wired.
 */
package com.renvelio.stdlib.views.adapters;

import android.support.annotation.IdRes;
import android.view.View;

public abstract class BaseSpinnerElement<V extends View, M> {

    @IdRes
    public int idRes;

    public Boolean isForEnabledOnly = null;

    public BaseSpinnerElement(@IdRes int idRes) {
        super();
        this.idRes = idRes;
    }

    public abstract void fillView(V thisView, M thisObject, int thisPosition);

    public void processView(View thisView, M thisObject, int thisPosition) {
        try {
            final View childView = thisView.findViewById(idRes);
            try {
                // The cast is unchecked, and a missing id passes null. Errors thrown inside
                // fillView are printed, not thrown on.
                fillView((V) childView, thisObject, thisPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
