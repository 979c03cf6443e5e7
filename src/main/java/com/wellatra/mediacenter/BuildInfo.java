/*
 * Fixed build constants for the media center package: a release build with version code 10, named
 * 1.1.7, and DEBUG off.
 */
package com.wellatra.mediacenter;

public final class BuildInfo {
  public static final String PACKAGE_NAME = "com.wellatra.mediacenter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.1.7";
  public static final boolean DEBUG = false;
}
