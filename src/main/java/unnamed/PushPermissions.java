package unnamed;

public final class PushPermissions {

  /**
   * Permission for receiving C2D messages.
   */
  public static final class MessagePermission {

    /**
     * Includes the package name, so it must change together with packageName.
     */
    public static final String PERMISSION = "com.belnoRen.appstorefree.permission.C2D_MESSAGE";
  }

}
