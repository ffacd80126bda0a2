// Stand-in for the resource-update service SDK (com.zaltatec.sdk): no update server exists here, so no update
// is ever found or applied; resources live in a cache dir under the app's own storage.
package com.zaltatec.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public class LebianSdk {
    private static final String TAG = "LebianSdk";
    /** Answer of queryUpdate: no update available. */
    private static final int NO_UPDATE = 0;

    public static void downloadFullRes(Context context) {
        Log.i(TAG, "downloadFullRes: no update service, resources in " + getResCachePath(context));
    }

    public static void twiceLoad(Context context) {
        Log.i(TAG, "twiceLoad: nothing to load");
    }

    public static String getResCachePath(Context context) {
        File dir = new File(context.getFilesDir(), "res_cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String val) {
        Log.i(TAG, "queryUpdate " + val + ": no update");
        callback.onUpdateResult(NO_UPDATE);
    }

    public static PackageInfo getHostPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getHostPackageInfo", e);
            return null;
        }
    }

    public static boolean afterUpdate() {
        // No update is ever applied.
        return false;
    }
}
