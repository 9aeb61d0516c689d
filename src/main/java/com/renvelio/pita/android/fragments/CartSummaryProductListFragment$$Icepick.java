/*
 * Copies the two @State fields of CartSummaryProductListFragment into a Bundle and back, each
 * under its field name, through a helper built with this class's name as prefix and a shared
 * bundler map.
 */
package com.renvelio.pita.android.fragments;

import android.os.Bundle;

import com.renvelio.pita.android.models.TOrderMaster;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartSummaryProductListFragment$$Icepick<T extends CartSummaryProductListFragment> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final Injector.Helper HELPER = new Injector.Helper("com.renvelio.pita.android.fragments.CartSummaryProductListFragment$$Icepick.", BUNDLERS);

    @Override public void restore(T target, Bundle state) {
        // With no saved state, the fields are left as they are.
        if (state == null) {
            return;
        }
        target.cartProductRowItemList = (ArrayList) HELPER.getSerializable(state, "cartProductRowItemList");
      target.tOrderMaster = (TOrderMaster) HELPER.getSerializable(state, "tOrderMaster");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        // The superclass state is written first here, and in restore it is read last.
        super.save(target, state);
        HELPER.putSerializable(state, "cartProductRowItemList", target.cartProductRowItemList);
      HELPER.putSerializable(state, "tOrderMaster", target.tOrderMaster);
    }
}
