// Stand-in for Play services' GoogleSignInApi (not served by any registry). Sign-in opens the stand-in
// screen SignInActivity, which answers with the device's first Google account or is cancelled when
// there is none; no account is made up. Sign-out succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInActivity.class);
    }

    /**
     * The account SignInActivity answered with; a result without one is unsuccessful.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_EMAIL);
        if (email == null) {
            return new GoogleSignInResult(new Status(ConnectionResult.SIGN_IN_REQUIRED), null);
        }
        return new GoogleSignInResult(new Status(ConnectionResult.SUCCESS), new GoogleSignInAccount(email));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(ConnectionResult.SUCCESS));
    }
}
