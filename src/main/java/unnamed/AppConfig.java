/*
 * Build settings kept as compile-time constants: package id, build type, an empty flavor, version
 * number and name, and debug switched off.
 */
package unnamed;

public final class AppConfig {
  public static final String packageName = "com.belnoRen.appstorefree";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 5;
  public static final String versionName = "1.4";
  public static final boolean debug = false;
}
