/*
 * Callback that receives the network state built on each connectivity change.
 */
package com.quatetia.sdk.netstatus.listener;

import com.quatetia.sdk.netstatus.NetworkStatusInfo;

public interface NetworkStatusListener {

    void onNetworkStatusChanged(NetworkStatusInfo networkStatusInfo);
}
