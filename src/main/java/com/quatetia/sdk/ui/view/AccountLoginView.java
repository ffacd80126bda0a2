/*
 * Builds the root login screen: bindViews wires the account and password fields and the sign-in,
 * register, forgot-password, guest and third-party buttons, then prefills the account with the
 * last user that AnalyticsManager kept. A prefilled user sets hasSavedLogin. While that flag is
 * set, the login button sends a token request with the saved account id and token and skips field
 * validation. Changing the account to another value or focusing the password field clears the flag
 * and empties the password. Every request goes through the inherited startRequest, so responses
 * arrive in BaseLinearLayout's HttpCallback methods. Instances come from create, which inflates
 * the layout and then calls bindViews.
 */
package com.quatetia.sdk.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.payment.AnalyticsManager;
import com.quatetia.sdk.network.RequestFactory;
import com.quatetia.sdk.utils.PaymentStore;
import com.quatetia.sdk.utils.ResourceIds;

public class AccountLoginView extends BaseLinearLayout {
	
	private int loginState = 0;
	/**
	 * True while the form shows the saved user, so the login button reuses that user's token; any
	 * account text that differs from the saved email clears it, and so does focusing the password
	 * field.
	 */
	private boolean hasSavedLogin;
	private EditText accountEdit;
	private EditText passwdEdit;
	/**
	 * The user loaded at the end of bindViews; it is read only while hasSavedLogin is set.
	 */
	private SdkUser savedUser;
	
	
	/**
	 * Takes its context from AppContext.getActivity() instead of a caller-supplied one.
	 */
	public AccountLoginView() {
		super(AppContext.getActivity());
	}
	
	public AccountLoginView(Context context) {
		super(context);
	}

	public AccountLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AccountLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindViews() {
		accountEdit = (EditText) findViewById(getViewId("account_edit")); 
		accountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = accountEdit.getText().toString().trim();
				// isShown() keeps a hidden view from raising the account error tip when it loses
				// focus.
				if(isShown() && !hasFocus) {
					isValidAccount(account);
				}
			}
		});
		accountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String account = accountEdit.getText().toString().trim();
				if(hasSavedLogin && !savedUser.getEmail().equals(account)) {
					hasSavedLogin = false;
					passwdEdit.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		passwdEdit = (EditText)findViewById(getViewId("passwd_edit")); 
		passwdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the password signals the user will type one, so the saved-token path is
				// abandoned and the field emptied.
				if(hasFocus) {
					if(hasSavedLogin) {
						hasSavedLogin = false;
						passwdEdit.setText("");
					}
				}
			}
		});
		
		passwdEdit.setTypeface(Typeface.DEFAULT);
		SdkTipsTextView loginBtn = (SdkTipsTextView)findViewById(ResourceIds.viewId("btnLogin"));
		loginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The saved-token path bypasses validation; the savedUser null check covers the
				// flag being set without a user.
				if(hasSavedLogin && savedUser != null) {
					startRequest(RequestFactory.createTokenRequest(savedUser.getAccountId(), savedUser.getToken()));
					return;
				}
				String account = accountEdit.getText().toString().trim();
				// The account is checked before the password, so only the first failing field
				// shows a tip and a warning.
				if(!isValidAccount(account)) return;
				String passwd = passwdEdit.getText().toString().trim();
				if(!isValidPasswd(passwd)) return;
				
				startRequest(RequestFactory.createSigninRequest(account, passwd));
			}
		});
		
		findViewById(getViewId("btnLoginViewRegister")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				navigateTo(RegisterView.create(getContext()));
			}
		});

		findViewById(getViewId("btnLoginViewForgetPw")).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				navigateTo(ForgetPasswdView.create(getContext()));
			}
		});

		findViewById(getViewId("btnQuickLogin")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startRequest(RequestFactory.createGuestRequest());
			}
		});

		// The Facebook button is wired only when PaymentStore holds a Facebook id; otherwise it is
		// hidden with GONE.
		if (!TextUtils.isEmpty(PaymentStore.getString("FBid"))) {
			findViewById(getViewId("btnFbLogin")).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loginWith(LoginPlatform.facebook);
				}
			});
		} else {
			findViewById(getViewId("btnFbLogin")).setVisibility(View.GONE);
		}

		// Unlike the Facebook button, the Google button may be absent from the layout, hence the
		// null check.
		View googleLogin = findViewById(getViewId("btnGoogleLogin"));
		if (googleLogin != null) {
			if (TextUtils.isEmpty(PaymentStore.getString("googleId"))) {
				googleLogin.setVisibility(View.GONE);
			} else {
				googleLogin.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loginWith(LoginPlatform.google);
					}
				});
			}
		}
		
		// The flag is set before setText, which fires the TextWatcher; because the text equals the
		// saved email, the watcher leaves the flag set.
		AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
		SdkUser user = analyticsManager.loadLastUser();
		if(user != null && user.getEmail() !=null && user.getEmail().length() > 0) {
			savedUser = user;
			hasSavedLogin = true;
			accountEdit.setText(savedUser.getEmail());
		}
	}
	
	/**
	 * Empty input reuses the field's hint as the tip text; otherwise at least 6 characters are
	 * required after trimming.
	 */
	private boolean isValidPasswd(String passwd) {
		if(passwd == null || passwd.length() == 0) {
			showFieldError(passwdEdit, passwdEdit.getHint().toString());
			return false;
		} else if(passwd.length() < 6) {
			showFieldError(passwdEdit, getStringId(("quatetia_common_passwd_length_err")));
			return false;
		}
		return true;
	}
	

	/**
	 * Empty input and a failed isValidEmail each show their own tip and mark the account field.
	 */
	private boolean isValidAccount(String account) {
		if(account == null || account.length() == 0) {
			showFieldError(accountEdit, getContext().getString(ResourceIds.stringId("quatetia_input_account")));
			return false;
		} else if(!isValidEmail(account)) {
			showFieldError(accountEdit, getStringId("quatetia_email_format_error"));
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null for a null context; the layout root must be an AccountLoginView for the cast,
	 * and inflation alone attaches no listeners, so bindViews is called here.
	 */
	public static AccountLoginView create(Context context) {
		AccountLoginView loginView = null;
		if(context != null) {
			loginView = (AccountLoginView)LayoutInflater.from(context).inflate(getLayoutId("quatetia_view_login"), null);
			loginView.bindViews();
		}
		return loginView;
	}
	
	@Override
	public boolean isRootView() {
		return true;
	}
}
