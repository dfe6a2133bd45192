/*
 * Holds one permission name as a string constant, C2D_MESSAGE.
 */
package telveren.app.com.myapplication;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
  }
}
