/*
 * App-wide constants: a page size of 10, the login codes "1" and "2", topic and board-list type
 * codes, and two statics that are not final and can change at runtime.
 */
package com.dalsafen.tuoxiangl.constant;

public class DefaultValue {
    public static final int pageSize = 10;

    public static final String LOGIN_THIRD_QQ = "1";
    public static final String LOGIN_THIRD_WECHAT = "2";

    public static String isshowFans = "";

    public static final String UPDATE_SAVENAME = "fans_update_app.akp";
    public static final int TOPIC_SHOW_TYPE = 2;
    public static final int TOPIC_SHOWTYPE_S = 0;
    public static final int TOPIC_SHOWTYPE_D = 1;

    public static final int TOPIC_IMG_TYPE = 1;
    /**
     * Has the same value, 1, as TOPIC_IMG_TYPE, so a stored code alone cannot tell these two
     * apart.
     */
    public static final int TOPIC_HAS_IMG_TYPE = 1;
    public static final int TOPIC_NO_IMG_TYPE = 0;
    public static final int TOPIC_HAS_VIDEO_TYPE = 2;

    public static final int BBS_LIST_TYPE_ALL = 0;
    public static final int BBS_LIST_TYPE_FOCUS = 1;
    public static final int BBS_LIST_TYPE_VIDEO = 2;

    public static final int BBS_BANANSWER_1 = 1;
    public static final int BBS_BANANSWER_2 = 2;

    public static final int BBS_DELETE_FLOOR_1 = 1;
    public static final int BBS_DELETE_FLOOR_2 = 2;

    /**
     * Not final, so any code can reassign it. Its starting value is 4.97 × 1024 × 1024 =
     * 5,211,422.72, held as a double.
     */
    public static double totalApk = 4.97 * 1024 * 1024;
}
