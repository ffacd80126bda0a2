/*
 * Registration form inside the login dialog. bindViews finds the email and password fields and
 * wires the register button. The button's click checks the trimmed input and only then starts a
 * signup request. create inflates the layout and runs bindViews, which must happen before the view
 * is used.
 */
package com.quatetia.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quatetia.sdk.network.RequestFactory;

public class RegisterView extends BaseLinearLayout {

	private EditText emailEdit;
	private EditText passwdEdit;

	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindViews() {
		emailEdit = (EditText) findViewById(getViewId("account_edit"));
		passwdEdit = (EditText) findViewById(getViewId("passwd_edit"));
		findViewById(getViewId("btnRegister")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = emailEdit.getText().toString().trim();
				String passwd = passwdEdit.getText().toString().trim();
				// The checks run in order and only the first failure is shown. For example,
				// "user@mail" with "secret1" stops at the email format check and sends nothing.
				if (email.length() == 0) {
					showFieldError(emailEdit, getContext().getString(getStringId("quatetia_input_account")));
				} else if (!isValidEmail(email)) {
					showFieldError(emailEdit, getStringId("quatetia_email_format_error"));
				} else if (passwd.length() == 0) {
					showFieldError(passwdEdit, passwdEdit.getHint().toString());
				} else if (passwd.length() < 6) {
					showFieldError(passwdEdit, getStringId("quatetia_common_passwd_length_err"));
				} else {
					startRequest(RequestFactory.createSignupRequest(email, passwd));
				}
			}
		});
	}

	public static RegisterView create(Context context) {
		RegisterView registerView = (RegisterView) LayoutInflater.from(context).inflate(getLayoutId("quatetia_view_register"), null);
		registerView.bindViews();
		return registerView;
	}

	@Override
	public String getViewTitle() {
		return getContext().getString(getStringId("quatetia_register"));
	}
}
