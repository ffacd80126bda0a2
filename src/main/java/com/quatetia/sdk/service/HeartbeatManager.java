/*
 * Sends periodic online requests while a user is logged in. start creates one HeartbeatThread that
 * calls beat in a loop until stopped. Each beat sends the request on that thread, then sleeps for
 * the interval the server returns, or 120 seconds otherwise. When AnalyticsManager has no user,
 * beat calls stop, which clears the flag and drops the thread so that a later start creates a new
 * one.
 */
package com.quatetia.sdk.service;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.RequestFactory;
import com.quatetia.sdk.payment.AnalyticsManager;

import org.json.JSONObject;

public class HeartbeatManager {

    public static HeartbeatManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final HeartbeatManager instance = new HeartbeatManager();
    }

    private HeartbeatThread thread;

    /**
     * Synchronized with stop so that only one thread exists at a time; calling start again while a
     * thread is running does nothing.
     */
    public synchronized void start() {
        if (thread == null) {
            thread = new HeartbeatThread() {
                @Override
                public void run() {
                    while (running) {
                        beat();
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Only clears the flag; a thread asleep in beat finishes its sleep before the loop exits.
     */
    public synchronized void stop() {
        if (thread != null) {
            thread.requestStop();
            thread = null;
        }
    }

    final void beat() {
        if (AnalyticsManager.getInstance().getUser() == null) {
            stop();
        } else {
            HttpRequest request = createRequest();
            String result = request.startOutOfSelfThread();
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("resultCode") == 200) {
                        // 按服务端返回的间隔（秒）等待下次心跳
                        Thread.sleep(jsonObject.optJSONObject("data").optInt("interval", 120) * 1000);
                    } else {
                        Thread.sleep(120 * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(120 * 1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                // With no response, the thread also waits 120 seconds before the next beat.
                try {
                    Thread.sleep(120 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private HttpRequest createRequest() {
        return RequestFactory.createOnlineRequest();
    }

    class HeartbeatThread extends Thread {
        /**
         * Volatile so that the loop sees a flag cleared by stop on another thread.
         */
        volatile boolean running;

        @Override
        public synchronized void start() {
            // Set before super.start so that the loop reads true on its first check.
            running = true;
            super.start();
        }

        public synchronized void requestStop() {
            running = false;
        }
    }
}
