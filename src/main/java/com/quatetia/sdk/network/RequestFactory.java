/*
 * Maps each SDK action to an HttpRequest for the configured base URL, told apart by an event name
 * and a parameter map. Every factory method goes through buildRequest, so all values are
 * URL-encoded and a null value throws NullPointerException before any request exists. Tracking
 * events share the tracking-customer-event name and differ only by the trackingCustomerEvent
 * value. The returned request is not started: the caller sets a callback and runs it with start()
 * or startOutOfSelfThread.
 */
package com.quatetia.sdk.network;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestFactory {
    /**
     * A null map yields a request that carries only the event name and the fields HttpRequest adds
     * when it runs.
     */
    public static HttpRequest buildRequest(String event, HashMap<String, String> param) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(ServerUrl.getBaseUrl(), event);
        if (param != null) {
            for (String key : param.keySet()) {
                // A null value here, e.g. a missing token, throws from addParam.
                builder.addParam(key, param.get(key));
            }
        }
        HttpRequest request = builder.build();
        return request;
    }

    public static HttpRequest createTokenRequest(String accountId, String token) {
        HashMap<String, String> param = new HashMap<String, String>();
        // Both arguments must be non-null, and they identify an existing session to the server.
        param.put("accountId", accountId);
        param.put("token", token);
        return buildRequest("token", param);
    }

    public static HttpRequest createSigninRequest(String username, String password) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("email", username);
        // Only the EncryptUtil.md5 result of the password is sent, and the email key carries the
        // username argument.
        param.put("password", EncryptUtil.md5(password));

        return buildRequest("signin", param);
    }

    public static HttpRequest createGuestRequest() {
        // Carries no parameters of its own, so the body holds only the common and AnalyticsManager
        // fields.
        return buildRequest("guest", null);
    }

    public static HttpRequest createFeedbackRequest() {
        HashMap<String, String> param = new HashMap<>(1);
        // The area value is fixed here rather than read from the device.
        param.put("area", "kr");
        return buildRequest("feedback", param);
    }

    public static HttpRequest createEmulatorEventRequest(String data) {
        HashMap<String, String> map = new HashMap<>();
        //模拟器检测事件：emulator_event
        map.put("trackingCustomerEvent", "emulator_event");
        // data is sent as given, after URL-encoding.
        map.put("data", data);
        HttpRequest request = buildRequest("tracking-customer-event", map);
        return request;
    }

    public static HttpRequest createCzStartRequest(String data) {
        HashMap<String, String> map = new HashMap<>();
        // Same event name as the emulator request, and only the trackingCustomerEvent label
        // differs.
        map.put("trackingCustomerEvent", "czStart");
        map.put("data", data);
        HttpRequest request = buildRequest("tracking-customer-event", map);
        return request;
    }

    public static HttpRequest createCzFailRequest(String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("trackingCustomerEvent", "czFail");
        map.put("data", data);
        HttpRequest request = buildRequest("tracking-customer-event", map);
        return request;
    }

    public static HttpRequest createCrashLogRequest(String data) {
        HashMap<String, String> map = new HashMap<>();
        //异常数据特殊存储，使用:crash_log
        map.put("trackingCustomerEvent", "crash_log");
        map.put("data", data);
        //事件发生的时间戳(秒)
        map.put("time", System.currentTimeMillis() / 1000 + "");
        HttpRequest request = buildRequest("tracking-customer-event", map);
        return request;
    }

    public static HttpRequest createThirdPartyRequest(String type, String accessToken) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("thirdAccessToken", accessToken);
        param.put("thirdType", type);
        return buildRequest("third", param);
    }

    public static HttpRequest createPasswordChangeRequest(String password, String newPassword, String token) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("currentPassword", EncryptUtil.md5(password));
        param.put("newPassword", EncryptUtil.md5(newPassword));
        // confirmPassword repeats the hash of newPassword, so the two always match in the body.
        param.put("confirmPassword", EncryptUtil.md5(newPassword));
        param.put("token", token);

        return buildRequest("password-change", param);
    }

    public static HttpRequest createPasswordResetRequest(String email) {
        HashMap<String, String> param = new HashMap<String, String>();
        // The email is sent in plain text, unlike the hashed passwords in the other account
        // requests.
        param.put("email", email);

        return buildRequest("password-reset-request", param);
    }

    public static HttpRequest createSignupRequest(String email, String password) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("email", email);
        // The password is passed through EncryptUtil.md5 before sending, as in signin.
        param.put("password", EncryptUtil.md5(password));

        return buildRequest("signup", param);
    }

    public static HttpRequest createUpgradeRequest(
            SdkUser user, String email, String password) {
        HashMap<String, String> param = new HashMap<String, String>();
        // user must be non-null, and its accountId and token are sent together with the new email
        // and hashed password.
        param.put("accountId", user.getAccountId());
        param.put("token", user.getToken());
        param.put("email", email);
        param.put("password", EncryptUtil.md5(password));

        return buildRequest("upgrade", param);
    }

    public static HttpRequest createInstallTrackingRequest() {
        // With no own parameters, these tracking requests rely on HttpRequest adding accountId,
        // serverId, serverName, roleId and roleName from AnalyticsManager.
        return buildRequest("tracking-install", null);
    }

    public static HttpRequest createOpenTrackingRequest() {
        return buildRequest("tracking-open", null);
    }

    public static HttpRequest createServerTrackingRequest() {
        return buildRequest("tracking-server", null);
    }

    public static HttpRequest createRoleTrackingRequest() {
        return buildRequest("tracking-role", null);
    }

    public static HttpRequest createOpenServerRequest(int level) {
        HashMap<String, String> param = new HashMap<String, String>();
        // The level becomes decimal text, e.g. 12 gives "12".
        param.put("level", level + "");

        return buildRequest("tracking-open-server", param);
    }

    public static HttpRequest createCustomEventRequest(String eventName, Map<String, Object> eventProperties) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("trackingCustomerEvent", eventName);
        if (eventProperties != null) {
            // Sends Map.toString output, not JSON: a map holding level 3 is sent as {level=3},
            // URL-encoded to %7Blevel%3D3%7D, and a null map leaves data out.
            param.put("data", eventProperties.toString());
        }

        return buildRequest("tracking-customer-event", param);
    }

    public static HttpRequest createNetAnalysisRequest(String data) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("trackingCustomerEvent", "netanalysis");
        param.put("data", data);

        return buildRequest("tracking-customer-event", param);
    }

    public static HttpRequest createOnlineRequest() {
        // Like the tracking requests, it relies on the fields HttpRequest adds.
        return buildRequest("online", null);
    }

