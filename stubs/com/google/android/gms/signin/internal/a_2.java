// Stand-in for Play services' sign-in client (SignInClientImpl; not served by any registry), under the
// shortened name app/signin uses. Play services are not present, so the client never connects.
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Looper;

public class a_2 implements com.google.android.gms.common.api.a_2.f {

    public a_2(Context context, Looper looper, com.google.android.gms.common.internal.c clientSettings,
            com.google.android.gms.common.api.c.b_2 connectedListener,
            com.google.android.gms.common.api.c.c_2 connectionFailedListener) {
    }
}
