/*
 * Returns a new random version-4 UUID string in 36-character hyphenated form.
 */
package com.dalsafen.tuoxiangl.utils.video;

import java.util.UUID;

public class GetUUid {
    public static synchronized String getUUID() {
        return UUID.randomUUID().toString();
    }
}
