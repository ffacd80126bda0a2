// Stand-in for the Facebook SDK's LoginManager (Facebook sign-in service).
// A login answers onCancel unless a test has called setTestAccount.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final int REQUEST_CODE = 64206;

    private static String testToken;

    private static class InstanceHolder {
        private static final LoginManager instance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.instance;
    }

    /** Test hook: the account token the next logins answer with; null makes them cancel again. */
    public static void setTestAccount(String token) {
        testToken = token;
    }

    /** The stand-in keeps no session, so there is nothing to end. */
    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.Impl.Handler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && testToken != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(testToken)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }
}
