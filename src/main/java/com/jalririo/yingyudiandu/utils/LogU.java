/*
 * Passes the message to Android's error-level log under the given tag.
 */
package com.jalririo.yingyudiandu.utils;

import android.util.Log;

public class LogU {
    public static void Le(String tag, String msg) {
        Log.e(tag, msg);
    }
}
