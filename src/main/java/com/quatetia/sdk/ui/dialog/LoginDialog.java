/*
 * Builds the dialog layout in code: a centred title above a frame in which the content container
 * and a hidden, centred progress bar overlap. All three are handed to the ViewNavigator singleton,
 * and AccountLoginView is shown first.
 */
package com.quatetia.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatetia.sdk.ui.navigation.ViewNavigator;
import com.quatetia.sdk.ui.view.AccountLoginView;

/**
 * Login dialog: a title, the views of ViewNavigator and a loading indicator over them.
 */
public class LoginDialog extends Dialog {

	public LoginDialog(Activity activity) {
		super(activity);
		// This must come before setContentView, because Android rejects requestWindowFeature once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);
		FrameLayout frame = new FrameLayout(activity);
		FrameLayout container = new FrameLayout(activity);
		frame.addView(container);
		ProgressBar loadingView = new ProgressBar(activity);
		loadingView.setVisibility(View.GONE);
		// The progress bar is added after the container, so it draws on top of the current view
		// when made visible.
		frame.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(frame);
		setContentView(root);

		// The navigator is attached to these views before it is given the first view.
		ViewNavigator.getInstance().attach(this, container, titleView, loadingView);
		ViewNavigator.getInstance().showView(AccountLoginView.create(activity));
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never cancels the dialog here; ViewNavigator.back alone
		// decides what happens.
		ViewNavigator.getInstance().back(getContext());
	}
}
