/*
 * Builds the client for the public sign-in API entry.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class SignInClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f a(Context context, Looper looper,
            com.google.android.gms.common.internal.c clientSettings, Object extras,
            com.google.android.gms.common.api.c.b_2 connectedListener,
            com.google.android.gms.common.api.c.c_2 connectionFailedListener) {
        // The extras are cast to SignInOptions, so non-null extras of another type throw
        // ClassCastException, and null falls back to the default options.
        SignInOptions signInOptions = (SignInOptions) extras;
        if (signInOptions == null) {
            signInOptions = SignInOptions.DEFAULT_OPTIONS;
        }
        // The client receives the context, looper, client settings and the two connection
        // listeners.
        return new com.google.android.gms.signin.internal.a_2(context, looper, clientSettings, connectedListener, connectionFailedListener);
    }
}
