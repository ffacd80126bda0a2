/*
 * Collects download progress reports and batches them per name and version for upload. The static
 * report call posts a ReportTask to one background handler thread. That task builds a TimeRecord
 * and queues it on the BatchUploader kept for the record's key, creating a new uploader when there
 * is none or the old one refuses the record. reportCdnError sends its string straight away as a
 * cdnError event.
 */
package com.quatetia.sdk.service;

import android.os.Handler;
import android.os.HandlerThread;

import com.quatetia.sdk.base.JsonProvider;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.RequestFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CountTimeReporter {

    private static CountTimeReporter instance;
    private Handler handler;
    /**
     * Maps name_version keys to their uploaders. Entries are replaced and never removed, so each
     * key points at its most recent uploader.
     */
    private Map<String, BatchUploader> records = new HashMap<>();

    private CountTimeReporter() {
        HandlerThread handlerThread = new HandlerThread("count_time_handler_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Synchronized so that concurrent first calls share one instance and one handler thread.
     */
    private static synchronized CountTimeReporter getInstance() {
        if (instance == null) {
            instance = new CountTimeReporter();
        }
        return instance;
    }

    public static void report(String name, String version, long size, long current, float speed) {
        getInstance().scheduleRecord(name, version, size, current, speed);
    }

    public static void reportCdnError(String er) {
        Hashtable<String, Object> map = new Hashtable<>();
        map.put("er", er);
        HttpRequest request = RequestFactory.createCustomEventRequest("cdnError", map);
        request.start();
    }

    private void scheduleRecord(String name, String version, long size, long current, float speed) {
        handler.post(new ReportTask(name, version, size, current, speed));
    }

    public class TimeRecord implements JsonProvider {
        private String name;
        private String version;
        private long size;
        private long current;
        private float speed;
        /**
         * Creation time of the record, set in ReportTask; toJson measures downloadTime from it.
         */
        private long startTime;

        public TimeRecord(String name, String version, long size, long current, float speed, long startTime) {
            this.name = name;
            this.version = version;
            this.size = size;
            this.current = current;
            this.speed = speed;
            this.startTime = startTime;
        }

        @Override
        public JSONObject toJson() {
            JSONObject data = new JSONObject();
            try {
                data.put("name", "" + name);
                data.put("version", "" + version);
                data.put("size", "" + size);
                data.put("current", "" + current);
                data.put("speed", "" + speed);
                // toJson runs when the uploader sends its batch, so this counts whole seconds from
                // the report to that upload; for example, 45,500 ms gives 45.
                data.put("downloadTime", "" + (System.currentTimeMillis() - startTime) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        /**
         * Groups records by download: name "pack" with version "2" gives "pack_2", and null parts
         * appear as "null".
         */
        public String getKey() {
            return name + "_" + version;
        }
    }

    private class ReportTask implements Runnable {
        String name;
        String version;
        long size;
        long current;
        float speed;

        public ReportTask(String name, String version, long size, long current, float speed) {
            this.name = name;
            this.version = version;
            this.size = size;
            this.current = current;
            this.speed = speed;
        }

        @Override
        public void run() {
            // Locking records keeps the lookup and the replacement of a key's uploader together as
            // one step.
            synchronized (records) {
                TimeRecord record = new TimeRecord(name, version, size, current, speed, System.currentTimeMillis());

                BatchUploader uploader = records.get(record.getKey());
                // A stopped uploader has ended its thread and refuses the record, so a new one
                // replaces it under the same key.
                if (uploader == null || !uploader.enqueue(record)) {
                    uploader = BatchUploader.create();
                    records.put(record.getKey(), uploader);
                    uploader.enqueue(record);
                }
            }
        }
    }

}
