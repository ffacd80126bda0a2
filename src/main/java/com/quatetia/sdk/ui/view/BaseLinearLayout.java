/*
 * Base class for the SDK's full-screen views. It provides resource-id lookups, navigation through
 * the ViewNavigator singleton, feedback (tip text, toast, dialog, field warnings) and the shared
 * login flow. Subclasses pass an HttpRequest to startRequest, which registers this view as the
 * callback. onStart shows the loader, onError hides it and shows a generic tip, and onSuccess
 * reads resultCode and either hands the data to handleLoginData or shows the server message.
 * handleLoginData stores the user, notifies the listener and analytics, dismisses the navigator
 * after 300 ms and starts the heartbeat. Subclasses override it to reuse this response path for
 * other requests.
 */
package com.quatetia.sdk.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.base.LogConfig;
import com.quatetia.sdk.service.FacebookLogin;
import com.quatetia.sdk.service.GoogleLogin;
import com.quatetia.sdk.service.HeartbeatManager;
import com.quatetia.sdk.payment.AnalyticsManager;
import com.quatetia.sdk.network.HttpCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.RequestFactory;
import com.quatetia.sdk.ui.navigation.ViewNavigator;
import com.quatetia.sdk.utils.DialogUtils;
import com.quatetia.sdk.utils.Logger;
import com.quatetia.sdk.utils.ResourceIds;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseLinearLayout extends LinearLayout implements HttpCallback,NavigableView {

	private SdkTipsTextView tipsView;
	
	public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	public LayoutParams getSdkViewLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public boolean hasActiveChildView() {
		boolean hasActiveChildView = false;
		// The last child is treated as the top view and asked recursively; with one child or none
		// there is nothing stacked above.
		if(getChildCount() > 1) {
			View topView = getChildAt(getChildCount() - 1);
			if(topView instanceof NavigableView) {
				hasActiveChildView = ((NavigableView)topView).hasActiveChildView();
			}
		}
		return hasActiveChildView;
	}
	
	/**
	 * Empty hook; subclasses look up their child views and attach listeners here, and their create
	 * factories call it after inflation.
	 */
	public void bindViews() {
		
	}
	
	protected void navigateTo(NavigableView view) {
		ViewNavigator.getInstance().showView(view);
	}
	
	protected void goBack() {
		ViewNavigator.getInstance().back(getContext());
	}
	
	public String getViewTitle() {
		return null;
	}
	
	@Override
	public boolean isRootView() {
		return false;
	}
	
	/**
	 * Posts through the view's handler so the update runs on the UI thread. The tips view is found
	 * by tag once and cached; a layout without one falls back to a toast.
	 */
	protected void showTip(final String message) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(tipsView == null) {
					tipsView = (SdkTipsTextView)findViewWithTag("122454124");
				}
				if(tipsView != null) {
				    tipsView.showTip(message);
				} else {
					showToast(message);
				}
			}
		});
	}
	
	/**
	 * Builds the dialog on the activity from AppContext, titled with LogConfig.logTag; its done
	 * button only closes it.
	 */
	protected void showDialog(final String message) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppContext.getActivity();
				AlertDialog.Builder dialog = DialogUtils.createDialogBuilder(activity, LogConfig.logTag, message);
				
				dialog.setPositiveButton(activity.getString(ResourceIds.stringId("quatetia_btn_done")), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 
					}
				});
				dialog.show();
			}
		});
	}
	protected void showToast(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	protected void showTipResId(int res) {
		showTip(getContext().getResources().getString(res));
	}
	
	/**
	 * Only a field whose direct parent is a WarningLinearLayout gets a warning; any other field is
	 * skipped.
	 */
	protected void showFieldWarning(EditText editText) {
		if(editText == null || !(editText.getParent() instanceof WarningLinearLayout)) return;
		((WarningLinearLayout)(editText.getParent())).showWarning();
	}
	
	public boolean isValidEmail(String email) {
		boolean validEmail = false;
		try {
			validEmail = Pattern.compile(".*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$").matcher(email).matches();
		} catch(Exception e) {}
		return validEmail;
	}
	
	protected static int getLayoutId(String name){
		return ResourceIds.layoutId(name);
	}
	
	protected static int getViewId(String name){
		return ResourceIds.viewId(name);
	}
	
	protected static int getStringId(String name){
		return ResourceIds.stringId(name);
	}
	
	protected static int getColorId(String name) {
		return ResourceIds.colorId(name);
	}
	
	 public enum LoginPlatform{
		 facebook,
		 google
	 }
	
	/**
	 * A null request is ignored; the callback is set before start so that onStart and the result
	 * reach this view.
	 */
	protected void startRequest(HttpRequest request) {
		if(request != null) {
		    request.setHttpCallback(this);
		    request.start();
		}
	}

	protected void loginWith(LoginPlatform platform){
		if(platform == LoginPlatform.facebook){
			loginFacebook();
		}else if(platform == LoginPlatform.google){
			loginGoogle();
		}
	}

	/**
	 * Login runs only when the Facebook SDK is initialised with a non-empty application id;
	 * otherwise a log line is all that happens. On success the access token is sent as a
	 * third-party request and the profile is fetched.
	 */
	protected void loginFacebook(){
		if(FacebookSdk.isInitialized() && FacebookSdk.getApplicationId() != null && FacebookSdk.getApplicationId().length() != 0){
			FacebookLogin.getInstance().login(new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult result) {
					onLoginResult(result);
				}
				public void onLoginResult(LoginResult result){
					startRequest(RequestFactory.createThirdPartyRequest(LoginPlatform.facebook.toString(), result.getAccessToken().getToken()));
					Profile.fetchProfileForCurrentAccessToken();
				}

				@Override
				public void onCancel() {
					Logger.log("Facebook Login onCancel");
				}

				@Override
				public void onError(FacebookException error) {
					error.printStackTrace();
					Logger.log("Facebook Login onError");
				}
			});
		}else{
			Logger.log("FacebookSdk.isInitialized() ==" + FacebookSdk.isInitialized());
		}
	}

	protected void loginGoogle(){
		// The loader is hidden on both Google outcomes; a success then sends the idToken as a
		// third-party request, whose onStart shows the loader again.
		ViewNavigator.getInstance().showLoading();
		GoogleLogin.getInstance().login(AppContext.getActivity(),new GoogleLogin.GoogleLoginListener(){

			@Override
			public void onSuccess(String idToken, String email) {
				ViewNavigator.getInstance().hideLoading();
				Logger.log("Google Login OnSuccess");
				startRequest(RequestFactory.createThirdPartyRequest(LoginPlatform.google.toString(), idToken));
			}

			@Override
			public void onError(int errorCode) {
				ViewNavigator.getInstance().hideLoading();
				Logger.log("Google Login onFail "+errorCode);


			}
		});
	}
	@Override
	public void onStart(HttpRequest request) {
		ViewNavigator.getInstance().showLoading();
	}

	@Override
	public void onError(HttpRequest request, Exception exception) {
		ViewNavigator.getInstance().hideLoading();
		// A JSONException appends " -1" to the generic message, which sets a malformed response
		// apart from other failures.
		showTip(getContext().getResources().getString(getStringId("quatetia_err_unknown")) + ((exception instanceof JSONException) ? " -1" : ""));
	}
	
	public void showFieldError(EditText editText, String text) {
		showTip(text);
		showFieldWarning(editText);
	}
	
	public void showFieldError(EditText editText, int resId) {
		showTipResId(resId);
		showFieldWarning(editText);
	}
	
	@Override
	public void onSuccess(HttpRequest request, JSONObject jsonObject) {
		try {
			ViewNavigator.getInstance().hideLoading();
			
			// A missing resultCode throws and goes to onError like a network failure. 200 logs the
			// user in; 40009 also logs in and then shows the server message in a dialog; any other
			// code shows the first entry of a data array when present, else the message field.
			int resultCode = jsonObject.getInt("resultCode");
			if(resultCode == 200) {
				JSONObject data = jsonObject.optJSONObject("data");
				handleLoginData(data);
			} else {
				String message = jsonObject.optString("message");
				if(resultCode == 40009) {
					JSONObject data = jsonObject.optJSONObject("data");
					handleLoginData(data);
					showDialog(message);
				} else {
					JSONArray data = jsonObject.optJSONArray("data");
					if(data != null && data.length() > 0) {
						message = data.getString(0);
					}
					showError(resultCode, message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError(request, e);
		}
	}
	
	public void handleLoginData(JSONObject data) {
		SdkUser user = new SdkUser(data);
		AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
		analyticsManager.setUser(user);
		
		onLoginSuccess(user);
		
		// The navigator is dismissed 300 ms later, after the listener and analytics calls above
		// have run.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewNavigator.getInstance().dismiss();
			}
		},300L);

		QuatetiaSDK.getInstance().showNoticeDialog();

		HeartbeatManager.getInstance().start();
	}
	
	protected void showError(int errCode, String message) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Messages longer than 12 characters open a dialog and shorter ones go to the tip
				// line. Example: "Wrong password" has 14 characters and opens a dialog.
				if(message.length() > 12){
					showDialog(message);
				} else {
					showTip(message);
				}
			}
		});
	}

	protected void onLoginSuccess(SdkUser user){
		// The account listener is notified only when one is set and the user is non-null.
		if(QuatetiaSDK.getInstance().getAccountListener() != null &&  user != null){
			QuatetiaSDK.getInstance().getAccountListener().didLoginSuccess(user);
		}

		// An isRegister value of 1 reports "register" and any other value reports "login". The
		// same event name, account id and email go to both the Facebook event log and AppsFlyer.
		String event = "login";
		if(user.getIsRegister() == 1){
			event = "register";
		}

		Map<String, Object> parms = new HashMap<>();
		parms.put("af_param_1",user.getAccountId());
		parms.put("af_param_2",user.getEmail());
		Bundle bundle = new Bundle();
		bundle.putString("accountId", user.getAccountId());
		bundle.putString("email",user.getEmail());
		AnalyticsManager.getInstance().logFacebookEvent(event,bundle);
		AppsFlyerLib.getInstance().trackEvent(AppContext.getContext(),event,parms);
	}
}
