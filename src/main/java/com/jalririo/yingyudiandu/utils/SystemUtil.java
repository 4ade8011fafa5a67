package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseLongArray;

public class SystemUtil {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;
    private static final SparseLongArray lastItemClickTimes = new SparseLongArray();

    /**
     * True when the screen is large or bigger.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the click may go ahead: at least 500 ms since the last one that went ahead.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * The same rule, kept apart for each item.
     */
    public static boolean isFastClick(int item) {
        long now = System.currentTimeMillis();
        if (now - lastItemClickTimes.get(item, 0L) < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastItemClickTimes.put(item, now);
        return true;
    }
}
