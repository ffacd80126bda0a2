/*
 * Holds one purchase request as strings and round-trips it through JSON so that an order can be
 * cached and restored later. The four-argument constructor fills only the product fields. The
 * account, role and order identifiers are set later through setters. toJSON writes all fourteen
 * fields under exactly the keys the JSON constructor reads, so a saved order comes back field for
 * field.
 */
package com.quatetia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数，也作为缓存订单保存
 */
public class PaymentParam {

	/**
	 * The product fields have no setters, so they stay as the constructor set them.
	 */
	private String productId, amount, currencyCode, extra;
	/**
	 * These account and role fields start as null after the four-argument constructor and are
	 * filled later through their setters.
	 */
	private String accountId, serverId, serverName, roleId, roleName;
	/**
	 * These order and store identifiers are also filled after construction and are carried along
	 * when the order is cached.
	 */
	private String orderId, token, transactionId, payload, purchaseId;

	public PaymentParam(String productId, String amount, String currencyCode, String extra) {
		this.productId = productId;
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.extra = extra;
	}

	/**
	 * optString returns an empty string for a missing key, so an absent field reads back as ""
	 * rather than null. For example, restoring {"productId":"p1"} gives amount "" and orderId "".
	 */
	public PaymentParam(JSONObject json) {
		productId = json.optString("productId");
		amount = json.optString("amount");
		currencyCode = json.optString("currencyCode");
		extra = json.optString("extra");
		accountId = json.optString("accountId");
		serverId = json.optString("serverId");
		serverName = json.optString("serverName");
		roleId = json.optString("roleId");
		roleName = json.optString("roleName");
		orderId = json.optString("orderId");
		token = json.optString("token");
		transactionId = json.optString("transactionId");
		payload = json.optString("payload");
		purchaseId = json.optString("purchaseId");
	}

	/**
	 * JSONObject.put with a null value leaves the key out, so any field never set is omitted here.
	 * Read back through the JSON constructor, such a field becomes "".
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("productId", productId);
		json.put("amount", amount);
		json.put("currencyCode", currencyCode);
		json.put("extra", extra);
		json.put("accountId", accountId);
		json.put("serverId", serverId);
		json.put("serverName", serverName);
		json.put("roleId", roleId);
		json.put("roleName", roleName);
		json.put("orderId", orderId);
		json.put("token", token);
		json.put("transactionId", transactionId);
		json.put("payload", payload);
		json.put("purchaseId", purchaseId);
		return json;
	}

	@Override
	public String toString() {
		// If building the JSON throws, this falls back to Object's default class-and-hash string,
		// so toString itself never throws.
		try {
			return toJSON().toString();
		} catch (JSONException e) {
			return super.toString();
		}
	}

	public String getProductId() {
		return productId;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getExtra() {
		return extra;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public void setPurchaseId(String purchaseId) {
		this.purchaseId = purchaseId;
	}
}
