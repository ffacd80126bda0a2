/*
 * Keeps a single monitor that registers one connectivity broadcast receiver when the first
 * listener is added. Each broadcast is passed to every registered listener as a NetworkStatusInfo.
 */
package com.quatetia.sdk.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.quatetia.sdk.netstatus.listener.NetworkStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听网络连接变化，通知注册的监听器
 */
public class NetworkMonitor {

    private static NetworkMonitor instance;

    private final Context context;
    /**
     * A copy-on-write list lets the receiver iterate while another thread adds a listener.
     */
    private final List<NetworkStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * This flag is read and set only inside the synchronized registerListener, so the receiver is
     * registered at most once.
     */
    private boolean receiverRegistered = false;

    private NetworkMonitor(Context context) {
        // The application context is kept so the singleton and its receiver do not hold an
        // Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever they pass.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    public synchronized void registerListener(NetworkStatusListener listener) {
        // There is no duplicate check, so a listener added twice is notified twice.
        listeners.add(listener);
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Each broadcast reads the current active network from ConnectivityManager, and
                // every listener receives the same info object.
                NetworkStatusInfo info = new NetworkStatusInfo(cm.getActiveNetworkInfo(), cm.isActiveNetworkMetered());
                for (NetworkStatusListener l : listeners) {
                    l.onNetworkStatusChanged(info);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
