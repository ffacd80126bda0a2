/*
 * Routes the SDK's event tracking: each event goes to Adjust or AppsFlyer depending on the
 * tracking type, to the SDK server through RequestFactory requests, and to Firebase, and some
 * events also go to Facebook. trackFirstOpen sends an install request until one succeeds and an
 * open request after that. requestIpcConfig fetches a config that onSuccess caches and passes to
 * applyIpcConfig, which sets up Facebook, AdWords and the tracker. The singleton keeps the user
 * and the last server and role, which createRole and trackLevelUpgrade reuse, so selectServer
 * should come before them.
 */
package com.quatetia.sdk.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.base.DeviceInfo;
import com.quatetia.sdk.base.LogConfig;
import com.quatetia.sdk.netstatus.NetworkMonitor;
import com.quatetia.sdk.netstatus.listener.NetworkStatusListener;
import com.quatetia.sdk.netstatus.NetworkStatusInfo;
import com.quatetia.sdk.network.HttpCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.RequestFactory;
import com.quatetia.sdk.utils.DialogUtils;
import com.quatetia.sdk.utils.InstallReporter;
import com.quatetia.sdk.utils.Logger;
import com.quatetia.sdk.utils.PaymentStore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HttpCallback for its own install, open, ipc and open-server requests, and tells them
 * apart in onSuccess by the request's event name.
 */
public class AnalyticsManager implements HttpCallback {

    /**
     * The holder class delays building the singleton until getInstance first runs, and class
     * initialization builds it only once.
     */
    private static class InstanceHolder {
        private static final AnalyticsManager instance = new AnalyticsManager();
    }

    public static AnalyticsManager getInstance() {
        return InstanceHolder.instance;
    }

    private AppEventsLogger facebookLogger;
    private FirebaseAnalytics firebaseAnalytics;
    private SdkUser user;

    /**
     * Starts as an empty string rather than null and is only read and written through its
     * accessors.
     */
    private String customerUserId = "";

    private AnalyticsManager() {
    }

    /**
     * Chooses the attribution tracker: "adj" sends events to Adjust and any other value sends them
     * to AppsFlyer. It stays "af" until an ipc config replaces it.
     */
    private String trackingType = "af";
    /**
     * Holds the server from the last selectServer call and stays empty until then; createRole and
     * trackLevelUpgrade copy it into their events.
     */
    private String serverId = "", serverName = "";
    /**
     * Set by createRole or trackRole; getAccountId checks these to tell a logout apart from a
     * session that never had a role.
     */
    private String roleId = "", roleName = "";

    /**
     * Set while an ipc request is in flight so that requestIpcConfig sends only one at a time.
     * Every ipc reply clears it, whether the request succeeded, failed with another resultCode, or
     * raised an error.
     */
    private boolean requestPending = false;
    /**
     * Makes observeNetworkStatus register at most one listener, however many configs arrive.
     */
    private boolean networkObserved = false;

    public SdkUser getUser() {
        return user;
    }

