// Stand-in for Play services' GoogleSignInAccount (not served by any registry). Sign-in is
// unavailable, so no account is ever created.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    private GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
