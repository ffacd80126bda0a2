package com.quatetia.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quatetia.sdk.utils.ResourceIds;

/**
 * Frame of an input field; turns red when the field holds a wrong value.
 */
public class WarningLinearLayout extends LinearLayout {

	public WarningLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showWarning() {
		setBackgroundColor(getResources().getColor(ResourceIds.colorId("quatetia_warning")));
	}
}
