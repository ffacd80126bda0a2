/*
 * Full-screen dialog that stacks a close label above a WebView in a vertical layout and shows data
 * handed to it. The constructor builds the whole view tree. setShowClose hides or shows the label.
 * loadData both fills the WebView and shows the dialog, so callers need no separate show call.
 */
package com.quatetia.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetia.sdk.utils.ResourceIds;

/**
 * Notice from the server config, shown in a WebView.
 */
public class NoticeDialog extends Dialog {

	private WebView webView;
	private TextView closeView;

	public NoticeDialog(Activity activity) {
		super(activity);
		// This has to run before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		closeView = new TextView(activity);
		closeView.setText(ResourceIds.stringId("quatetia_close"));
		closeView.setBackgroundColor(activity.getResources().getColor(ResourceIds.colorId("quatetia_button")));
		closeView.setTextColor(activity.getResources().getColor(ResourceIds.colorId("quatetia_button_text")));
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(closeView);
		webView = new WebView(activity);
		root.addView(webView);
		setContentView(root);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setShowClose(boolean showClose) {
		// GONE rather than INVISIBLE, so the WebView moves up into the label's space.
		closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
	}

	public void loadData(String data, String mimeType, String encoding) {
		webView.loadData(data, mimeType, encoding);
		show();
	}
}
