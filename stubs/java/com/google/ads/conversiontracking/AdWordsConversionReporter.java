// Stand-in for the Google AdWords conversion reporter (com.google.ads.conversiontracking): no network; reports
// are logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("ConversionTracking", "conversion " + conversionId + "/" + label + " " + value + (isRepeatable ? " (repeatable)" : ""));
    }
}
