// Stand-in for the Adjust tracking SDK's Adjust entry point (com.adjust.sdk): no network; tracked events are
// logged and kept in memory.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Adjust {
    private static final String TAG = "Adjust";
    /** Tracked events, in order: the token, then " revenue currency" when a revenue was set. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, String> sessionParameters = new ConcurrentHashMap<>();

    public static void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
        Log.i(TAG, "session parameter " + key + "=" + value);
    }

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "start " + config.appToken + " (" + config.environment + ")");
    }

    public static void trackEvent(AdjustEvent event) {
        String entry = event.revenue == null ? event.eventToken : event.eventToken + " " + event.revenue + " " + event.currency;
        events.add(entry);
        Log.i(TAG, "event " + entry);
    }
}
