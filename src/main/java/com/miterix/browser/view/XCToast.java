package com.miterix.browser.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.design.a.b_2;
import android.view.View;

/**
 * A toast with an action button, shown through {@link XToast}.
 */
public class XCToast {

    public interface OnToastClickListener {
        void onToastClick();
    }

    /**
     * The texts are read from the given context (it carries the chosen language), or from the
     * application when it is null. A tap on the action calls the listener.
     */
    public static void showToast(Context context, @StringRes int msg, @StringRes int action, final OnToastClickListener listener) {
        Context res = context != null ? context : b_2.a();
        View.OnClickListener clickListener = null;
        if (listener != null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onToastClick();
                }
            };
        }
        XToast.showToast(res.getString(msg), res.getString(action), clickListener);
    }
}
