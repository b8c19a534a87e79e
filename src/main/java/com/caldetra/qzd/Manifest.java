/*
 * Declares this package's custom JPush message permission name.
 */
package com.caldetra.qzd;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.caldetra.qzd.permission.JPUSH_MESSAGE";
  }
}
