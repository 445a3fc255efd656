/*
 * Stand-in for MobSDK (ShareSDK's base, not served): keeps the application context it is started
 * with.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }
}
