/*
 * Immutable sign-in options. The constructor is private, so DEFAULT_OPTIONS is the only instance
 * this class creates. In it every flag is false and every string and expiry is null.
 */
package app.signin;

/**
 * Options for the sign-in API.
 */
public final class SignInOptions implements com.google.android.gms.common.api.a_2.d.e {
    /**
     * SignInClientBuilder uses this instance when it is given null extras.
     */
    public static final SignInOptions DEFAULT_OPTIONS = new SignInOptions();


    private final boolean idTokenRequested;
    private final boolean emailRequested;
    private final String serverClientId;
    private final boolean profileRequested;
    private final boolean offlineAccess;
    private final String accountName;
    /**
     * The expiries are boxed Long values, so their getters can return null, as they do for the
     * default options. Callers must check for null before unboxing.
     */
    private final Long tokenExpiry;
    private final Long refreshExpiry;

    private SignInOptions() {
        idTokenRequested = false;
        emailRequested = false;
        serverClientId = null;
        profileRequested = false;
        offlineAccess = false;
        accountName = null;
        tokenExpiry = null;
        refreshExpiry = null;
    }

    public final Long getTokenExpiration() {
        return tokenExpiry;
    }

    public final String getAccountName() {
        return accountName;
    }

    public final Long getRefreshExpiration() {
        return refreshExpiry;
    }

    public final String getServerClientId() {
        return serverClientId;
    }

    public final boolean isProfileRequested() {
        return profileRequested;
    }

    public final boolean isEmailRequested() {
        return emailRequested;
    }

    public final boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    public final boolean isOfflineAccess() {
        return offlineAccess;
    }
}
