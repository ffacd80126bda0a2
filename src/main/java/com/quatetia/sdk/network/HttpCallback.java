/*
 * Receives one request's notifications from HttpRequest: onStart first, then at most one of
 * onSuccess or onError.
 */
package com.quatetia.sdk.network;

import org.json.JSONObject;

public interface HttpCallback {
    public void onStart(HttpRequest httpRequest);

    public void onSuccess(HttpRequest httpRequest, JSONObject data);

    public void onError(HttpRequest httpRequest, Exception e);
}
