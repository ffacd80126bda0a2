/*
 * Starts a Facebook login in three steps: it logs out any current session, registers the caller's
 * callback on a shared CallbackManager, and opens MainActivity with the FBLogin action.
 * getCallbackManager creates that manager once, so every login registers on the same instance.
 */
package com.quatetia.sdk.service;

import android.content.Intent;

import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.ui.MainActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class FacebookLogin {

    private static class InstanceHolder {
        private static final FacebookLogin instance = new FacebookLogin();
    }

    public static FacebookLogin getInstance() {
        return InstanceHolder.instance;
    }

    private CallbackManager callbackManager;

    public void login(FacebookCallback<LoginResult> callback) {
        // Logging out first makes each login start without an earlier Facebook session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(getCallbackManager(), callback);
        Intent intent = new Intent(AppContext.getActivity(), MainActivity.class);
        intent.putExtra("action", MainActivity.LoginAction.FBLogin.toString());
        AppContext.getActivity().startActivity(intent);
    }

    public CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }
}
