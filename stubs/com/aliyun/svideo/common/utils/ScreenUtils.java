/*
 * Stand-in for ScreenUtils of Aliyun's svideo common library, which no registry here serves: the
 * height of the system navigation bar, read from the platform's navigation_bar_height dimension.
 */
package com.aliyun.svideo.common.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {
    public static int getNavigationHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
