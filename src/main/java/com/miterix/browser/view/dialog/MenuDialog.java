/*
 * Popup menu that shows a list of strings and passes a tapped row to the caller's listener before
 * closing. showItems places the popup at given coordinates and moves it up so it fits the display
 * height. showAsDropDown attaches it below or above an anchor, depending on the room left, and
 * scales it in. The shared state is the MenuAdapter data, replaced on every show, and the animator
 * field: while it is set, dismiss scales the list down before really closing, and the field is
 * cleared at the end. MenuListView sets the popup width to that of its widest row.
 */
package com.miterix.browser.view.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.a.b_2;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.context.ContextHolder;

import com.anka.browset.R;
import com.plus.utils.DisplayUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends PopupWindow {

    private MenuAdapter adapter;
    private ListView listView;

    /**
     * Set only by showAsDropDown. Whether it is null decides if dismiss animates.
     */
    private ScrollScaleAnimator animator = null;

    /**
     * Rows are replaced first. The click wrapper calls the caller's listener and then dismiss, so
     * every row tap closes the popup.
     */
    public void showItems(View parent, int x, int y, List<String> data, final AdapterView.OnItemClickListener listener) {
        adapter.setData(data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        // The expected list height comes from two dimension resources: one per-row value
        // multiplied by the row count, plus one fixed extra.
        int listHeight = (int) b_2.d(R.dimen.od) * data.size() + (int) b_2.d(R.dimen.oc);
        WindowManager windowManager = (WindowManager) ContextHolder.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int realHeightPixels;
        // getRealMetrics is looked up by reflection. On any failure the height falls back to getMetrics.
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realHeightPixels = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            display.getMetrics(dm);
            realHeightPixels = dm.heightPixels;
        }
        // Keeps the list on screen. For example, with a 1920 px display, a listHeight of 500 and a
        // y of 1600, the bottom would be at 2100, so y becomes 1420. The x coordinate is not
        // adjusted.
        if ((y + listHeight) >= realHeightPixels) {
            y = realHeightPixels - listHeight;
        }
        // Restores full scale because an earlier animated dismiss leaves the content view at scale
        // 0, and this path starts no show animation.
        getContentView().setScaleX(1);
        getContentView().setScaleY(1);
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public MenuDialog(Context context) {
        // The content view is a MenuListView, and the listView field below is that same view cast
        // back.
        super(new MenuListView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.ei);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        listView = (ListView) getContentView();
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.drawable.common_popmenu_background);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        // With an animator, the popup closes only when the 250 ms scale-out reaches its end. Row
        // taps also end up here.
        if (animator != null) {
            animator.animateDismiss();
        } else {
            super.dismiss();
        }
    }

    /**
     * Sums the measured heights of freshly created views for every row, measured with a spec of 0,
     * which is UNSPECIFIED. Returns 0 when there is no adapter or there are no rows.
     */
    public int getListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }
        return totalHeight;
    }

    public MenuDialog setTargetView(View target) {
        return this;
    }

    /**
     * Sets up the rows and click handling the same way as showItems, then chooses a side of the
     * anchor and starts the scale-in.
     */
    public void showAsDropDown(View anchor, List<String> data, final AdapterView.OnItemClickListener listener) {
        adapter.setData(data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });

        //得到按钮在窗口中的坐标
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        //判断需要向上弹出还是向下弹出显示
        //首先获得PopWin的布局的View，通过它measure()方法所算出相应的宽和高
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //获得PopWin的布局View所希望的高度
        int height = getListViewHeight(listView);
        int screenHeight = DisplayUtils.getScreenHeight();
        int anchorHeight = anchor.getHeight();
        int width = anchor.getHeight();

        int popWidth = getContentView().getMeasuredWidth();
        final PopupAnimation popupAnimation;
        // Opens below the anchor when the list fits. For example, a screen height of 1920, an
        // anchor top at 1500, a list height of 400 and an anchor height of 100 give 1500 + 400 +
        // 75 = 1975, which does not fit, so the list opens above.
        if (screenHeight > (location[1] + height + (anchorHeight * 3 / 4))) {
            // The y offset of minus a quarter of the anchor height makes the list overlap the
            // anchor's lower quarter. Horizontal gravity is END when b_2.e() is true and START
            // otherwise.
            showAsDropDown(anchor, 0, -anchorHeight / 4, b_2.e() ? Gravity.END : Gravity.START);
            popupAnimation = PopupAnimation.ScaleFromRightTop;
        } else {
            // Shifting up by the list height plus the anchor height puts the list's bottom edge at
            // the anchor's top edge.
            showAsDropDown(anchor, 0, -height - anchorHeight, b_2.e() ? Gravity.END : Gravity.START);
            popupAnimation = PopupAnimation.ScaleFromRightBottom;
        }

        // An animator left from an earlier show is kept, and the show animation does not run
        // again. The field is null again once an animated dismiss completes.
        if (animator == null) {
            animator = new ScrollScaleAnimator(getContentView());
            animator.setPopupAnimation(popupAnimation);
            animator.animateShow();
        }
    }

    /**
     * showAsDropDown chooses only ScaleFromRightTop or ScaleFromRightBottom, and animateShow sets
     * a pivot only for those two values.
     */
    static enum PopupAnimation {
        ScaleFromLeftTop, ScaleFromRightTop, ScaleFromLeftBottom, ScaleFromRightBottom
    }

    /**
     * Drives the 250 ms scale-in and scale-out of the popup content around a pivot chosen from
     * popupAnimation.
     */
    class ScrollScaleAnimator {
        public View targetView;
        PopupAnimation popupAnimation = null;
        /**
         * The scale value at or below which the scale-out finishes the dismissal. At 0 this is the
         * animation's last value.
         */
        private float dismissThreshold = 0;


        public ScrollScaleAnimator(View targetView) {
            this.targetView = targetView;
        }

        public void animateDismiss() {

            // Scales from 1 down to 0 and dismisses when the scale reaches the threshold.
            ValueAnimator anim = ValueAnimator.ofFloat(1, 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float fraction = (float) animation.getAnimatedValue();
                    targetView.setScaleX(fraction);
                    targetView.setScaleY(fraction);
                    if (fraction <= dismissThreshold) {
                        // Clearing the field before the real dismiss makes later dismiss calls
                        // take the plain path and makes the next showAsDropDown build a new
                        // animator.
                        animator = null;
                        // Calls PopupWindow.dismiss directly, bypassing the overridden dismiss,
                        // which would start another scale-out.
                        MenuDialog.super.dismiss();
                    }
                }
            });
            anim.setDuration(250).setInterpolator(new FastOutSlowInInterpolator());
            anim.start();
        }

        public void animateShow() {
            // Posted so that the pivot reads the view's width and height after the popup has been
            // laid out.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    if (popupAnimation == PopupAnimation.ScaleFromRightBottom) {
                        // Pivot X is the left edge when b_2.e() is true and the right edge
                        // otherwise. Pivot Y is the bottom when the list opens above the anchor,
                        // so the list grows from the edge nearest the anchor.
                        if (b_2.e())
                            targetView.setPivotX(0);
                        else
                            targetView.setPivotX(targetView.getMeasuredWidth());
                        targetView.setPivotY(targetView.getHeight());
                    } else if (popupAnimation == PopupAnimation.ScaleFromRightTop) {
                        if (b_2.e())
                            targetView.setPivotX(0);
                        else
                            targetView.setPivotX(targetView.getMeasuredWidth());
                        // Top pivot for the case where the list opens below the anchor.
                        targetView.setPivotY(0);
                    }
                    ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // The animated fraction runs from 0 to 1, so the list grows from
                            // nothing to full size.
                            float fraction = animation.getAnimatedFraction();
                            targetView.setScaleX(fraction);
                            targetView.setScaleY(fraction);
                        }
                    });
                    anim.setDuration(250).setInterpolator(new FastOutSlowInInterpolator());
                    anim.start();
                }
            });
        }

        public void setPopupAnimation(PopupAnimation popupAnimation) {
            this.popupAnimation = popupAnimation;
        }
    }

    public static class MenuAdapter extends BaseAdapter {

        /**
         * The adapter's own copy of the rows. setData clears and refills it, so later changes to
         * the caller's list do not appear.
         */
        private List<String> data = new ArrayList<>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row text.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when the ListView has no view to recycle. The holder stored
            // in the tag avoids repeating findViewById.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.d5, null);
                holder = new ViewHolder();
                holder.textView = convertView.findViewById(R.id.tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(data.get(position));
            return convertView;
        }

        public void setData(List<String> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * ListView whose width is fixed to its widest row plus horizontal padding, because the popup
     * is created with WRAP_CONTENT.
     */
    public static class MenuListView extends ListView {

        public MenuListView(Context context) {
            super(context);
        }

        /**
         * Measures every row without bounds and returns the largest width, passing the previous
         * row view back in as the convert view. Returns 0 when there are no rows.
         */
        public int measureWidthByChild() {
            View view = null;
            int maxRawWidth = 0;
            for (int i = 0; i < getAdapter().getCount(); i++) {
                view = getAdapter().getView(i, view, this);
                view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                if (view.getMeasuredWidth() > maxRawWidth) {
                    maxRawWidth = view.getMeasuredWidth();
                }
            }
            return maxRawWidth;
        }


        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxRawWidth = measureWidthByChild();
            int realWidth = maxRawWidth + getPaddingLeft() + getPaddingRight();
            // Forces an EXACTLY width spec. For example, a widest row of 300 px with 16 px padding
            // on each side gives 332 px. The height spec is passed through unchanged.
            super.onMeasure(MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
