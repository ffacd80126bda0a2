// Stand-in for Google Play services' GoogleSignIn (Google sign-in service).
// A sign-in answers ApiException 12501 (cancelled) unless a test has called setTestAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private static GoogleSignInAccount testAccount;

    /** Test hook: the account the next sign-ins answer with; a null idToken makes them cancel again. */
    public static void setTestAccount(String idToken, String email) {
        testAccount = idToken == null ? null : new GoogleSignInAccount(idToken, email);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (testAccount == null) {
            return new Task<>(null, new ApiException(12501));
        }
        return new Task<>(testAccount, null);
    }
}
