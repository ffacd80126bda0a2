/*
 * Message screen for the login dialog. create inflates the layout, stores the title and sets the
 * message text. The OK button calls goBack on this view.
 */
package com.quatetia.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a message; its button goes back to the previous view.
 */
public class SdkMessageView extends BaseLinearLayout {

	private String title;

	public SdkMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static SdkMessageView create(Context context, String title, CharSequence message) {
		final SdkMessageView messageView = (SdkMessageView) LayoutInflater.from(context).inflate(getLayoutId("quatetia_view_message"), null);
		// The title is kept for getViewTitle, which ViewNavigator reads when this view is pushed
		// or uncovered.
		messageView.title = title;
		((TextView) messageView.findViewById(getViewId("message_text"))).setText(message);
		messageView.findViewById(getViewId("btnMessageOk")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messageView.goBack();
			}
		});
		return messageView;
	}

	@Override
	public String getViewTitle() {
		// This may be null, in which case ViewNavigator hides the title label.
		return title;
	}
}
