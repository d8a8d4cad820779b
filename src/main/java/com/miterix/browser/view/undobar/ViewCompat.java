/*
 * Abstract holder of a View that subclasses fade and animate in and out; animateOut reports
 * completion through the nested listener.
 */
package com.miterix.browser.view.undobar;

import android.view.View;

abstract class ViewCompat {

    final View view;

    ViewCompat(View view) {
        this.view = view;
    }

    abstract void setAlpha(float alpha);

    abstract void animateIn(long duration);

    abstract void animateOut(long duration, AnimatorListener listener);

    interface AnimatorListener {
        void onAnimationEnd();
    }

}
