// Stand-in for Play services' api.Scope (not served by any registry): an OAuth scope name, used by
// app/signin.
package com.google.android.gms.common.api;

public class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
