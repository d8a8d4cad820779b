/*
 * Animates the wrapped view with its own ViewPropertyAnimator, fetched once at construction and
 * reused by every call. animateIn starts from half scale and springs to full size and opacity, and
 * animateOut fades to transparent at a steady rate and then calls the given listener. Each call
 * cancels any running animation before starting its own.
 */
package com.miterix.browser.view.undobar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

class ViewCompatImpl extends ViewCompat {

    private final ViewPropertyAnimator animator;

    ViewCompatImpl(View view) {
        super(view);
        animator = view.animate();
    }

    @Override
    void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    @Override
    void animateIn(long duration) {
        animator.cancel();
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        // Clearing the listener at the end matters because the animator keeps it between
        // animations, so a previous fade-out's callback would otherwise fire here.
        animator.scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration).setInterpolator(new Interpolator() {
            // 弹性动画
            @Override
            public float getInterpolation(float v) {
                // Damped sine: 0 at v=0, about 1.25 at v=0.2, then settling toward 1 as 2^-10v
                // decays to about 0.001 at v=1.
                return (float) (Math.pow(2, -10*v)*Math.sin((v-0.1f)*(2*Math.PI)/0.4f)+1);
            }
        }).setListener(null);
    }

    @Override
    void animateOut(long duration, final AnimatorListener listener) {
        animator.cancel();
        // The interpolator also persists on the animator, so this replaces the bouncing one that
        // animateIn set.
        animator.setInterpolator(new LinearInterpolator());
        animator.alpha(0.0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
    }
}
