/*
 * Passes resource loading progress and per-resource load errors to CountTimeReporter unchanged.
 */
package com.quatetia.sdk.track;

import com.quatetia.sdk.service.CountTimeReporter;

/**
 * 游戏资源加载统计
 */
public class ResourceLoadTracker {

	public static void onLoading(String resId, String resName, long resSize, long downloadedSize, float speed) {
		CountTimeReporter.report(resId, resName, resSize, downloadedSize, speed);
	}

	public static void onLoadError(String resId) {
		CountTimeReporter.reportCdnError(resId);
	}
}
