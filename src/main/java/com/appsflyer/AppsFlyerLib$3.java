/*
 * Callback that merges incoming campaign entries into the data map given at construction, passes
 * that map as a JSON string under the key "deeplinkAttribution" to AppsFlyerLib.ˏ while the
 * context is still reachable, then hands it to AppsFlyerLib.access$4500; the error path does that
 * same hand-off only when AppsFlyerLib.ˋॱ is set, then calls onAttributionFailure on it.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements u.a {
    private AppsFlyerLib lib;
    private Map<String, String> data;
    /**
     * Held weakly, so a collected context skips the hand-off instead of failing.
     */
    private WeakReference<Context> contextReference;

    AppsFlyerLib$3(AppsFlyerLib ref, Map<String, String> data, WeakReference<Context> contextReference) {
        this.lib = ref;
        this.data = data;
        this.contextReference = contextReference;
    }

    @Override // com.appsflyer.u.a
    public final void a(Map<String, String> campaign) {
        // Writes into the same map object passed to the constructor, and campaign values replace
        // existing ones with the same key.
        for (String key : campaign.keySet()) {
            this.data.put(key, campaign.get(key));
        }
        saveAttribution(this.data);
        AppsFlyerLib.access$4500(this.data);
    }

    @Override // com.appsflyer.u.a
    public final void a(String error) {
        // When this field is null, neither the hand-off nor the failure report happens.
        if (AppsFlyerLib.ˋॱ != null) {
            saveAttribution(this.data);
            AppsFlyerLib.ˋॱ.onAttributionFailure(error);
        }
    }

    private void saveAttribution(Map<String, String> attributionData) {
        if (this.contextReference.get() != null) {
            AppsFlyerLib.ˏ(this.contextReference.get(), "deeplinkAttribution", new JSONObject(attributionData).toString());
        }
    }
}
