/*
 * Runs one signed form POST against the API and hands the decoded JSON reply to an optional
 * HttpCallback. A request gets an event name and a parameter map, usually through RequestBuilder,
 * and is then either started as a Thread or run synchronously through startOutOfSelfThread. That
 * method merges common and AnalyticsManager fields into the map and copies it in key order into a
 * JSON object. It signs the sorted names and values with the native encrypt method and sends the
 * JSON Base64-encoded under a random form field name. The reply body is Base64-decoded, parsed and
 * passed to onSuccess, and failures during the call go to onError.
 */
package com.quatetia.sdk.network;

import android.content.Context;
import android.util.Base64;

import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.payment.AnalyticsManager;
import com.quatetia.sdk.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * start() runs the request on a new thread through run(), and a Thread can be started only once,
 * so a repeat needs a new request or a direct call to startOutOfSelfThread.
 */
public class HttpRequest extends Thread {
    private OkHttpClient client;
    private HttpCallback httpCallback;
    private String event;
    private String url;
    /**
     * Holds the map passed to the constructor itself, not a copy, and both the constructor and
     * each run add entries to it.
     */
    private HashMap<String, String> postData;

    /**
     * Only stored and returned here, so a callback can read back whatever the caller attached to
     * the request it receives.
     */
    private String extra;

    public void setHttpCallback(HttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }

