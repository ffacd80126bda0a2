package com.quatetia.sdk.service;

import com.quatetia.sdk.base.JsonProvider;
import com.quatetia.sdk.network.RequestFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

/**
 * Each instance owns one worker thread that sends queued records every 30 seconds and ends after
 * the first round that finds the queue empty.
 */
public class BatchUploader {

    private Thread thread;
    private LinkedBlockingQueue<JsonProvider> queue;

    // True from creation, so a new uploader is never taken for a stopped one.
    private volatile boolean running = true;

    private BatchUploader() {
        thread = createWorkerThread();
    }

    public static BatchUploader create() {
        BatchUploader uploader = new BatchUploader();
        uploader.thread.start();
        return uploader;
    }

    /**
     * Creates the queue on first use; records are sent in the worker's next 30-second round. Returns
     * false, keeping nothing, once the worker has stopped.
     */
    public boolean enqueue(JsonProvider elem) {
        if (queue == null) {
            queue = new LinkedBlockingQueue<>();
        }
        synchronized (queue) {
            return running && queue.offer(elem);
        }
    }

    public boolean isStopped() {
        return !running;
    }

    public Thread createWorkerThread() {
        return new Thread() {
            @Override
            public void run() {
                // 每30秒批量上报一次，队列为空时结束
                while (running) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {

                    }

                    synchronized (queue) {
                        // An empty round ends the thread and marks the uploader stopped; enqueue
                        // then refuses records, so callers replace the uploader.
                        if (queue == null || queue.size() <= 0) {
                            running = false;
                            break;
                        }

                        // Drains every queued record into one "cdn" custom event, as a JSON array
                        // string under "data".
                        JSONArray jsonArray = new JSONArray();
                        while (true) {
                            JsonProvider provider = queue.poll();
                            if (provider == null) break;
                            jsonArray.put(provider.toJson());
                        }

                        Map<String, Object> map = new HashMap<>();
                        map.put("data", jsonArray.toString());
                        RequestFactory.createCustomEventRequest("cdn", map).start();
                    }
                }
            }
        };
    }

}
