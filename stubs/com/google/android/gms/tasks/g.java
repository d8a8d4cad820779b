// Stand-in for Play services Tasks' Task (not served by any registry), under the shortened name
// config/RemoteConfig uses: a task that is already complete.
package com.google.android.gms.tasks;

public class g<T> {

    private final boolean successful;

    public g(boolean successful) {
        this.successful = successful;
    }

    /**
     * isSuccessful.
     */
    public boolean e() {
        return successful;
    }

    /**
     * addOnCompleteListener: the task is already complete, so the listener is called at once.
     */
    public g<T> a(c<T> listener) {
        listener.a(this);
        return this;
    }
}
