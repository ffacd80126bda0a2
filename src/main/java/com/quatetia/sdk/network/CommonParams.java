/*
 * Builds a new map of device, app, locale, network and install-source descriptors on each call,
 * reading values from Build, DeviceInfo and AppContext and adding fixed platform and versionType
 * entries. HttpRequest merges this map into every request body before signing, so these keys
 * replace any caller parameter with the same name. HashMap accepts null values, so a getter that
 * returns null leaves its key present with a null value.
 */
package com.quatetia.sdk.network;

import android.os.Build;

import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.base.DeviceInfo;

import java.util.HashMap;

public class CommonParams {
    public static HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("model", Build.MODEL); // 手机设备型号
        params.put("imei", DeviceInfo.getAdId()); // 手机设备IMEI
        params.put("androidid", DeviceInfo.getAndroidId()); // 手机 androidid
        params.put("appVersionCode", DeviceInfo.getVersionCode()); // 游戏客户端应用版本号
        params.put("appVersionName", DeviceInfo.getVersionName()); // 游戏客户端应用版本名字
        // The API level integer becomes decimal text through concatenation, e.g. 33 becomes "33".
        params.put("sysVersionCode", Build.VERSION.SDK_INT + ""); // 操作系统版本
        params.put("sysVersionName", Build.VERSION.RELEASE); // 操作系统版本名字
        params.put("language", DeviceInfo.getLocale()); // 手机设备当前语言
        params.put("screenSize", DeviceInfo.getScreenResolution()); // 手机设备分辨率
        params.put(
                "package", AppContext.getContext().getPackageName()); // 应用包名
        params.put(
                "gid",
                DeviceInfo.getAdvertisingId()); // Google AAID
        params.put("campaign", DeviceInfo.getCampaign()); // 参数定义安装广告来源
        params.put("netType", DeviceInfo.getNetworkType()); // wifi，2g，3g，4g等字段，自定义
        params.put("phoneMnc", DeviceInfo.getSimOperator()); // sim 卡 mnc 信息
        params.put("countryCode", DeviceInfo.getNetworkCountry()); // 当前联网国家代码
        params.put("platform", "android");
        params.put("channel", DeviceInfo.getChannelName()); // 渠道号
        params.put("customerId", DeviceInfo.getDeviceId());
        params.put("versionType", "acmeplay");
        // Stored as the text "true" or "false".
        params.put("isRooted", String.valueOf(DeviceInfo.isRooted()));
        return params;
    }
}
