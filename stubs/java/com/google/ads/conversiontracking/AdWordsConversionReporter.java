// Stand-in for the Google AdWords conversion reporter (com.google.ads.conversiontracking): no network; reports
// are logged and kept in memory.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsConversionReporter {
    /** Reports, in order: "id/label value". */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        String entry = conversionId + "/" + label + " " + value;
        reports.add(entry);
        Log.i("ConversionTracking", "conversion " + entry + (isRepeatable ? " (repeatable)" : ""));
    }
}
