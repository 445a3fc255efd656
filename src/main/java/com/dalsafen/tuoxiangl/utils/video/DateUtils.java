/*
 * Formats seconds as minutes and seconds: 125 gives "02:05".
 */
package com.dalsafen.tuoxiangl.utils.video;

import java.util.Locale;

public class DateUtils {

    /** Seconds as "mm:ss". */
    public static String formattedTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
