/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), written for this
 * project: the served SDK's classes carry no stack map frames and do not load on the JVM, and
 * analytics is an outside service. Events go to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d("MobclickAgent", eventId + " " + attributes);
    }
}
