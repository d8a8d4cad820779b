// Stand-in for Play services' Api and its nested types (not served by any registry), under the
// shortened names app/signin and the sign-in stand-ins use: a_2 = Api, a_3 = AbstractClientBuilder,
// g = ClientKey, f = Client, d = ApiOptions, d.e = ApiOptions.Optional.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

public class a_2<O> {

    private final String name;

    /**
     * No client is ever built (Play services are not present), so only the name is kept.
     */
    public <C extends f> a_2(String name, a_3<C, O> clientBuilder, g<C> clientKey) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A client of an API.
     */
    public interface f {
    }

    /**
     * Options passed with an API.
     */
    public interface d {
        /**
         * Options that may be left out.
         */
        interface e extends d {
        }
    }

    /**
     * Identifies the client of one API.
     */
    public static final class g<C extends f> {
    }

    /**
     * Builds the client of an API (buildClient).
     */
    public abstract static class a_3<T extends f, O> {
        public abstract T a(Context context, Looper looper,
                com.google.android.gms.common.internal.c clientSettings, O options,
                c.b_2 connectedListener, c.c_2 connectionFailedListener);
    }
}
