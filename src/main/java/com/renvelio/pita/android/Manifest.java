/*
 * Exposes one permission name as a compile-time string constant for code.
 */
package com.renvelio.pita.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.renvelio.demosa.android.permission.C2D_MESSAGE";
  }
}
