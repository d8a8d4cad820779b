/*
 * Static helpers that show or hide the soft keyboard for a view through InputMethodManager and
 * report keyboard height changes for an activity. The height is the root view's height minus the
 * visible display frame. The last reported height is kept in one static field that every
 * registered listener shares.
 */
package com.miterix.browser.activity.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.miterix.browser.BrowserApp;

public final class KeyboardUtils {
	public interface KeyboardHeightListener{
		void onKeyboardHeightChanged(int height);
	}
	private static int keyboardHeight;

	/**
	 * The current height is recorded first so that the layout callback reports only later changes.
	 * With a null listener the callback is still added but never reports anything.
	 */
	public static void addKeyboardListener(final Activity activity, final KeyboardHeightListener listener) {
		final View rootView = activity.findViewById(android.R.id.content);
		keyboardHeight = getKeyboardHeight(activity);

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(listener != null){
					int keypadHeight = getKeyboardHeight(activity);
					// Only changes are reported.
					if(keyboardHeight != keypadHeight){
						listener.onKeyboardHeightChanged(keypadHeight);
						keyboardHeight = keypadHeight;
					}
				}
			}
		});
	}
	public static void hideKeyboard(View view) {
		if (view == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) BrowserApp.b().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	private static int getKeyboardHeight(Activity activity){
		View view = activity.findViewById(android.R.id.content);
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);

		// For example, a 2000-pixel root with a 1200-pixel visible frame gives 800.
		return view.getRootView().getHeight() - rect.height();
	}
	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) BrowserApp.b().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}

		// The view is made focusable and given focus before showSoftInput, because the input
		// method attaches to the focused view.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
}
