/*
 * Stand-in for the Umeng analytics MobclickAgent, which no registry here serves: analytics is not
 * rebuilt, so an event is taken and nothing is recorded or sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEventObject(Context context, String eventId, Map<String, ?> map) {
    }
}
