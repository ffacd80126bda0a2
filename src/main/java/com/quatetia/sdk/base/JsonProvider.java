/*
 * Contract for objects that can render themselves as an org.json JSONObject.
 */
package com.quatetia.sdk.base;

import org.json.JSONObject;

public interface JsonProvider {
    JSONObject toJson();
}
