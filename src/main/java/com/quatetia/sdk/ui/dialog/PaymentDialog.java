/*
 * Full-screen dialog that asks the server for a payment page URL and shows it in a
 * JavaScript-enabled WebView. show() opens the dialog and starts the payment request with this
 * dialog as its callback. A reply with resultCode 200 loads data.url, and any other reply or an
 * error goes through fail(). Both paths post to the main thread through handler before they touch
 * the WebView or the dialog. The failed flag tells the dismiss listener which outcome to report.
 */
package com.quatetia.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.network.HttpCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.RequestFactory;

import org.json.JSONObject;

/**
 * Other payment: asks the server for the payment page ("tpp") and shows it.
 */
public class PaymentDialog extends Dialog implements HttpCallback {

	public interface PaymentDialogListener {
		void onPaymentFailed(String errorMsg);

		void onOtherPaymentFinished();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PaymentParam paymentParam;
	private final WebView webView;
	private PaymentDialogListener listener;
	private boolean failed;

	public PaymentDialog(Activity activity, PaymentParam paymentParam) {
		super(activity);
		this.paymentParam = paymentParam;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal not caused by fail() counts as finished, including the user
				// closing the dialog.
				if (!failed && listener != null) {
					listener.onOtherPaymentFinished();
				}
			}
		});
	}

	public void setListener(PaymentDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		HttpRequest request = RequestFactory.createPaymentRequest(paymentParam);
		request.setHttpCallback(this);
		request.start();
	}

	@Override
	public void onStart(HttpRequest request) {
	}

	@Override
	public void onSuccess(HttpRequest request, JSONObject jsonObject) {
		// optInt gives 0 when resultCode is missing, so a reply without it is treated as a
		// failure.
		if (jsonObject.optInt("resultCode") != 200) {
			fail(jsonObject.optString("message"));
			return;
		}
		final JSONObject data = jsonObject.optJSONObject("data");
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(data == null ? "" : data.optString("url"));
			}
		});
	}

	@Override
	public void onError(HttpRequest request, Exception e) {
		// A null exception message becomes the text "null".
		fail(String.valueOf(e.getMessage()));
	}

	private void fail(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This is set before dismiss() so that the dismiss listener sees it and skips
				// onOtherPaymentFinished.
				failed = true;
				if (listener != null) {
					listener.onPaymentFailed(message);
				}
				dismiss();
			}
		});
	}
}
