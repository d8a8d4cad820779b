/*
 * Turns vertical scroll gestures on the search activity into showing or hiding the keyboard for
 * its et_search field. The other callbacks do nothing or return false, so they consume no events.
 */
package com.miterix.browser.activity.search;

import android.view.GestureDetector;
import android.view.MotionEvent;

class KeyboardGestureListener implements GestureDetector.OnGestureListener {
	final SearchActivity activity;

	KeyboardGestureListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Compares the y positions of the two events. A downward drag of more than 200 shows the
		// keyboard and an upward drag of more than 50 hides it, so a 120 downward drag does
		// neither. It returns false either way.
		try{
		//由上到下滑动显示键盘事件
		if ((e2.getY() - e1.getY()) > 200) {
			KeyboardUtils.showKeyboard(activity.et_search);
		} else if ((e1.getY() - e2.getY()) > 50) {
			KeyboardUtils.hideKeyboard(activity.et_search);
		}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
