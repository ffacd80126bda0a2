// Stand-in for Google Play services' GoogleSignInClient (Google sign-in service).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The requested options travel as extras "serverClientId" and "requestEmail". */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN")
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }
}
