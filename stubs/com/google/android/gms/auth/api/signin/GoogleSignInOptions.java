// Stand-in for Play services' GoogleSignInOptions (not served by any registry): what a sign-in asks
// for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.a_2;

public class GoogleSignInOptions implements a_2.d.e {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    /**
     * This stub keeps only whether the email was asked for, while Play services' options also hold
     * the requested scopes.
     */
    private final boolean emailRequested;

    private GoogleSignInOptions(boolean emailRequested) {
        this.emailRequested = emailRequested;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{emailRequested=" + emailRequested + "}";
    }

    public static class Builder {
        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            emailRequested = options.emailRequested;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested);
        }
    }
}
