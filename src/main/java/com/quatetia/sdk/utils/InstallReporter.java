/*
 * Reports an install conversion through the Google Ads conversion library when the server config
 * holds both adwid and adwlabel. If either one is missing or empty, nothing is sent.
 */
package com.quatetia.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

/**
 * 安装转化上报 (不可重复)
 */
public class InstallReporter {

	public static void report(Context context) {
		String adwid = PaymentStore.getValue("adwid");
		String adwlabel = PaymentStore.getValue("adwlabel");
		if (!TextUtils.isEmpty(adwid) && !TextUtils.isEmpty(adwlabel)) {
			AdWordsConversionReporter.reportWithConversionId(context, adwid, adwlabel, "0", false);
		}
	}
}
