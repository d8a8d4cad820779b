/*
 * Scales a tab's page view between full size and about half size around its centre, and tracks
 * whether an animation is running and whether the last one left the tab OPEN or CLOSE. updateSize
 * must run first to set the dimensions and scale ratios both animations read, and setView must
 * supply the view before either animate call. animateOpen shrinks the view and hides it at the
 * end; animateClose grows it back to full size. Both post event 6005 before starting and report
 * start and end to the optional TabAnimationListener.
 */
package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Configuration;
import android.view.View;

import com.miterix.browser.utils.EventUtils;
import com.plus.utils.DisplayUtils;

public class TabAnimatorHelper {

    public enum TabStatus{
        OPEN,CLOSE
    }

    /**
     * Pivot dimensions; they stay zero until updateSize runs.
     */
    private float width, height = 0;
    private int halfHeight = 0;
    private int halfWidth;
    /**
     * Scale the view shrinks to, about 0.5; an animation run before updateSize would scale to or
     * from 0.
     */
    private float scaleXRatio = 0;
    private float scaleYRatio = 0;

    private static final float margin = DisplayUtils.dpToPx(6);

    /**
     * False from an animate call until its animation ends or is canceled.
     */
    private boolean idle = true;
    private TabStatus status = TabStatus.CLOSE;

    private View view;
    private TabAnimationListener listener = null;

    /**
     * Without a view it falls back to screen size. If the measured sides disagree with the given
     * orientation they are swapped: portrait with width 1920 and height 1080 becomes width 1080,
     * height 1920.
     */
    public void updateSize(int orientation){
        float width,height;
        if(view != null){
            width = view.getWidth();
            height = view.getHeight();
        }else{
            height = DisplayUtils.getScreenHeight();
            width = DisplayUtils.getScreenWidth();
        }
        if((orientation == Configuration.ORIENTATION_PORTRAIT && width > height)
                || (orientation == Configuration.ORIENTATION_LANDSCAPE && height > width)){
            float temp = width;
            width = height;
            height = temp;
        }
        this.width = width;
        this.height = height;
        halfWidth = (int)(width * 0.5f);
        halfHeight = (int) (height * 0.5f);
        // The halves are truncated to int, so a ratio can fall just under 0.5: width 1081 gives
        // halfWidth 540 and a ratio of about 0.4995.
        scaleXRatio = halfWidth / width;
        scaleYRatio = halfHeight / height;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setStatus(TabStatus status){
        this.status = status;
    }

    public void setListener(TabAnimationListener listener) {
        this.listener = listener;
    }

    public void animateClose(boolean showItem) {
        idle = false;
        EventUtils.post(6005,true);
        view.setPivotX(width / 2.0f);
        view.setPivotY(height / 2.0f);
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("scaleX", scaleXRatio, 1.0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", scaleYRatio, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,holder,holder2);
        animator.setDuration(300);
        // With showItem the growth waits 250 ms before it starts.
        animator.setStartDelay(showItem ? 250 : 0);
        animator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Animator.cancel() still calls onAnimationEnd afterwards, so after a cancel
                // tabCloseEnd also fires and status becomes CLOSE.
                idle = true;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                idle = true;
                if(listener != null){
                    listener.tabCloseEnd();
                }
                // Status changes only once the animation finishes, so getStatus reports the
                // previous state for the whole animation.
                status = TabStatus.CLOSE;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                idle = false;
                view.setVisibility(View.VISIBLE);
                if(listener != null){
                    listener.tabCloseStart();
                }
            }
        });
        animator.start();
    }

    public float getCenterOffset(){
        // Half of the width left over beside a half-width view, minus two margins: width 1080
        // gives (1080 - 540) / 2 = 270, less 2 × margin.
        return ((DisplayUtils.getScreenWidth() - DisplayUtils.getScreenWidth() * 0.5f )/ 2.0f) - margin * 2;
    }

    public int getHalfHeight() {
        return halfHeight;
    }

    public int getHalfWidth() {
        return halfWidth;
    }

    public TabStatus getStatus() {
        return status;
    }

    public boolean isIdle() {
        return idle;
    }

    public void animateOpen() {
        idle = false;
        EventUtils.post(6005,true);
        view.setVisibility(View.VISIBLE);
        view.setPivotX(width / 2.0f);
        view.setPivotY(height / 2.0f);
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleXRatio);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleYRatio);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,holder,holder2).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The shrunk view is hidden at the end; animateClose makes it visible again when
                // its animation starts.
                view.setVisibility(View.GONE);
                idle = true;
                if(listener != null){
                    listener.tabOpenEnd();
                }
                status = TabStatus.OPEN;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                idle = false;
                if(listener != null){
                    listener.tabOpenStart();
                }
            }
        });
        animator.start();
    }

    public interface TabAnimationListener{
        void tabCloseStart();
        void tabCloseEnd();
        void tabOpenStart();
        void tabOpenEnd();
    }

}
