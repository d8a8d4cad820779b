/*
 * Registers the sign-in API. The static block builds the public API entry from the sign-in client
 * builder and its client key. It also builds an internal entry whose builder always throws, and
 * that entry is not kept in any field.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

/**
 * Sign-in API definitions.
 */
public final class SignInApi {
    private static final com.google.android.gms.common.api.a_2.g<com.google.android.gms.signin.internal.a_2>
            sGeneralClientKey = new com.google.android.gms.common.api.a_2.g<>(),
            sInternalClientKey = new com.google.android.gms.common.api.a_2.g<>();

    public static final com.google.android.gms.common.api.a_2.a_3<com.google.android.gms.signin.internal.a_2, SignInOptions>
            SIGN_IN_CLIENT_BUILDER = new SignInClientBuilder();

    private static final com.google.android.gms.common.api.a_2.a_3<com.google.android.gms.signin.internal.a_2, Object>
            INTERNAL_CLIENT_BUILDER = new SignInInternalClientBuilder();

    public static final com.google.android.gms.common.api.a_2<SignInOptions> API;

    static {
        // These two Scope objects are created and then dropped, and nothing here keeps a reference
        // to them.
        new Scope("profile");
        new Scope("email");
        API = new com.google.android.gms.common.api.a_2<>("SignIn.API", SIGN_IN_CLIENT_BUILDER, sGeneralClientKey);
        new com.google.android.gms.common.api.a_2<>("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, sInternalClientKey);
    }

}
