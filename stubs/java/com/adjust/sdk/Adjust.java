// Stand-in for the Adjust tracking SDK's Adjust entry point (com.adjust.sdk): no network; what it is given is logged.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void addSessionCallbackParameter(String key, String value) {
        Log.i(TAG, "session parameter " + key + "=" + value);
    }

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "start " + config.appToken + " (" + config.environment + ")");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + (event.revenue == null ? event.eventToken
                : event.eventToken + " " + event.revenue + " " + event.currency));
    }
}
