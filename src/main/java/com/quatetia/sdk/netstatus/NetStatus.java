/*
 * Classifies the active connection as none, Wi-Fi or mobile.
 */
package com.quatetia.sdk.netstatus;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum NetStatus {
    NONE, WIFI, MOBILE;

    public static NetStatus fromNetworkInfo(NetworkInfo info) {
        // Any connected type other than Wi-Fi, Ethernet included, counts as MOBILE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
