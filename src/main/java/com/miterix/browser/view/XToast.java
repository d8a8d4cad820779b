/*
 * Shows one custom toast at a time near the bottom of the screen, with a message and an optional
 * action button. Every overload ends in the three-argument String form, which cancels the toast
 * kept in the static field, builds and shows a new one and stores it for the next call. Its window
 * params are edited by reflection on private Toast fields; when that fails, the exception is
 * printed and the toast still shows.
 */
package com.miterix.browser.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.design.a.b_2;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import app.context.ContextHolder;

import com.anka.browset.R;
import com.plus.utils.DisplayUtils;

import java.lang.reflect.Field;

public class XToast {

    /**
     * Last toast built, shared by every call so the next one can cancel it; it is not cleared when
     * the toast ends.
     */
    private static Toast toast;

    public static void showToast(String msg) {
        showToast(msg, null, null);
    }

    public static void showToast(@StringRes int msg, OnClickListener listener) {
        showToast(b_2.i(msg), null, listener);
    }

    @Deprecated public static void showToast(@StringRes int msg, @StringRes int action, OnClickListener listener) {
        showToast(b_2.i(msg), b_2.i(action), listener);
    }

    public static void showToast(@StringRes int msg) {
        showToast(b_2.i(msg));
    }

    // show toast with an optional action button
    public static void showToast(String msg, String action, OnClickListener listener) {
        // Returns before the cancel step, so a null context or a null or empty message leaves any
        // toast already on screen as it is.
        Context context = ContextHolder.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(msg))
            return;

        // cancel last toast
        if (toast != null)
            toast.cancel();

        // init toast
        toast = new Toast(context);
        // Bottom centre, raised by 84 dp converted to pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dpToPx(84));

        // adjust the toast window's layout params through reflection
        try {
            // getDeclaredField only looks at fields declared by the runtime class itself, so on a
            // platform whose Toast lacks these private fields a NoSuchFieldException lands in the
            // catch below.
            Object mTn = readDeclaredField(toast, "mTN");
            if (mTn != null) {
                Object mParams = readDeclaredField(mTn, "mParams");
                if (mParams != null && mParams instanceof android.view.WindowManager.LayoutParams) {
                    android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) mParams;
                    // Plain assignment, so any flag the window had before that is not listed here
                    // is cleared.
                    params.flags = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    // set toast width and height to wrap_content
                    params.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // init toast content
        View contentView = b_2.g(R.layout.dd);
        TextView msgView = (TextView) contentView.findViewById(R.id.s1);
        msgView.setText(msg);
        // The action view always gets the text and listener but is hidden when the action text is
        // null or empty, so a listener passed without action text can't be tapped.
        TextView actionBtn = (TextView) contentView.findViewById(R.id.ap);
        actionBtn.setText(action);
        actionBtn.setOnClickListener(listener);
        if (TextUtils.isEmpty(action))
            actionBtn.setVisibility(View.GONE);
        else {
            msgView.setText(msg);
            actionBtn.setVisibility(View.VISIBLE);
        }
        toast.setView(contentView);
        toast.show();
    }

    /**
     * Makes the named field accessible and returns its value; inherited fields are not searched,
     * and a class without the field throws NoSuchFieldException.
     */
    private static Object readDeclaredField(Object instance, String field) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = instance.getClass().getDeclaredField(field);
        if (declaredField != null) {
            declaredField.setAccessible(true);
            return declaredField.get(instance);
        }
        return null;
    }
}