// ---- 支 付 --------------------------------------------------------------------------------------

    /**
     * 支付
     */
    public static HttpRequest createPaymentRequest(PaymentParam param) {
        // Setting accountId, serverId, serverName, roleId and roleName here makes HttpRequest keep
        // these values over the AnalyticsManager ones, and any getter returning null makes
        // addParam throw.
        HashMap<String, String> map = new HashMap<>();
        map.put("productId", param.getProductId());
        map.put("extra", param.getExtra());
        map.put("amount", param.getAmount());
        map.put("currencyCode", param.getCurrencyCode());

        map.put("accountId", param.getAccountId());
        map.put("serverId", param.getServerId());
        map.put("serverName", param.getServerName());
        map.put("roleId", param.getRoleId());
        map.put("roleName", param.getRoleName());
        return buildRequest("tpp", map);
    }

    /**
     * Google Play 商品验证
     */
    public static HttpRequest createGooglePlayVerifyRequest(
            PaymentParam param, String isFirstVerify) {
        HashMap<String, String> map = new HashMap<>();
        map.put("productId", param.getProductId());
        map.put("extra", param.getExtra());
        map.put("amount", param.getAmount());
        map.put("currencyCode", param.getCurrencyCode());

        // receipt carries the purchase token from getToken.
        map.put("receipt", param.getToken());
        map.put("transactionId", param.getTransactionId());
        map.put("developerPayload", param.getPayload());
        map.put("accountId", param.getAccountId());

        map.put("serverId", param.getServerId());
        map.put("serverName", param.getServerName());
        map.put("roleId", param.getRoleId());
        map.put("roleName", param.getRoleName());
        // isFirstVerify is passed through as text.
        map.put("isFirstVerify", isFirstVerify);

        return buildRequest("google-play-verify", map);
    }

    /**
     * OneStore 商品验证
     */
    public static HttpRequest createOneStoreVerifyRequest(PaymentParam param) {
        HashMap<String, String> map = new HashMap<>();

        map.put("productId", param.getProductId());
        map.put("extra", param.getExtra());
        map.put("amount", param.getAmount());
        map.put("currencyCode", param.getCurrencyCode());

        map.put("receipt", param.getToken());
        map.put("transactionId", param.getTransactionId());
        map.put("developerPayload", param.getPayload());
        // Same fields as createGooglePlayVerifyRequest plus purchaseId, without isFirstVerify.
        map.put("purchaseId", param.getPurchaseId());
        map.put("accountId", param.getAccountId());

        map.put("serverId", param.getServerId());
        map.put("serverName", param.getServerName());
        map.put("roleId", param.getRoleId());
        map.put("roleName", param.getRoleName());

        return buildRequest("onestore-verify", map);
    }

    public static HttpRequest createIpcRequest() {
        // Carries no parameters beyond the ones HttpRequest adds.
        return buildRequest("ipc", null);
    }
}
