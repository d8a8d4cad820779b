// Stand-in for Firebase Instance ID (not served by any registry): there is no messaging backend, so
// no token is ever issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The messaging token; null, as none is ever issued.
     */
    public String getToken() {
        return null;
    }
}
