/*
 * Process-wide singleton that keeps the stack of views inside the login dialog. All but the top
 * view are hidden in one shared container, and the top view's title is mirrored into a label.
 * attach binds the dialog, container, title and loading views and empties the stack. showView
 * pushes, back pops, and dismiss closes the dialog and drops every reference. Each change runs as
 * a main-thread Runnable, so the stack needs no lock, and changes posted from one thread apply in
 * the order they were posted.
 */
package com.quatetia.sdk.ui.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetia.sdk.ui.dialog.LoginDialog;
import com.quatetia.sdk.ui.view.NavigableView;

import java.util.Stack;

/**
 * The stack of views in the login dialog. Callers may be request threads, so every change is
 * posted to the main thread (a view that goes back stays attached until its click has finished).
 */
public class ViewNavigator {

	/**
	 * The instance is created when getInstance first loads this holder, and class initialisation
	 * makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		private static final ViewNavigator instance = new ViewNavigator();
	}

	public static ViewNavigator getInstance() {
		return SingletonHolder.instance;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Stack<NavigableView> views = new Stack<NavigableView>();
	private LoginDialog dialog;
	private ViewGroup container;
	private TextView titleView;
	private View loadingView;

	private ViewNavigator() {
	}

	public void attach(final LoginDialog dialog, final ViewGroup container, final TextView titleView, final View loadingView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				views.clear();
				ViewNavigator.this.dialog = dialog;
				ViewNavigator.this.container = container;
				ViewNavigator.this.titleView = titleView;
				ViewNavigator.this.loadingView = loadingView;
			}
		});
	}

	public void showView(final NavigableView view) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// After dismiss, or before attach has run, container is null and the view is
				// dropped.
				if (container == null || view == null) return;
				if (!views.isEmpty()) {
					((View) views.peek()).setVisibility(View.GONE);
				}
				views.push(view);
				container.addView((View) view, view.getSdkViewLayoutParams());
				showTitle();
			}
		});
	}

	public void back(Context context) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This keeps at least one view on the stack and never pops a root view: with one
				// view, or with a root view on top, back does nothing.
				if (views.size() < 2 || views.peek().isRootView()) return;
				container.removeView((View) views.pop());
				((View) views.peek()).setVisibility(View.VISIBLE);
				showTitle();
			}
		});
	}

	public void showLoading() {
		setLoadingVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		setLoadingVisibility(View.GONE);
	}

	private void setLoadingVisibility(final int visibility) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingView != null) {
					loadingView.setVisibility(visibility);
				}
			}
		});
	}

	public void dismiss() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				views.clear();
				dialog = null;
				container = null;
				titleView = null;
				loadingView = null;
			}
		});
	}

	private void showTitle() {
		String title = views.peek().getViewTitle();
		titleView.setText(title);
		// A null title hides the label, while an empty string still shows it.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}
}
