/*
 * Static wrapper over one private SharedPreferences file. It holds plain settings, the server
 * config as a JSON string, and a JSON array of cached orders for each store. String lookups fall
 * back from the local value, to the server config, to the caller's default. saveOrder and
 * removeOrder each read, change and write back a whole order array. Both are synchronized on the
 * class, so the two never interleave.
 */
package com.quatetia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatetia.sdk.base.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 本地存储：配置、服务器下发的配置、缓存订单
 */
public class PaymentStore {

	private static final String PREFS_NAME = "quatetia_sdk";
	// AnalyticsManager 保存服务器配置的 key
	private static final String CONFIG_KEY = "agqrasldfserwe";
	private static final String ORDERS_KEY = "orders_";

	private static SharedPreferences prefs() {
		return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return getString(key, "");
	}

	/**
	 * 没有本地值时取服务器配置中的值
	 */
	public static String getString(String key, String def) {
		String value = prefs().getString(key, null);
		if (value == null) {
			// For example, with no local "lang" and a config of {"lang":"en"}, the result is "en";
			// with neither, def is returned.
			value = getValue(key);
		}
		return value == null ? def : value;
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static long getLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	/**
	 * 服务器配置中 key 的值，没有时返回 null
	 */
	public static String getValue(String key) {
		String config = prefs().getString(CONFIG_KEY, null);
		if (config == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(config);
			// isNull is true both for a missing key and for JSON null. optString turns numbers and
			// booleans into their text.
			return json.isNull(key) ? null : json.optString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONArray getOrders(String store) {
		try {
			// A missing entry reads as "[]", and text that isn't a JSON array gives an empty
			// array.
			return new JSONArray(prefs().getString(ORDERS_KEY + store, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * 替换相同 orderId 的订单，否则追加
	 */
	public static synchronized void saveOrder(String store, JSONObject order) {
		JSONArray orders = getOrders(store);
		String orderId = order.optString("orderId");
		int i = 0;
		// The loop stops at the first order with the same orderId. When none matches it stops at
		// orders.length(), and put(i) then appends.
		while (i < orders.length() && !orderId.equals(orders.optJSONObject(i).optString("orderId"))) {
			i++;
		}
		try {
			orders.put(i, order);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putString(ORDERS_KEY + store, orders.toString());
	}

	public static synchronized void removeOrder(String store, String orderId) {
		JSONArray orders = getOrders(store);
		JSONArray kept = new JSONArray();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.optJSONObject(i);
			// Entries that aren't JSON objects are dropped along with every order that matches
			// orderId.
			if (order != null && !order.optString("orderId").equals(orderId)) {
				kept.put(order);
			}
		}
		putString(ORDERS_KEY + store, kept.toString());
	}
}
