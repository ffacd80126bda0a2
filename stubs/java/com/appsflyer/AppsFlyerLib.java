// Stand-in for the AppsFlyer tracking SDK's AppsFlyerLib (com.appsflyer): no network; tracked events are logged
// and kept in memory. No inner or anonymous classes here: AppsFlyerLib$3 is a class of the main sources.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    /** Preferences file of the values stored with ˏ. */
    static final String PREFS = "appsflyer-data";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** The conversion listener given to init. */
    static AppsFlyerConversionListener ˋॱ;

    /** Names of the tracked events, in order. */
    public static final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<String>());

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        ˋॱ = listener;
        Log.i(TAG, "init " + devKey);
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "customer user id " + id);
    }

    public void startTracking(Application application) {
        Log.i(TAG, "start tracking " + devKey + " for " + application.getPackageName());
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(eventName);
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }

    static void ˏ(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void access$4500(Map<String, String> data) {
        Log.i(TAG, "attribution " + data);
        if (ˋॱ != null) {
            ˋॱ.onAppOpenAttribution(data);
        }
    }
}
