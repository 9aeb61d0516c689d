package com.renvelio.stdlib.activities;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

/**
 * Generated Icepick injector for FullScreenGalleryActivity. save writes nowShowingDescription into
 * the Bundle and restore reads it back, and each also calls the superclass injector. H prefixes
 * every key with the class name string it was given.
 */
public class FullScreenGalleryActivity$$Icepick<T extends FullScreenGalleryActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.renvelio.stdlib.activities.FullScreenGalleryActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle leaves the field at its initializer, which is true.
    if (state == null) return;
    target.nowShowingDescription = H.getBoolean(state, "nowShowingDescription");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "nowShowingDescription", target.nowShowingDescription);
  }
}
