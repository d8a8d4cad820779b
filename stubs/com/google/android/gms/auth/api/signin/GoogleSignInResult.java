// Stand-in for Play services' GoogleSignInResult (not served by any registry): always unsuccessful,
// never holding an account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    private final Status status;

    public GoogleSignInResult(Status status) {
        this.status = status;
    }

    /**
     * Null: sign-in is unavailable, so there is never an account.
     */
    public GoogleSignInAccount getSignInAccount() {
        return null;
    }

    @Override
    public String toString() {
        return "GoogleSignInResult{" + status + "}";
    }
}