    public HttpRequest(String url, String event, HashMap<String, String> postData) {
        this.url = url;
        this.event = event;
        this.postData = postData;

        // The event name also goes into the body, so it is signed along with the other parameters,
        // and a null map throws NullPointerException here.
        this.postData.put("event", event);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Used only for the log line, and a failing entry is printed and skipped so the log still
     * appears.
     */
    private String map2JSONString(Map<String, String> stringStringMap) {
        JSONObject jsonObject = new JSONObject();
        for (String key : stringStringMap.keySet()) {
            try {
                jsonObject.put(key, stringStringMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Creates the client on the first call and returns that same client for this request
     * afterwards.
     */
    private OkHttpClient getHttpClient() {
        if (client == null) {
            synchronized (HttpRequest.class) {
                if (client == null) {
                    // Connect and write time out after 10 seconds and reads after 30, and the
                    // interceptor wraps every call with two log lines.
                    client =
                            new OkHttpClient.Builder()
                                    .connectTimeout(10, TimeUnit.SECONDS)
                                    .writeTimeout(10, TimeUnit.SECONDS)
                                    .readTimeout(30, TimeUnit.SECONDS)
                                    .addInterceptor(
                                            new Interceptor() {
                                                @Override
                                                public Response intercept(Chain chain) throws IOException {
                                                    Request request = chain.request();

                                                    long t1 = System.nanoTime();
                                                    // The logged body is the raw parameter map as JSON,
                                                    // not the Base64 form that is actually sent.
                                                    Logger.log(
                                                            String.format(
                                                                    "Sending request %s %s",
                                                                    request.url(),
                                                                    map2JSONString(postData)));

                                                    Response response = chain.proceed(request);

                                                    // Elapsed nanoseconds are divided by 1e6 to give
                                                    // milliseconds, e.g. 250,000,000 ns is logged as
                                                    // 250.0ms.
                                                    long t2 = System.nanoTime();
                                                    Logger.log(
                                                            String.format(
                                                                    "Received response for %s"
                                                                            + " in %.1fms%n",
                                                                    request.url(), (t2 - t1) / 1e6d));
                                                    return response;
                                                }
                                            })
                                    .build();
                }
            }
        }
        return client;
    }

    @Override
    public void run() {
        // The returned text is dropped, so a started thread delivers its result only through the
        // callback.
        startOutOfSelfThread();
    }

    /**
     * Fills a key only when the caller did not supply it, so request values such as a payment's
     * roleId win over the AnalyticsManager ones.
     */
    private void addPostData(String key, String value) {
        if (!postData.containsKey(key)) {
            postData.put(key, value);
        }
    }

    /**
     * Blocks until the reply arrives, and on Android's main thread the network call fails with
     * NetworkOnMainThreadException, which ends in onError. Returns the decoded reply text, or null
     * after any exception from the network call onward.
     */
    public String startOutOfSelfThread() {
        if (httpCallback != null) {
            httpCallback.onStart(this);
        }

        // Runs after the constructor has added the event entry and overwrites caller keys that
        // share a common name; the time value then comes from milliseconds divided by 1000, e.g.
        // 1700000000123 gives "1700000000".
        postData.putAll(CommonParams.commonParams());
        // 公共参数中time输出的是秒。
        postData.put("time", System.currentTimeMillis() / 1000 + "");

        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // appId is always replaced with the customer user id, unlike the five keys below, which
        // yield to caller values.
        postData.put("appId", analyticsManager.getCustomerUserId());
        addPostData("accountId", analyticsManager.getAccountId());
        addPostData("serverId", analyticsManager.getServerId());
        addPostData("serverName", analyticsManager.getServerName());
        addPostData("roleId", analyticsManager.getRoleId());
        addPostData("roleName", analyticsManager.getRoleName());

        // The comparator orders exactly like String.compareTo, by UTF-16 code unit, so uppercase
        // keys sort before lowercase ones, e.g. "Zone" before "amount".
        TreeMap<String, String> sortedParams =
                new TreeMap<>(
                        new Comparator<String>() {
                            public int compare(String key1, String key2) {
                                return compareKeys(key1, key2);
                            }

                            private int compareKeys(String key1, String key2) {
                                return (key1.compareTo(key2));
                            }
                        });

        // Sorted order fixes where each name and value sits in the arrays handed to encrypt.
        sortedParams.putAll(postData);

        JSONObject jsonData = new JSONObject();
        int size;
        // A caller-supplied signature key is left out of the arrays and the JSON, so the signature
        // is never part of its own input and is added fresh below.
        if (sortedParams.containsKey("signature")) {
            size = sortedParams.size() - 1;
        } else {
            size = sortedParams.size();
        }
        String[] signParamNames = new String[size];
        String[] signParamValues = new String[size];
        int id = 0;
        String post = "";
        try {
            for (String key : sortedParams.keySet()) {
                if (!"signature".equalsIgnoreCase(key)) {
                    String value = sortedParams.get(key);
                    jsonData.put(key, value);

                    signParamNames[id] = key;
                    signParamValues[id] = value;
                    id++;

                    post = post + key + "=" + value + "&";
                }
            }

            // The native encrypt receives names and values as parallel arrays in key order, and
            // its trimmed result becomes the signature field.
            String signature =
                    encrypt(AppContext.getContext(), signParamNames, signParamValues).trim();
            jsonData.put("signature", signature);
        } catch (JSONException e) {
            // A JSON failure is only printed, and the request still goes out with the fields added
            // before it.
            e.printStackTrace();
        }

        // The body is a single form field whose name is a fresh generateKey value and whose value
        // is the JSON text in Base64; Base64.DEFAULT also inserts line breaks at most every 76
        // characters.
        FormBody formBody =
                new FormBody.Builder()
                        .add(generateKey(),
                                Base64.encodeToString(
                                        jsonData.toString().getBytes(), Base64.DEFAULT))
                        .build();

        Request request = new Request.Builder().url(url).post(formBody).build();

        String result = null;
        JSONObject json = null;

        try {
            Response response = getHttpClient().newCall(request).execute();
            // The reply must be Base64 text, and invalid input makes decode throw
            // IllegalArgumentException, which lands in the catch below.
            result =
                    new String(
                            Base64.decode(response.body().string(), Base64.DEFAULT));
            Logger.log(String.format("Response for %s\n%s", request.url(), result));
            if (httpCallback != null) {
                // Parsing happens only when a callback is set, so without one the reply text is
                // returned even if it is not JSON.
                json = new JSONObject(result);
                httpCallback.onSuccess(this, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A response already handed to onSuccess is not reported as an error as well.
            if (httpCallback != null && json == null) {
                httpCallback.onError(this, e);
            }
            // Any failure, including one thrown by onSuccess after parsing, makes the method
            // return null.
            result = null;
        }

        return result;
    }
    /**
     * Pool of 62 characters that generateKey draws from.
     */
    public static final String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 按1-16位的随机长度生成
     */
    public static String generateKey() {
        // nextInt(16) gives 0 to 15, and adding 1 makes the length at least one; each character is
        // drawn uniformly from allChar.
        Random random = new Random();
        int index = random.nextInt(16) + 1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < index; i++) {
            sb.append(allChar.charAt(random.nextInt(allChar.length())));
        }
        return sb.toString();
    }

    /**
     * Implemented in the native library loaded below, and it is called with a non-null result
     * expected, since the caller trims it.
     */
    public static native String encrypt(
            Context context, String[] paramNames, String[] paramValues);

    static {
        // Runs at class initialization, and a missing library throws UnsatisfiedLinkError, so the
        // class cannot be used.
        System.loadLibrary("acmeplay-lib");
    }

    /**
     * Collects URL-encoded parameters for one event and passes its own map to the new HttpRequest,
     * which then adds entries to it.
     */
    public static final class RequestBuilder {
        private final String url;

        private final String event;
        private final HashMap<String, String> params;

        public RequestBuilder(String baseUri, String event) {
            this.url = baseUri;
            this.event = event;
            params = new HashMap<>();
        }

        /**
         * Both arguments must be non-null, values are URL-encoded as UTF-8 before storage (e.g. "a
         * b&c" becomes "a+b%26c"), and a repeated name replaces the earlier value.
         */
        public RequestBuilder addParam(String name, String value) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            if (value == null) {
                throw new NullPointerException("value == null");
            }
            try {
                this.params.put(name, URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this catch is not expected to run.
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Each call builds a new request around the same map, so several requests from one builder
         * share it and change it.
         */
        public HttpRequest build() {
            return new HttpRequest(url, event, params);
        }
    }
}
