/*
 * Holds the custom permission name used for JPush messages.
 */
package com.dalmevel.gycloud;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dalmevel.gycloud.permission.JPUSH_MESSAGE";
  }
}
