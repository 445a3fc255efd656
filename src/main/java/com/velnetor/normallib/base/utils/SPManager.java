/*
 * Reads and writes one private preferences file, jrmf_lib, through a single shared instance. Each
 * call opens the file from the application context, so any Context may be passed and the same file
 * is used whichever screen asks.
 */
package com.velnetor.normallib.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The library's own preferences (what the wallet server last said of the account). */
public class SPManager {

    private static final SPManager INSTANCE = new SPManager();

    public static SPManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences("jrmf_lib", Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public void putInt(Context context, String key, int value) {
        // apply writes to disk in the background and returns at once, and a read right after it
        // already sees the new value.
        sp(context).edit().putInt(key, value).apply();
    }

    public void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
