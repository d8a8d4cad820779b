/*
 * Clears references that the system InputMethodManager still holds to a finishing activity's
 * views, using reflection on hidden members. Every reflective step prints and swallows its own
 * failure, so the cleanup never throws to the caller.
 */
package com.miterix.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class BugPatchUtils {

    /**
     * 释放InputManager中的引用
     */
    public static void fixInputMethodManagerLeaks(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager imm = null;
        try {
            imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The hidden windowDismissed method is called with the decor view's window token; any
            // failure here is only printed, and the field cleanup below still runs.
            Method m = InputMethodManager.class
                    .getDeclaredMethod("windowDismissed", new Class[]{IBinder.class});
            m.invoke(imm, new Object[]{activity.getWindow().getDecorView()
                    .getWindowToken()});
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // imm stays null only when the service lookup itself threw or returned null, and then
        // there is nothing to clear.
        if (imm == null) {
            return;
        }

        // These are the three hidden manager fields that may point at a view; they are checked in
        // this order.
        String[] arrayOfString = {"mCurRootView", "mServedView", "mNextServedView"};
        for (int i = 0; i < arrayOfString.length; i++) {
            try {
                Field editor = imm.getClass().getDeclaredField(arrayOfString[i]);
                if (editor != null) {
                    boolean isAccessible = editor.isAccessible();
                    if (!isAccessible) {
                        AccessController.doPrivileged(new PrivilegedAction() {
                            private Field targetField = editor;

                            @Override
                            public Object run() {
                                this.targetField.setAccessible(true);
                                return null;
                            }
                        });
                    }

                    Object value = editor.get(imm);
                    if (value instanceof View) {
                        View localView = (View) value;
                        // Only views whose context is this activity are nulled. The first View
                        // tied to another context ends the loop, so later fields are left as they
                        // are. Null or non-View values are skipped.
                        if (localView.getContext() == activity) {
                            editor.set(imm, null);
                        } else {
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                // A failure on one field, such as getDeclaredField not finding that name, is
                // printed and the loop moves on to the next field.
                t.printStackTrace();
            }
        }
    }

}
