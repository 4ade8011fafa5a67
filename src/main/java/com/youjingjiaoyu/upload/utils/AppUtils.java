/*
 * Converts dp to pixels using the system resources' density, so it needs no Context.
 */
package com.youjingjiaoyu.upload.utils;

import android.content.res.Resources;

public class AppUtils {
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
