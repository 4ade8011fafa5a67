/*
 * Converts dp to pixels and reports screen height two ways: from resource metrics or from the
 * display's real metrics.
 */
package com.jalririo.yingyudiandu.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    /**
     * Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 5dp at density
     * 1.5 is 7.5, plus 0.5 is 8.0, giving 8.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Height of the app's window area.
     */
    public static int getMobileHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the whole screen, system bars included.
     */
    public static int getMobileHeightNew(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics fills the passed object with the full display size; the new
        // DisplayMetrics only serves as its out parameter.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
