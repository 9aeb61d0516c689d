/*
 * Saves and restores the two @State fields of CartSummaryOrderDetailFragment, the cart item list
 * and the order master, as Serializable Bundle entries keyed by their field names through the
 * Injector.Helper built with this class's key prefix. save calls super.save before writing, and
 * restore sets the fields before calling super.restore.
 */
package com.renvelio.pita.android.fragments;

import android.os.Bundle;

import com.renvelio.pita.android.models.TOrderMaster;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartSummaryOrderDetailFragment$$Icepick<T extends CartSummaryOrderDetailFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.renvelio.pita.android.fragments.CartSummaryOrderDetailFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null state leaves both fields as they are.
    if (state == null) return;
    target.cartProductRowItemList = (ArrayList) H.getSerializable(state, "cartProductRowItemList");
    target.tOrderMaster = (TOrderMaster) H.getSerializable(state, "tOrderMaster");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "cartProductRowItemList", target.cartProductRowItemList);
    H.putSerializable(state, "tOrderMaster", target.tOrderMaster);
  }
}
