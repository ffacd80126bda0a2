/*
 * Callback that reports whether a permission request was granted or denied.
 */
package com.quatetia.sdk.permission;

public interface PermissionCallback {

	void onPermissionGranted();

	void onPermissionDenied();
}
