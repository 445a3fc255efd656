/*
 * Holds the custom permission names the app declares, as string constants in a nested permission
 * class, so other code can refer to each permission without retyping its full string.
 */
package com.dalsafen.tuoxiangl;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dalsafen.tuoxiangl.permission.C2D_MESSAGE";
    /**
     * 极光推送权限
     */
    public static final String JPUSH_MESSAGE = "com.dalsafen.tuoxiangl.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "com.dalsafen.tuoxiangl.push.permission.MESSAGE";
    /**
     * 小米权限
     */
    public static final String MIPUSH_RECEIVE = "com.dalsafen.tuoxiangl.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG = "com.dalsafen.tuoxiangl.permission.RECEIVE_MSG";
  }
}
