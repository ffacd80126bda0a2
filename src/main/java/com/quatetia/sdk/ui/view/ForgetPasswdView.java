/*
 * Shows the forgot-password form: bindViews fills in the message text, validates the typed email
 * and sends a password-reset request through the inherited startRequest. The success timestamp is
 * kept in PaymentStore under the email itself, so once a reset succeeds that email is refused for
 * an hour. A successful response reaches the base onSuccess, and the overridden handleLoginData
 * records the time, leaves this view and opens a message view with the email highlighted, without
 * logging a user in. Ten taps on the message text, each within a second of the last, set
 * LogConfig.debugEnabled.
 */
package com.quatetia.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.base.LogConfig;
import com.quatetia.sdk.network.RequestFactory;
import com.quatetia.sdk.utils.Logger;
import com.quatetia.sdk.utils.PaymentStore;
import com.quatetia.sdk.utils.ResourceIds;

import org.json.JSONObject;

public class ForgetPasswdView extends BaseLinearLayout {
	private EditText emailEdit;
	public ForgetPasswdView() {
		super(AppContext.getActivity());
	}

	public ForgetPasswdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ForgetPasswdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForgetPasswdView(Context context) {
		super(context);
	}

	@Override
	public void bindViews() {
		TextView textMes = (TextView) findViewById(ResourceIds.viewId("text_mes"));
		// The message string resource is formatted with LogConfig.logTag.
		textMes.setText(String.format(getResources().getString(ResourceIds.stringId("quatetia_find_pwd_message")), LogConfig.logTag));
		emailEdit = (EditText) findViewById(ResourceIds.viewId("account_edit"));
		TextView btnForgetPw = (TextView) findViewById(ResourceIds.viewId("btnForgetPw"));
		btnForgetPw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = emailEdit.getText().toString().trim();
				if (email == null || email.length() == 0) {
					showFieldError(emailEdit, emailEdit.getHint().toString());
					return;
				} else if (!isValidEmail(email)) {
					showFieldError(emailEdit, getStringId("quatetia_email_format_error"));
					return;
				} else {
					// 3600000 ms is one hour.
					final int intervalLimit = 3600000;//the time interval you must wait after asking for a retrieval of your forgotten password
					// Each address has its own timestamp, and 0 means none is stored. Example:
					// stored 1,000,000 and now 2,800,000 gives a difference of 1,800,000, under
					// 3,600,000, so the tip is shown and no request is sent.
					long lastAskedTime = PaymentStore.getLong(email, 0L);
					if(lastAskedTime > 0 && (System.currentTimeMillis() - lastAskedTime) < intervalLimit) {
						showTipResId(getStringId("quatetia_forget_pw_tips"));
						return;
					} else {
						startRequest(RequestFactory.createPasswordResetRequest(email));
					}
				}

			}
		});
		textMes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log("Click");
				// Each tap restarts a one-second timer on the SDK handler, so resetClickTask
				// checks the count only after tapping pauses.
				clickCount++;
				Handler handler = QuatetiaSDK.getInstance().getHandler();
				handler.removeCallbacks(resetClickTask);
				handler.postDelayed(resetClickTask, 1000);
			}
		});
	}
	private int clickCount = 0;//点击日志调试开关的次数
	
	/**
	 * Exactly ten taps turns debug on and leaves the count at 10, so a later tap makes 11 and the
	 * next check resets it; any other count resets to zero.
	 */
	private Runnable resetClickTask = new Runnable() {
		@Override
		public void run() {
			if(clickCount == 10) {
				Toast.makeText(AppContext.getContext(), "已开启打点调试", Toast.LENGTH_SHORT).show();
				LogConfig.debugEnabled = true;
			} else {
				clickCount = 0;
			}
		}
	};
	
	/**
	 * A null context gives null; otherwise the layout is inflated, cast and bound.
	 */
	public static ForgetPasswdView create(Context context) {
		ForgetPasswdView forgetPasswdView = null;
		if(context != null) {
			forgetPasswdView = (ForgetPasswdView)LayoutInflater.from(context).inflate(getLayoutId("quatetia_view_forget_pw"), null);
			forgetPasswdView.bindViews();
		}
		return forgetPasswdView;
	}
	
	@Override
	public void handleLoginData(JSONObject data) {
		
		// The trimmed field text is the PaymentStore key, and the timestamp saved here starts the
		// one-hour wait that the click handler checks.
		String email = emailEdit.getText().toString().trim();
		
		PaymentStore.putLong(email, System.currentTimeMillis());
		
		// The colour span starts where the email first appears in the formatted message and covers
		// exactly its characters.
		SpannableString messageInfo = new SpannableString(getContext().getString(ResourceIds.stringId("quatetia_to_email"), emailEdit.getText().toString()));
		int fromIndex = messageInfo.toString().indexOf(email);
		messageInfo.setSpan(
				new ForegroundColorSpan(Color.parseColor("#20a3b3")), fromIndex, fromIndex + email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// goBack removes this form before the message view is shown, and the field is cleared
		// after that.
		goBack();
		navigateTo(SdkMessageView.create(getContext(), null, messageInfo));
		emailEdit.setText("");
	}
	
	/**
	 * Replaces the base class's null title with a string resource.
	 */
	@Override
	public String getViewTitle() {
		return getContext().getString(ResourceIds.stringId("quatetia_find_pwd"));
	}
}
