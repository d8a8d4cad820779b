package app.signin;

/**
 * Client type of the sign-in API.
 */
public interface SignInClient extends com.google.android.gms.common.api.a_2.f {
}
