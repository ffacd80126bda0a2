// Stand-in for the Facebook SDK's AppEventsLogger (Facebook app events service): logs the events it is given.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle params) {
        Log.d("AppEventsLogger", eventName + " " + params);
    }
}
