// Stand-in for the AppsFlyer SDK's conversion listener (com.appsflyer, AppsFlyer tracking SDK).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
