/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package co.ixnorio;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "co.ixnorio.skinline.permission.C2D_MESSAGE";
  }
}
