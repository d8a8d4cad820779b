// Stand-in for Play services' sign-in screen (not served by any registry). It shows nothing: it answers
// at once with the device's first Google account (AccountManager, type com.google) as the signed-in
// account, or with RESULT_CANCELED when the device has none. No account is made up.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {

    static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, accounts[0].name));
        }
        finish();
    }
}
