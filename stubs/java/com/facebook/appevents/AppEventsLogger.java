// Stand-in for the Facebook SDK's AppEventsLogger (Facebook app events service): keeps the logged event names.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

    /** Names logged so far ("activateApp" for each activation), oldest first. */
    public static List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    public static void activateApp(Application application) {
        loggedEvents.add("activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle params) {
        Log.d("AppEventsLogger", eventName + " " + params);
        loggedEvents.add(eventName);
    }
}
