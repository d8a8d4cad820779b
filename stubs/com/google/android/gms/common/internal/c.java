// Stand-in for Play services' internal ClientSettings (not served by any registry), under the
// shortened name app/signin uses.
package com.google.android.gms.common.internal;

public class c {
}
