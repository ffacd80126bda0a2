package com.quatetia.sdk.network;

import org.json.JSONObject;

public interface HttpCallback {
    public void onStart(HttpRequest httpRequest);

    public void onSuccess2(HttpRequest httpRequest, JSONObject data);

    public void onError2(HttpRequest httpRequest, Exception e);
}
