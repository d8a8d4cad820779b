/*
 * Base class for the home screen's fragments. It inflates a subclass-supplied layout once, binds
 * its views with ButterKnife, and hands back the same root view whenever the fragment's view is
 * created again. Subclasses can opt into EventBus delivery of EventInfo through onEvent;
 * registration and unregistration are tied to the view's creation and destruction.
 */
package com.miterix.browser.activity.home.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.miterix.browser.bean.EventInfo;

import de.greenrobot.event.EventBus;

public abstract class HomeBaseFragment extends Fragment {
    protected View rootView;

    public HomeBaseFragment() {
    }

    /**
     * Subclasses return true to be registered on the default EventBus for each view lifetime.
     */
    protected boolean isEventBusEnabled() {
        return false;
    }

    public boolean reCreateOnNightModel() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (isEventBusEnabled()) {
            // This is balanced by the unregister in onDestroyView, so each view lifetime registers
            // exactly once.
            EventBus.getDefault().register(this);
        }

        // The root view is inflated once and reused on later calls
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // Called instead of initViews when the cached view is handed back, because the
            // bindings are already in place.
            onReuseView();
        }

        // A reused root view may still be attached to the previous container, and a view that
        // already has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void onReuseView() {
    }

    public void onEvent(EventInfo eventInfo) {
    }

    public void onBackPress() {

    }

    public void onNightModel() {

    }

    protected abstract void initViews();

    protected abstract int getLayoutId();
}
