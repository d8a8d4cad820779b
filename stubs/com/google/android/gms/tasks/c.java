// Stand-in for Play services Tasks' OnCompleteListener (not served by any registry), under the
// shortened name config/RemoteConfig uses.
package com.google.android.gms.tasks;

public interface c<T> {

    /**
     * onComplete.
     */
    void a(g<T> task);
}
