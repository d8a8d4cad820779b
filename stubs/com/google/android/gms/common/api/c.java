// Stand-in for the listener types of Play services' GoogleApiClient (not served by any registry),
// under the shortened names app/signin uses: c.b_2 = ConnectionCallbacks, c.c_2 =
// OnConnectionFailedListener.
package com.google.android.gms.common.api;

public abstract class c {

    public interface b_2 {
    }

    public interface c_2 {
    }
}
