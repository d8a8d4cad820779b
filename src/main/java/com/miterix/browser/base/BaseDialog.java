/*
 * Base for dialogs shown as bottom-anchored, full-width DialogFragments. onCreateView sets the
 * window animation and no-title feature, then inflates getLayoutId, binds ButterKnife and calls
 * initView. onStart then positions the window, sets the dim and clears the window background.
 * Showing and dismissing use commitAllowingStateLoss, so these transactions do not throw once the
 * host's state has been saved.
 */
package com.miterix.browser.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.anka.browset.R;
import com.plus.utils.LogUtil;

public abstract class BaseDialog extends DialogFragment {

    protected Context context;
    protected View contentView;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A context assigned before onCreate is kept; otherwise the host activity is used.
        if (context == null) {
            context = getActivity();
        }
    }

    protected boolean useWindowAnimations() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (useWindowAnimations()) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.ee;
        }
        // requestFeature only works before content is added to the window, so it runs here before
        // the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(getLayoutId(), container, false);
        contentView = view;
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    protected abstract void initView(View view);

    protected float getBackgroundDimAmount() {
        return 0.6f;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The hook's value is inverted: the default 0.6 gives a window dimAmount of 1.0 - 0.6 =
        // 0.4. A larger return value therefore gives a lighter dim.
        params.dimAmount = 1.0f - getBackgroundDimAmount();
        window.setAttributes(params);
        // A transparent window background lets the layout's own background and shape show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(Context context, String tag) {
        // Shows only when b_2.b(context) is true. A context that is not a FragmentActivity throws
        // on the cast, and that is caught and logged.
        if (b_2.b(context)) {
            try {
                show(((FragmentActivity) context).getSupportFragmentManager(), tag);
            } catch (Exception e) {
                LogUtil.logInfo("context is not a FragmentActivity's child class");
            }
        }
    }

    /**
     * If the first add fails, this instance is removed and re-added in a fresh transaction. A
     * failure in that retry is only printed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            // retry after removing this dialog from the manager
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(this);
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the dialog has no fragment manager or is not added. Otherwise it removes
     * itself with a state-loss-tolerant commit instead of the base dismiss.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() == null) {
            return;
        }
        if (isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }
}
