/*
 * Runs Google sign-in in three steps. login saves the listener and opens MainActivity with the
 * GoogleLogin action; startSignIn launches the sign-in intent from a given activity;
 * handleSignInResult passes the id token and email, or the ApiException status code, to that
 * listener. Because the listener is a shared field, login must come before handleSignInResult, and
 * a later login replaces the listener for any pending result.
 */
package com.quatetia.sdk.service;

import android.app.Activity;
import android.content.Intent;

import com.quatetia.sdk.ui.MainActivity;
import com.quatetia.sdk.utils.PaymentStore;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleLogin {

    private static class InstanceHolder {
        private static final GoogleLogin instance = new GoogleLogin();
    }

    public static GoogleLogin getInstance() {
        return InstanceHolder.instance;
    }

    public interface GoogleLoginListener {
        void onError(int errcode);
        void onSuccess(String accessToken, String email);
    }

    /**
     * Built on the first startSignIn call and reused afterwards, so later calls keep its options
     * even if the stored googleId changes.
     */
    private GoogleSignInClient client;
    private GoogleLoginListener listener;

    public void login(Activity activity, GoogleLoginListener listener) {
        this.listener = listener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("action", MainActivity.LoginAction.GoogleLogin.toString());
        activity.startActivity(intent);
    }

    public void startSignIn(Activity activity, int requestCode) {
        if (client == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(PaymentStore.getValue("googleId")).requestEmail().build();
            client = GoogleSignIn.getClient(activity, gso);
        }
        activity.startActivityForResult(client.getSignInIntent(),requestCode);
    }

    public void handleSignInResult(Intent data) {
        GoogleSignInAccount account;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in fails, and its status code is passed to
            // onError.
            account = task.getResult(ApiException.class);
            listener.onSuccess(account.getIdToken(), account.getEmail());
        } catch (ApiException e) {
            listener.onError(e.getStatusCode());
        }
    }

}
