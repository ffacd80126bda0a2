package com.quatetia.sdk.ui.view;

import android.widget.LinearLayout;

/**
 * A view shown by ViewNavigator in the login dialog.
 */
public interface NavigableView {

	LinearLayout.LayoutParams getSdkViewLayoutParams();

	boolean hasActiveChildView();

	boolean isRootView();

	String getViewTitle();
}
