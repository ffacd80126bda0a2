// Stand-in for Firebase Analytics (com.google.firebase.analytics): no network; logged events are kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    /** Names of the logged events, in order. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

    private static class InstanceHolder {
        private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return InstanceHolder.INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }
}
