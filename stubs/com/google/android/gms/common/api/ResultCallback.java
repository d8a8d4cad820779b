// Stand-in for Play services' api.ResultCallback (not served by any registry).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
