// Stand-in for Firebase Instance ID's service base class (not served by any registry): a plain
// Service whose token-refresh hook is never triggered, as no token is ever issued.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the token changes; subclasses override it.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
