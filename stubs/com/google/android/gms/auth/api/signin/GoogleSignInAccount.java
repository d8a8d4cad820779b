// Stand-in for Play services' GoogleSignInAccount (not served by any registry): the signed-in account,
// made only from an account that the device holds (see SignInActivity).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
