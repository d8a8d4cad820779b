/*
 * Base for fragments, fixing view creation and taking part in an event-based show/hide protocol.
 * The final onCreateView registers with EventBus, inflates getLayoutId, binds ButterKnife and
 * calls initView, and onDestroyView unbinds and unregisters. Top-level fragments react to posted
 * ids: 6003 and 6004 hide every fragment whose class differs from the one named in the event, 6004
 * with a FragmentHistoryItem naming this class shows it, and 6001 runs onBackPressed, which posts
 * 6002. alwaysShow exempts a fragment from hiding, showing and back handling.
 */
package com.miterix.browser.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.FragmentHistoryItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.EventUtils;
import com.plus.utils.LogUtil;
import com.plus.utils.StatusBarUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {
    /**
     * When true, hideMe, showMe, onBackPressed and onBackPressedExt leave this fragment alone.
     */
    private boolean alwaysShow = false;

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public abstract int getLayoutId();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BrowserApp.trace(getClass().getSimpleName() + " start");
        // Paired with unregister(this) in onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this);
        
        View view = inflater.inflate(getLayoutId(), container, false);

        // A ViewStub root has no inflated children yet, so binding is skipped for it.
        if (!view.getClass().equals(ViewStub.class)) {
            ButterKnife.bind(this, view);
        }
        initView(view);

        BrowserApp.trace(getClass().getSimpleName() + " end");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    public abstract void initView(View containerView);

    /**
     * Only fragments without a parent take part in show/hide/back. For example, on 6004 whose obj
     * is a FragmentHistoryItem naming com.x.A, fragment A shows itself. Another fragment B fails
     * the first test and, if the event's msg is non-empty and not B's class name, hides itself. Id
     * 6001 goes to onBackPressed.
     */
    public final void onEventMainThread(EventInfo info) {
        if (getParentFragment() == null) {
            if (info.getId() == 6004
                    && info.getObj() != null && info.getObj() instanceof FragmentHistoryItem
                    && !TextUtils.isEmpty(((FragmentHistoryItem) info.getObj()).getFragmentName())
                    && ((FragmentHistoryItem) info.getObj()).getFragmentName().equals(getClass().getName())) {
                showMe();
            } else if ((info.getId() == 6003
                    || info.getId() == 6004)
                    && !TextUtils.isEmpty(info.getMsg()) && !info.getMsg().equals(getClass().getName())) {
                hideMe();
            } else if (info.getId() == 6001) {
                onBackPressed();
            }
        }

        // Night mode is handled by child fragments too, not just top-level ones.
        switch (info.getId()) {
            case 5015:
                AppSettings.setNightMode(getContext(), AppSettings.isNightMode());
                onNightMode();
                break;
            default:
                break;
        }
    }

    public abstract void onEvent(EventInfo info);

    public abstract void onNightMode();

    /**
     * On API 23 and up the colour is set with 0 as the third argument, and on API 21–22 with 112.
     * Below 21 no colour is set, but the light or dark icon mode is still chosen when an activity
     * is attached.
     */
    protected void applyStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setColor(getActivity(), color, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setColor(getActivity(), color, 112);
        }

        if (getActivity() != null) {
            if (StatusBarUtils.isLightColor(color)) {
                StatusBarUtils.setLightMode(getActivity());
            } else {
                StatusBarUtils.setDarkMode(getActivity());
            }
        }
    }

    /**
     * Skipped when alwaysShow is set or the fragment is already hidden. Failures such as a missing
     * fragment manager are logged, not thrown.
     */
    public void hideMe() {
        try {
            if (!alwaysShow && !isHidden()) {
                LogUtil.logInfo("hide fragment, name=" + getClass().getSimpleName());
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.hide(this);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    public void showMe() {
        try {
            // Night mode is re-applied even when the fragment ends up not being shown.
            AppSettings.setNightMode(getContext(), AppSettings.isNightMode());
            if (!alwaysShow && isHidden()) {
                LogUtil.logInfo("show fragment, name=" + getClass().getSimpleName());
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.show(this);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    /**
     * Broadcasts this class's name with id 6003. The sender ignores its own broadcast because the
     * name matches its class.
     */
    public void hideOthers() {
        EventUtils.post(6003, getClass().getName());
    }

    public void hideOthersByNoHistory() {
        EventUtils.post(6004, getClass().getName());
    }

    /**
     * Posts 6002 only while this fragment is visible and alwaysShow is off. onBackPressedExt adds
     * fromType to the same event.
     */
    public void onBackPressed() {
        if (!alwaysShow && !isHidden()) {
            EventUtils.post(6002);
        }
    }

    public void onBackPressedExt(int fromType) {
        if (!alwaysShow && !isHidden()) {
            EventUtils.post(6002, fromType);
        }
    }

    /**
     * Default is false. Returning true makes BaseActivity.dispatchTouchEvent consume the touch.
     */
    public boolean onTouch(MotionEvent ev) {
        return false;
    }
}
