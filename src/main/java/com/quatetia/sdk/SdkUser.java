/*
 * Wraps the login data the server returns: the account id, token, email and a register flag read
 * from JSON, which toJSONString can write back out.
 */
package com.quatetia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户，来自服务器的登录数据
 */
public class SdkUser {

	private String accountId, token, email;
	private int isRegister;

	/**
	 * A missing key becomes "" for the strings and 0 for isRegister, since those are the optString
	 * and optInt defaults.
	 */
	public SdkUser(JSONObject json) {
		accountId = json.optString("accountId");
		token = json.optString("token");
		email = json.optString("email");
		isRegister = json.optInt("isRegister");
	}

	public String getAccountId() {
		return accountId;
	}

	public String getToken() {
		return token;
	}

	public String getEmail() {
		return email;
	}

	public int getIsRegister() {
		return isRegister;
	}

	public String toJSONString() {
		JSONObject json = new JSONObject();
		// A JSONException is only printed, so the method still returns the keys put before the
		// failure.
		try {
			json.put("accountId", accountId);
			json.put("token", token);
			json.put("email", email);
			json.put("isRegister", isRegister);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
