// Stand-in for the outside utility library com.plus.utils (not served by any registry): a toast from
// any thread, shown on the main thread through the app's own XToast.
package com.plus.utils;

import android.os.Handler;
import android.os.Looper;

import com.miterix.browser.view.XToast;

public class ToastUtils {

    public static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                XToast.showToast(msg);
            }
        });
    }
}
