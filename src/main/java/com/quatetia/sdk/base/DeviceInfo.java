/*
 * Collects device, app and install attributes from AppContext's context, so AppContext must be
 * initialised first. Values that are costly or must stay stable are cached: the advertising id and
 * channel name in static fields, and the device id in PaymentStore. Most getters turn failures
 * into an empty string instead of throwing. getCampaign and getChannelName fall back to stored or
 * manifest values.
 */
package com.quatetia.sdk.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quatetia.sdk.utils.EncryptUtil;
import com.quatetia.sdk.utils.PaymentStore;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceInfo {
	private static String channelName = null;

	private static String advertisingId;

	public static String getAdvertisingId() {
		// Only a non-empty id is cached, so a failed lookup is retried on the next call.
		if (!TextUtils.isEmpty(advertisingId)) {
			return advertisingId;
		}
		try {
			// AdvertisingIdClient blocks and must not run on the main thread. Error is caught
			// separately, so a missing Play services library also yields "".
			advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext()).getId();
			return advertisingId;
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	public static String getAdId() {
		return getAdvertisingId();
	}

	public static String getAndroidId() {

		return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

	}

	public static String getVersionCode() {
		String versionCode = "";
		try {
			// Prefixing "" turns the int versionCode into a string; any failure leaves "".
			versionCode = "" + AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0).versionCode;
		} catch (Exception ex) {
		}
		return versionCode;
	}

	public static String getVersionName() {
		String versionName = "";
		try {
			versionName = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName;
		} catch (Exception ex) {

		}
		return versionName;
	}

	public static String getNetworkCountry() {
		TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = tm.getNetworkCountryIso();
		return countryCode;
	}

	public static String getScreenResolution() {
		DisplayMetrics displaymetrics = AppContext.getContext().getResources().getDisplayMetrics();
		return displaymetrics.widthPixels + "x" + displaymetrics.heightPixels;
	}

	public static String getLocale() {
		return AppContext.getContext().getResources().getConfiguration().locale.toString();
	}

	public static String getNetworkType() {

		String netType = "";
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				int networkType = mNetworkInfo.getType();
				// Only Wi-Fi yields a non-empty value; mobile, other network types, no active
				// network and any exception all return "".
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					netType = "WIFI";
				} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
					ContentResolver cr = AppContext.getContext().getContentResolver();
					Uri uri = Uri.parse("content://telephony/carriers/preferapn");
					String sel = null;
					String[] whereArgs = null;
					String sort = null;
					Cursor c = cr.query(uri, null, sel, whereArgs, sort);
					if (c != null && c.moveToFirst()) {
						String user = c.getString(c.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
						}
					}
					c.close();
				}
			}
		} catch (Exception e) {

		}
		return netType;
	}

	public static String getSimOperator() {
		String imsi = "";
		TelephonyManager telManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telManager.getSimState();
		// The operator code is read only when the SIM is ready; otherwise, or when it is null, ""
		// is returned.
		if (simState == TelephonyManager.SIM_STATE_READY) {
			imsi = telManager.getSimOperator();
			if (imsi == null) {
				imsi = "";
			}
		}
		return imsi;
	}

	public static String getChannelName() {
		if (channelName != null) {
			return channelName;
		}
		try {
			ApplicationInfo ai = AppContext.getContext().getApplicationInfo();
			// Scans the installed APK's zip entries for the first marker entry, and the text after
			// the prefix is the channel. For example, "META-INF/YZW_store" gives "store". The
			// slash-led form also drops the last character, so "/META-INF/YZW_store/" gives
			// "store".
			ZipFile zf = new ZipFile(ai.sourceDir);
			Enumeration e = zf.entries();
			while (e.hasMoreElements()) {
				String name = ((ZipEntry) e.nextElement()).getName();
				if (name.startsWith("META-INF/YZW_")) {
					channelName = name.substring("META-INF/YZW_".length(), name.length());
					break;
				} else if (name.startsWith("/META-INF/YZW_")) {
					channelName = name.substring("/META-INF/YZW_".length(), name.length() - 1);
					break;
				}
			}
			zf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(channelName)) {
			// Falls back to the stored customerChannelName, and a null result becomes "".
			channelName = PaymentStore.getString("customerChannelName");
		}
		return TextUtils.isEmpty(channelName) ? "" : channelName;
	}

	public static String getCampaign() {
		// The referrer saved by InstallReceiver takes priority. Without it, the OKGAME_CAMPAIGN
		// manifest meta-data is used, and "other" when that is empty.
		String campaign = PaymentStore.getString("qwradslfkjalser", null);
		if (campaign == null) {
			campaign = getMetaData(AppContext.getContext(), "OKGAME_CAMPAIGN");
			if (campaign == null || campaign.length() == 0) {
				campaign = "other";
			}
		}
		return campaign;
	}

	public static String getMetaData(Context ctx, String key) {
		Bundle metaData = getMetaDataBundle(ctx);
		String value = null;
		if (metaData != null) {
			value = metaData.getString(key);
		}
		// Never returns null: a missing bundle or key gives "".
		return value == null ? "" : value;
	}

	private static Bundle getMetaDataBundle(Context ctx) {
		if (ctx != null) {
			PackageManager packageManager = ctx.getPackageManager();
			try {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					return applicationInfo.metaData;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Returns null when ctx is null, the package is not found, or the manifest declares no
		// meta-data.
		return null;
	}

	public static String getDeviceId() {
		Context context = AppContext.getContext();
		// Computed once and persisted, so the id stays fixed even if the Android id or advertising
		// id later changes. An unavailable advertising id contributes "" to the hash.
		String id = PaymentStore.getString("akljqwerlewkrjads", "");
		if (TextUtils.isEmpty(id)) {
			id = EncryptUtil.md5(context.getPackageName() + getAndroidId() + getAdId());
			PaymentStore.putString("akljqwerlewkrjads", id);
		}
		return id;
	}

	public static int isRooted() {
		String tags = Build.TAGS;
		// Either string in the tags gives 1.
		if (tags != null && (tags.contains("test-keys") || tags.contains("dev-keys"))) {
			return 1;
		}
		// Otherwise, either of two su-related files existing gives 1; the result is 0 only when
		// all three checks fail.
		File file = new File("/system/app/Superuser.apk");
		if (file.exists()) {
			return 1;
		}
		file = new File("/system/xbin/su");
		if (file.exists()) {
			return 1;
		}

		return 0;
	}
}
