/*
 * Inline tip text: showTip sets the text and makes the view visible, and nothing here hides it
 * again.
 */
package com.quatetia.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SdkTipsTextView extends TextView {

	public SdkTipsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showTip(String tip) {
		setText(tip);
		setVisibility(VISIBLE);
	}
}
