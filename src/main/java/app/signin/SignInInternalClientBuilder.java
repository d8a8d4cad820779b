/*
 * Client builder for the internal sign-in API entry; it never produces a client.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class SignInInternalClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f a(Context context, Looper looper,
            com.google.android.gms.common.internal.c clientSettings, Object extras,
            com.google.android.gms.common.api.c.b_2 connectedListener,
            com.google.android.gms.common.api.c.c_2 connectionFailedListener) {
        // Every build attempt throws NoSuchMethodError, which is an Error, so a catch (Exception)
        // block will not stop it.
        throw new NoSuchMethodError();
    }
}
