/*
 * Resolves resource ids by name and type in the app's own package through the current context.
 * getIdentifier returns 0 when no such resource exists, so a misspelt name fails only where the id
 * is used.
 */
package com.quatetia.sdk.utils;

import android.content.Context;

import com.quatetia.sdk.base.AppContext;

/**
 * 按名称查找应用包内的资源 id
 */
public class ResourceIds {

	public static int stringId(String name) {
		return getId(name, "string");
	}

	public static int viewId(String name) {
		return getId(name, "id");
	}

	public static int layoutId(String name) {
		return getId(name, "layout");
	}

	public static int colorId(String name) {
		return getId(name, "color");
	}

	private static int getId(String name, String type) {
		Context context = AppContext.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