    /**
     * A non-null user is saved under lastLoginUser for loadLastUser. Passing null reports a
     * userlogout event instead and leaves the saved user untouched.
     */
    public void setUser(SdkUser user) {
        this.user = user;
        if (user != null) {
            PaymentStore.putString("lastLoginUser", user.toJSONString());
        } else {
            HttpRequest request = RequestFactory.createCustomEventRequest("userlogout", null);
            request.start();
        }
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    /**
     * Returns an empty string whenever no user is set, whether or not the alert below is shown.
     */
    public String getAccountId() {
        if (user == null) {
            if (!(TextUtils.isEmpty(roleId) && TextUtils.isEmpty(roleName))) {
                //本次游戏角色信息存在而user为空 表明本次游戏角色已登出
                DialogUtils.showAlert("Alert", "Currently log out due to null user");
            }
            return "";
        }
        return user.getAccountId();
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Rebuilds the user saved by setUser; returns null when nothing is stored or the stored text
     * is not valid JSON.
     */
    public SdkUser loadLastUser() {
        String last = PaymentStore.getString("lastLoginUser", null);
        if (!TextUtils.isEmpty(last))
            try {
                return new SdkUser(new JSONObject(last));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return null;
    }

    /**
     * The kksdalsdjfqlwerwqerqrw flag is written only by onSuccess after a tracking-install reply
     * with resultCode 200. Until then, every call repeats the install request, the first_open
     * event and the InstallReporter call; after that, only the open request is sent.
     */
    public void trackFirstOpen() {
        if (PaymentStore.getBoolean("kksdalsdjfqlwerwqerqrw", false)) {
            requestConfig();
        } else {
            HttpRequest request = RequestFactory.createInstallTrackingRequest();
            request.setHttpCallback(this);
            request.start();
            Logger.log("上传first_open事件");
            Map<String, Object> eventValues = new HashMap<>(1);
            eventValues.put("first_open", "first_open");
            trackEvent("first_open", eventValues);
            InstallReporter.report(AppContext.getContext());
        }
    }

    public void requestConfig() {
        HttpRequest request = RequestFactory.createOpenTrackingRequest();
        request.setHttpCallback(this);
        request.start();
    }

    /**
     * Ignores the call while an earlier ipc request is still pending; the reply is handled in
     * onSuccess or onError.
     */
    public void requestIpcConfig() {
        if (requestPending) return;
        requestPending = true;
        HttpRequest request = RequestFactory.createIpcRequest();
        request.setHttpCallback(this);
        request.start();
    }

    /**
     * A non-empty FBid initializes Facebook with that app id, which also lets logFacebookEvent
     * start logging. An AdWords conversion is reported only when both adwid and adwlabel are
     * present.
     */
    private void applyIpcConfig(JSONObject json) {
        Context context = AppContext.getContext();
        String appId = json.optString("FBid");
        if (!TextUtils.isEmpty(appId)) {
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(context);
            AppEventsLogger.activateApp(AppContext.getApplication());
        }
        String adwId = json.optString("adwid");
        String adwLabel = json.optString("adwlabel");
        if (!TextUtils.isEmpty(adwId) && !TextUtils.isEmpty(adwLabel)) {
            AdWordsConversionReporter.reportWithConversionId(AppContext.getApplication().getApplicationContext(), adwId, adwLabel, "0", true);
        }
        // trType chooses the tracker for later trackEvent and trackPurchase calls; a missing key
        // keeps AppsFlyer.
        trackingType = json.optString("trType", "af");
        String trackingAppId = json.optString("trAppId");
        if ("adj".equals(trackingType)) {
            // Adjust receives the device id as the customer_user_id session parameter, and its
            // environment follows the SDK's sandbox flag.
            Adjust.addSessionCallbackParameter("customer_user_id", DeviceInfo.getDeviceId());
            final String environment = QuatetiaSDK.getInstance().isSandbox() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(AppContext.getContext(), trackingAppId, environment);
            Adjust.onCreate(config);
        } else {
            if (TextUtils.isEmpty(trackingAppId)) {
                trackingAppId = "YOUR_APPSFLYER_DEV_KEY";
            }
            // Both Exceptions and Errors from the AppsFlyer setup are caught and printed, so a
            // failing tracker still lets initPayType and the network observation run.
            try {
                AppsFlyerLib.getInstance().init(trackingAppId, null, AppContext.getContext());
                AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.getDeviceId());
                AppsFlyerLib.getInstance().startTracking(AppContext.getApplication());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        PayManager.getInstance().initPayType();

        // observeNetworkStatus is posted to the SDK handler instead of running inside this
        // response callback.
        QuatetiaSDK.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                observeNetworkStatus();
            }
        });

    }

    /**
     * A stored isReportNetAnalysis of "0" turns observation off. Any other value, or no value,
     * registers a listener that only logs each status change.
     */
    public void observeNetworkStatus() {
        if (PaymentStore.getValue("isReportNetAnalysis") != null && PaymentStore.getValue("isReportNetAnalysis").equals("0")) {
            return;
        }
        // One listener serves every later config.
        if (networkObserved) return;
        networkObserved = true;
        NetworkMonitor.getInstance(AppContext.getContext()).registerListener(new NetworkStatusListener() {
            @Override
            public void onNetworkStatusChanged(NetworkStatusInfo networkStatusInfo) {
                Logger.log("onNetworkStatusChanged--->" + networkStatusInfo.toString());
            }
        });
    }

    /**
     * 选区跟踪
     *
     * @param serverId
     * @param serverName
     */
    public void selectServer(String serverId, String serverName) {
        // The server is saved first so that later createRole and trackLevelUpgrade calls carry it.
        // The event then goes to the tracker, Facebook and a server tracking request.
        this.serverId = serverId;
        this.serverName = serverName;
        // af_param_1 and af_param_2 hold the server id and name; createRole and trackLevelUpgrade
        // continue the same numbering.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_param_1", serverId);
        eventValues.put("af_param_2", serverName);
        trackEvent("selectServer", eventValues);
        Bundle params = new Bundle();
        params.putString("serverId", serverId);
        params.putString("serverName", serverName);
        logFacebookEvent("selectServer", params);
        HttpRequest request = RequestFactory.createServerTrackingRequest();
        request.start();
    }

    /**
     * 建角跟踪
     *
     * @param roleId
     * @param roleName
     */
    public void createRole(String roleId, String roleName) {
        // The new role is sent together with the server from the last selectServer call; if no
        // server was chosen, the server fields are empty strings.
        this.roleId = roleId;
        this.roleName = roleName;
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_param_1", serverId);
        eventValues.put("af_param_2", serverName);
        eventValues.put("af_param_3", roleId);
        eventValues.put("af_param_4", roleName);
        trackEvent("createRole", eventValues);
        Bundle params = new Bundle();
        params.putString("serverId", serverId);
        params.putString("serverName", serverName);
        params.putString("roleId", roleId);
        params.putString("roleName", roleName);
        logFacebookEvent("createRole", params);
        HttpRequest request = RequestFactory.createRoleTrackingRequest();
        request.start();
    }

    /**
     * 登陆跟踪
     *
     * @param roleId
     * @param roleName
     */
    public void trackRole(String roleId, String roleName, int level) {
        // Only saves the role and sends an open-server request with the level; onSuccess may set
        // the payment type from its reply. No tracker, Firebase or Facebook event is sent.
        this.roleId = roleId;
        this.roleName = roleName;
        HttpRequest request = RequestFactory.createOpenServerRequest(level);
        request.setHttpCallback(this);
        request.start();
    }

    /**
     * 事件统计
     *
     * @param eventName
     * @param eventValues
     */
    public void trackEvent(String eventName, Map<String, Object> eventValues) {
        // Adjust receives only the event name, while AppsFlyer, the server request and Firebase
        // also receive the values.
        if ("adj".equals(trackingType)) {
            AdjustEvent adjustEvent = new AdjustEvent(eventName);
            Adjust.trackEvent(adjustEvent);
        } else {
            AppsFlyerLib.getInstance().trackEvent(AppContext.getContext(), eventName, eventValues);
        }
        HttpRequest requestServer = RequestFactory.createCustomEventRequest(eventName, eventValues);
        requestServer.start();
        // Firebase 事件跟踪
        try {
            Bundle eventParams = new Bundle();
            // Each value is converted with String.valueOf, so an integer level 25 becomes "25". An
            // exception here is printed, and the debug toast still shows.
            for (String key : eventValues.keySet()) {
                eventParams.putString(key, String.valueOf(eventValues.get(key)));
            }
            logFirebaseEvent(eventName, eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDebugToast(eventName);
    }

    /**
     * 售卖事件
     *
     * @param totalAmount
     * @param currencyType
     */
    public void trackPurchase(double totalAmount, String currencyType) {
        // Unlike trackEvent, this makes no server request. Adjust records the amount as revenue,
        // and AppsFlyer receives af_revenue and af_currency under af_purchase.
        if ("adj".equals(trackingType)) {
            AdjustEvent adjustEvent = new AdjustEvent("Purchase");
            adjustEvent.setRevenue(totalAmount, currencyType);
            Adjust.trackEvent(adjustEvent);
        } else {
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("af_revenue", totalAmount);
            eventValues.put("af_currency", currencyType);
            AppsFlyerLib.getInstance().trackEvent(AppContext.getContext(), "af_purchase", eventValues);
        }
        // Firebase 购买跟踪
        try {
            Bundle params = new Bundle();
            params.putString("currency", currencyType);
            // Firebase receives the amount as text, so 4.99 becomes "4.99".
            params.putString("value", String.valueOf(totalAmount));
            logFirebaseEvent("ecommerce_purchase", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDebugToast("Purchase");
    }

    /**
     * 等级相关跟踪
     *
     * @param level
     */
    public void trackLevelUpgrade(int level) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_param_1", serverId);
        eventValues.put("af_param_2", serverName);
        eventValues.put("af_param_3", roleId);
        eventValues.put("af_param_4", roleName);
        eventValues.put("af_param_5", level);
        trackEvent("roleLevelUpgrade", eventValues);
        Bundle params = new Bundle();
        params.putString("serverId", serverId);
        params.putString("serverName", serverName);
        params.putString("roleId", roleId);
        params.putString("roleName", roleName);
        params.putInt("level", level);
        logFacebookEvent("roleLevelUpgrade", params);
        // Level 25 formats as "L25/", which the list contains, so an extra roleLevel25 event goes
        // to Facebook and trackEvent. The trailing slash stops level 1 ("L1/") from matching
        // "L10/" or "L100/".
        if ("L10/L25/L30/L40/L42/L70/L80/L90/L100/L110/L130/L135/L140/L150/".contains(String.format("L%s/", level))) {
            logFacebookEvent("roleLevel" + level, params);
            trackEvent("roleLevel" + level, eventValues);
        }
    }

    /**
     * Does nothing until the Facebook SDK is initialized, which in this class happens in
     * applyIpcConfig when FBid is present. The logger is created once, on first use.
     */
    public void logFacebookEvent(String eventName, Bundle param) {
        if (FacebookSdk.isInitialized()) {
            if (facebookLogger == null) {
                facebookLogger = AppEventsLogger.newLogger(AppContext.getContext());
            }
            facebookLogger.logEvent(eventName, param);
        }
    }

    /**
     * Firebase事件上报
     *
     * @param eventName
     * @param param
     */
    public void logFirebaseEvent(String eventName, Bundle param) {
        // The Firebase instance is fetched on first use, and any exception is swallowed without
        // logging, so Firebase failures never reach callers.
        try {
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getContext());
            }
            firebaseAnalytics.logEvent(eventName, param);
        } catch (Exception e) {

        }
    }

    /**
     * Shows each tracked event name only when debug logging is on.
     */
    private void showDebugToast(String eventName) {
        if (LogConfig.debugEnabled)
            Toast.makeText(AppContext.getContext(), "打点事件：" + eventName + " 记录", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStart(HttpRequest request) {

    }

    @Override
    public void onSuccess(HttpRequest request, JSONObject response) {
        // Only replies with resultCode 200 are acted on. A failed ipc reply still clears
        // requestPending so that the next requestIpcConfig can send.
        if (response.optInt("resultCode") == 200) {
            if (request.getEvent().equals("tracking-install")) {
                // Marks the install as reported, so trackFirstOpen sends only the open request
                // from now on.
                PaymentStore.putBoolean("kksdalsdjfqlwerwqerqrw", true);
            } else if (request.getEvent().equals("ipc")) {
                JSONObject data = response.optJSONObject("data");
                // The config sits at data.json. It is cached under agqrasldfserwe, with
                // data.net_analysis under adsadas123123, and then applied; without it, nothing is
                // stored or applied.
                JSONObject json = data == null ? null : data.optJSONObject("json");
                if (json != null) {
                    PaymentStore.putString("agqrasldfserwe", json.toString());
                    PaymentStore.putString("adsadas123123", data.optString("net_analysis"));
                    applyIpcConfig(json);
                }
                requestPending = false;
            } else if (request.getEvent().equals("tracking-open-server")) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // The open-server reply carries the payment type that PayManager uses.
                    PayManager.getInstance().setPaymentType(data.optInt("type"));
                }
            }
        } else {
            if (request.getEvent().equals("ipc")) {
                requestPending = false;
            }
        }
    }

    @Override
    public void onError(HttpRequest request, Exception e) {
        // Any ipc failure clears the pending flag so that the request can be retried.
        if (request.getEvent().equals("ipc")) {
            requestPending = false;
        }
    }
}
