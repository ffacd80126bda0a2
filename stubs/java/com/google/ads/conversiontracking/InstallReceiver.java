// Stand-in for the Google AdWords conversion tracking install receiver (com.google.ads.conversiontracking):
// logs the install referrer it is given.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ConversionTracking", "install referrer " + intent.getStringExtra("referrer"));
    }
}
