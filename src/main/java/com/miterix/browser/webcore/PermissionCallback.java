/*
 * Turns the app's runtime location-permission result into an answer for a page's geolocation
 * request. A denial refuses the page at once. A grant builds a prompt that shows the origin and
 * two buttons whose listeners answer the same callback. The handler's dialog field is shared
 * state, so only one prompt exists at a time.
 */
package com.miterix.browser.webcore;

import android.webkit.GeolocationPermissions;

import com.anka.browset.R;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;

class PermissionCallback implements PermissionUtils.PermissionListener {
    final WebChromeHandler handler;
    final String url;
    final GeolocationPermissions.Callback callback;

     PermissionCallback(WebChromeHandler webchromehandler, String s, GeolocationPermissions.Callback callback1) {
         handler = webchromehandler;
         url = s;
         callback = callback1;
     }

    @Override
    public void onDenied() {
        callback.invoke(url, false, true);
    }

    @Override
    public void onGranted() {
        // While a prompt is open, onGranted shows nothing further.
        if (handler.dialog != null) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(handler.webView.getContext());
        builder.setTitle(android.support.design.a.b_2.i(R.string.web_gps_location));
        // An origin of 60 characters shows its first 50 followed by "..."; one of 50 or fewer
        // shows unchanged.
        StringBuilder desc = new StringBuilder(url.length() > 50 ? url.subSequence(0, 50) + "..." : url);
        desc.append(android.support.design.a.b_2.i(R.string.web_message_location));
        builder.setMessage(desc.toString())
                .setPositiveButton(android.support.design.a.b_2.i(R.string.web_action_allow), new AllowClickListener(this))
                .setNegativeButton(android.support.design.a.b_2.i(R.string.web_action_dont_allow), new DenyClickListener(this));
        handler.dialog = builder.create();
        handler.dialog.show();
    }
}
