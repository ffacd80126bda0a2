/*
 * Estimates the height of a screen notch on OPPO, Huawei, VIVO and Xiaomi phones. getDeviceBrand
 * maps Build.BRAND to one of the DEVICE_BRAND_* codes, and GetDeviceCutout uses that code to pick
 * a vendor presence check and then that vendor's height helper. Presence checks use a system
 * feature, reflection on vendor or hidden classes, or a system property. Each reflective check
 * returns false when the lookup fails. Heights are in pixels, and dp2px and px2dp convert using
 * the display density.
 */
package com.miravex.roc;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import java.lang.reflect.Method;

public class ScreenCutoutUtil {

	/** 适配机型对应的品牌值 */
	public static final int DEVICE_BRAND_OPPO = 1;
	public static final int DEVICE_BRAND_HUAWEI = 2;
	public static final int DEVICE_BRAND_VIVO = 3;
	public static final int DEVICE_BRAND_XIAOMI = 4;

	/** VIVO 刘海屏特性标识 */
	public static final int NOTCH_IN_SCREEN_VOIO = 32;

	// ---------------------------Huawei
	// Start-------------------------------------------------

	/** 判断华为手机是否有刘海 */
	public static boolean hasCutoutAtHuawei(Context context) {
		boolean hasCutout = false;
		// The check reaches HwNotchSizeUtil by reflection; when the class or method is missing,
		// the exception is printed and false is returned.
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			hasCutout = (Boolean) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasCutout;
	}

	/** 获取HUAWEI Cutout的高度 */
	public static int getCutoutHeightAtHuawei(Context context) {
		// The default {0, 30} makes the method return 0 when the reflective call fails. On success
		// it returns the second element minus 30, so a reported {1080, 80} gives 50.
		int[] ret = new int[] { 0, 30 };
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret[1] - 30;
	}

	// ---------------------------Huawei End------------------------------------------------

	// ---------------------------OPPO
	// Start------------------------------------------------

	/**
	 * 判断OPPO手机手机是否有刘海
	 * 
	 * @param context
	 */
	public static boolean hasCutoutAtOppo(Context context) {
		// True when the package manager lists the OPPO heteromorphism feature; no reflection is
		// needed.
		boolean hasNotch = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		return hasNotch;
	}

	/**
	 * 获取OPPO Cutout的高度
	 */
	public static int getCutoutHeightAtOppo() {
		// A fixed 50, whatever the device or its density.
		return 50;
	}

	// ---------------------------OPPO
	// End------------------------------------------------

	// ---------------------------VIVO
	// Start------------------------------------------------

	/** 判断VIVO手机是否有刘海 */
	public static boolean hasCutoutAtVivo(Context context) {
		boolean ret = false;
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class FtFeature = classLoader.loadClass("com.util.FtFeature");
			Method get = FtFeature.getMethod("isFeatureSupport", int.class);
			// Any failure, including the class not being found, leaves ret false, and the
			// exception is dropped silently.
			ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
		} catch (Exception e) {
		}
		return ret;
	}

	/** 获取VIVO Cutout的高度 */
	public static int getCutoutHeightAtVivo(Context context) {
		// 32 dp converted to pixels, less 30; at density 3.0 that is 96 - 30 = 66.
		return dp2px(context, 32) - 30;
	}

	// ---------------------------Vivo
	// End-------------------------------------------------

	// ---------------------------XIAOMI
	// Start------------------------------------------------

	/*
	 * 判断XIAOMI 手机是否有刘海
	 */
	public static boolean hasCutoutAtXiaomi(Context mContext) {
		boolean ret = false;
		try {
			ClassLoader classLoader = mContext.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
			// 参数类型
			@SuppressWarnings("rawtypes")
			Class[] paramTypes = new Class[1];
			paramTypes[0] = String.class;
			// android.os.SystemProperties is hidden API, so get(String) is reached by reflection.
			Method get = SystemProperties.getMethod("get", paramTypes);
			// 参数
			Object[] params = new Object[1];
			params[0] = "ro.miui.notch";
			Object notch = get.invoke(SystemProperties, params);
			if (notch != null) {
				// Only the exact value "1" counts as a notch; an unset property or any other value
				// gives false.
				ret = "1".equals(notch);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 获取XIAOMI Cutout的高度
	 */
	public static int getCutoutHeightMiaomi(Context context) {
		int statusBarHeight = 0;
		try {
			// getIdentifier returns 0 when the framework has no such dimen, which leaves the
			// height at 0.
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			}
		} catch (Exception e) {
		}
		return statusBarHeight;
	}

	// ---------------------------XIAOMI
	// End------------------------------------------------

	public static int dp2px(Context context, int dp) {
		// The cast truncates toward zero, so 10 dp at density 2.75 is 27.5 and becomes 27.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest for non-negative input: 100 px at density
		// 3.0 is 33.33, plus 0.5 gives 33.83, which becomes 33.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 目前市面上有刘海的机器品牌 用于动态获取手机的品牌与判断，获取手机的品牌
	 */
	public static int getDeviceBrand() {
		// Matching is by substring on the trimmed, upper-cased brand, checked in this order.
		// "Xiaomi" becomes "XIAOMI" and yields 4, and anything unmatched yields 0.
		String brand = Build.BRAND.trim().toUpperCase();
		if (brand.contains("HUAWEI")) {
			return DEVICE_BRAND_HUAWEI;
		} else if (brand.contains("OPPO")) {
			return DEVICE_BRAND_OPPO;
		} else if (brand.contains("VIVO")) {
			return DEVICE_BRAND_VIVO;
		} else if (brand.contains("XIAOMI")) {
			return DEVICE_BRAND_XIAOMI;
		}
		return 0;
	}

	public static int GetDeviceCutout(Context context) {
		int cutout = 0;
		// XIAOMI and unrecognised brands take the default branch and give 0; the HUAWEI branch
		// also gives 0 whether or not a cutout is reported.
		switch (getDeviceBrand()) {
		case DEVICE_BRAND_OPPO: {
			if (hasCutoutAtOppo(context)) {
				cutout = getCutoutHeightAtOppo();
			}
			break;
		}
		case DEVICE_BRAND_HUAWEI: {
			if (hasCutoutAtHuawei(context)) {
				cutout = 0;
			}
			break;
		}
		case DEVICE_BRAND_VIVO: {
			if (hasCutoutAtVivo(context)) {
				cutout = getCutoutHeightAtVivo(context);
			}
			break;
		}
		default:
			cutout = 0;
		}
		return cutout;
	}

}
