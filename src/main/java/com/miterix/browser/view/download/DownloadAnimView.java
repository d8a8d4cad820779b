/*
 * Plays a two-stage download animation inside an inflated layout. First, a dot flies from a given
 * point to a progress bar along a curved path while the bar pulses in scale. Then the bar fills
 * from 0 to 100, shrinks, fades and slides down, after which the optional end listener is called.
 * onFinishInflate looks up the dot, bar and anchor child views, and it must have run before
 * startPointAnim. The second stage is built and started from the first stage's end callback. Each
 * new startPointAnim call stops both stages without running their listeners.
 */
package com.miterix.browser.view.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.design.a.b_2;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.anka.browset.R;

public class DownloadAnimView extends FrameLayout {
    ProgressBar progressBar;
    private PointView pointView;
    private View anchorView;
    private AnimatorSet pointAnimator;
    private AnimatorSet progressAnimator;
    /**
     * Called once the second stage has finished and the bar has been made invisible.
     */
    OnDownLoadAnimEnd animEndListener;

    public DownloadAnimView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pointView = (PointView) findViewById(R.id.mn);
        progressBar = (ProgressBar) findViewById(R.id.ms);
        anchorView = findViewById(R.id.um);
        // Bar and anchor get the same bottom margin, so they rest at the same height, and the
        // animations position the bar from the anchor's Y.
        LayoutParams progressBarParams = (LayoutParams) progressBar.getLayoutParams();
        LayoutParams anchorViewParams = (LayoutParams) anchorView.getLayoutParams();
        progressBarParams.bottomMargin = (int) getResources().getDimension(R.dimen.c4);
        anchorViewParams.bottomMargin = (int) getResources().getDimension(R.dimen.c4);
        progressBar.setLayoutParams(progressBarParams);
        anchorView.setLayoutParams(anchorViewParams);
        pointAnimator = new AnimatorSet();
        progressAnimator = new AnimatorSet();
    }

    public DownloadAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Worked example for the end point: with the anchor at (100, 400) and a 40x30 bar, endPoint is
     * x = 100 + 40/2 = 120 and y = 400 + 30*2/3 = 420 (integer math), minus the b_2.d value for
     * R.dimen.hi.
     */
    public void startPointAnim(float startX, float startY) {

        PointF startPoint = new PointF();
        PointF endPoint = new PointF();
        PointF midPoint = new PointF();

        startPoint.x = startX;
        startPoint.y = startY;
        endPoint.x = anchorView.getX() + progressBar.getWidth() / 2;
        endPoint.y = anchorView.getY() + progressBar.getHeight() * 2 / 3 - (int) b_2.d(R.dimen.hi);

        // The curve's control point is level with the start and directly in line with the end, so
        // the dot leaves moving horizontally and arrives moving vertically.
        midPoint.x = endPoint.x;
        midPoint.y = startPoint.y;

        pointView.clearAnimation();
        progressBar.clearAnimation();
        // Listeners are removed before end() so ending the old set does not fire its end callback,
        // which would start the second stage or call the end listener. A fresh set is made because
        // play() only adds to a set's existing graph.
        if(pointAnimator != null){
            pointAnimator.removeAllListeners();
            pointAnimator.end();
            pointAnimator.cancel();
            pointAnimator = new AnimatorSet();
        }

        if(progressAnimator != null){
            progressAnimator.removeAllListeners();
            progressAnimator.end();
            progressAnimator.cancel();
            progressAnimator = new AnimatorSet();
        }

        // Shows the dot at the start point and resets the bar to its raised Y and zero progress
        // before anything plays.
        placeAtPoint(startPoint);
        if(pointAnimator != null){
            PropertyValuesHolder phLarge1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.6f);
            PropertyValuesHolder phLarge2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.6f);

            PropertyValuesHolder phSmall1 = PropertyValuesHolder.ofFloat("scaleX", 1.6f, 0.8f);
            PropertyValuesHolder phSmall2 = PropertyValuesHolder.ofFloat("scaleY", 1.6f, 0.8f);

            PropertyValuesHolder phDef1 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f);
            PropertyValuesHolder phDef2 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f);

            // The three scale animators pulse the bar up to 1.6x, down to 0.8x and back to 1.0x,
            // each starting where the previous one ended.
            ObjectAnimator largen = ObjectAnimator.ofPropertyValuesHolder(progressBar, phLarge1, phLarge2);
            ObjectAnimator smaller = ObjectAnimator.ofPropertyValuesHolder(progressBar, phSmall1, phSmall2);
            ObjectAnimator restore = ObjectAnimator.ofPropertyValuesHolder(progressBar, phDef1, phDef2);

            ObjectAnimator alpha = ObjectAnimator.ofFloat(progressBar,"alpha",0.5f,1.0f);

            // Moves the dot by calling PointView.setMPointF, found through the property name
            // mPointF, with points produced by the Bezier evaluator.
            ObjectAnimator pointViewAnimator = ObjectAnimator.ofObject(pointView, "mPointF", new PointEvaluator(midPoint), startPoint, endPoint);

            pointAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    //开始进度条
                    pointView.setVisibility(GONE);
                    // The second stage's animators are built here on each run, so their start and
                    // end Y values use the anchor's position at this moment.
                    if(progressAnimator != null){
                        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int val = (Integer) animation.getAnimatedValue();
                                progressBar.setProgress(val);
                            }
                        });

                        PropertyValuesHolder phLarge1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
                        PropertyValuesHolder phLarge2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
                        ObjectAnimator zoom = ObjectAnimator.ofPropertyValuesHolder(progressBar, phLarge1,phLarge2);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f,0.0f);
                        // The bar drops from its raised Y to the anchor's Y plus the R.dimen.c4
                        // dimension while it shrinks and fades.
                        ObjectAnimator offset = ObjectAnimator.ofFloat(progressBar, "Y", anchorView.getY() - (int) b_2.d(R.dimen.hi), anchorView.getY() + getResources().getDimension(R.dimen.c4));

                        progressAnimator.play(animator);
                        // The progress fill plays first; the shrink, fade and drop then run
                        // together after it.
                        progressAnimator.play(zoom).with(alpha).with(offset).after(animator);
                        progressAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                progressBar.setVisibility(INVISIBLE);
                                if(animEndListener != null){
                                    animEndListener.onEnd();
                                }
                            }
                        });
                        // setDuration on the set gives every child 700 ms, so the fill and the
                        // exit each take 700 ms.
                        progressAnimator.setDuration(700);
                        progressAnimator.start();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    //开启抛物线
                    pointView.setVisibility(VISIBLE);
                    progressBar.setVisibility(VISIBLE);
                    // Clears the dot's point so it draws nothing until the path animator sets one.
                    placeAtPoint(null);
                }
            });

            // Pulse-up and fade-in start together; the shrink and the dot's flight start after a
            // delay; the restore follows the shrink. setDuration(500) below replaces each child
            // animator's duration.
            pointAnimator.play(largen).with(alpha);
            pointAnimator.play(smaller).after(300).with(pointViewAnimator);
            pointAnimator.play(restore).after(smaller);
            pointAnimator.setDuration(500);
            pointAnimator.start();
        }
    }

    /**
     * startPoint may be null, in which case the dot has nothing to draw.
     */
    private void placeAtPoint(PointF startPoint) {
        pointView.setMPointF(startPoint);
        progressBar.setY(anchorView.getY() - (int) b_2.d(R.dimen.hi));
        progressBar.setProgress(0);
    }

    /**
     * Forwards to the dot view without touching the bar.
     */
    public void setMPointF(PointF pointF){
        pointView.setMPointF(pointF);
    }

    public void setOnDownLoadAnimEnd(OnDownLoadAnimEnd listener){
        animEndListener = listener;
    }

    public interface OnDownLoadAnimEnd{
        void onEnd();
    }
}
