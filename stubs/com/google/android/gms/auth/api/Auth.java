// Stand-in for Play services' auth.api.Auth (not served by any registry): the Google sign-in API and
// its entry points. Sign-in is unavailable (see GoogleSignInApi).
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.c;

public class Auth {

    /**
     * In this stub the client builder and key are only handed on, and a_2 keeps just the name, so
     * no sign-in client is ever built, unlike Play services.
     */
    public static final a_2<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new a_2<>("Auth.GOOGLE_SIGN_IN_API",
            new a_2.a_3<com.google.android.gms.signin.internal.a_2, GoogleSignInOptions>() {
                @Override
                public com.google.android.gms.signin.internal.a_2 a(Context context, Looper looper,
                        com.google.android.gms.common.internal.c clientSettings, GoogleSignInOptions options,
                        c.b_2 connectedListener, c.c_2 connectionFailedListener) {
                    return new com.google.android.gms.signin.internal.a_2(context, looper, clientSettings,
                            connectedListener, connectionFailedListener);
                }
            }, new a_2.g<com.google.android.gms.signin.internal.a_2>());

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
