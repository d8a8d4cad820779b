/*
 * Base for the app's activities, fixing the creation sequence and shared per-activity behaviour.
 * The final onCreate exits the process if ContextHolder has no context. Otherwise it registers
 * with EventBus, applies night mode, runs the onPreOnCreate hook, sets the layout from
 * getLayoutId, binds ButterKnife, calls initView and then styles the status bar. Touch events and
 * activity results are offered to the hosted fragments: touches go to visible BaseFragments,
 * results go recursively to every fragment and its children. A screen-brightness wake lock is held
 * while resumed and the brightness setting is on. A static counter shared by all subclasses rises
 * on each resume and falls on each pause.
 */
package com.miterix.browser.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.a.b_2;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.BugPatchUtils;
import com.miterix.browser.utils.ChangeLanguageUtils;
import com.miterix.browser.utils.FileUploadUtils;
import com.miterix.downloader.DownloadManager;
import com.plus.utils.LogUtil;
import com.plus.utils.StatusBarUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import app.context.ContextHolder;
import lib.permission.request.PermissionRequestManager;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Shared by every BaseActivity instance: +1 in each onResume and -1 in each onPause. With
     * pairs balanced it equals the number of currently resumed activities. For example, when
     * activity A starts activity B, A's pause drops it from 1 to 0 before B's resume raises it
     * back to 1.
     */
    public static int mIsRunInBackground = 0;
    /**
     * Created lazily in updateWakeLock. It is not reference-counted, so a single release clears it
     * however many times acquire was called.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Empty and without a super call, so no view-hierarchy or fragment state is written into
     * outState. The lint annotation silences the missing-super warning.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Runs at the end of onCreate, after the content view exists. The status-bar icon mode follows
     * the colour's lightness. The navigation-bar colour is set only on API 21 and up, where
     * Window.setNavigationBarColor exists.
     */
    private void setupStatusBar() {
        if (shouldApplyStatusBar()) {
            int statusBarColor = getStatusBarColor();
            StatusBarUtils.setColor(this, statusBarColor, 0);
            if (Build.VERSION.SDK_INT >= 21){
                getWindow().setNavigationBarColor(b_2.c(R.color.base_background));
            }
            if (StatusBarUtils.isLightColor(statusBarColor)) {
                StatusBarUtils.setLightMode(this);
            } else {
                StatusBarUtils.setDarkMode(this);
            }
        }
    }

    /**
     * Subclass hook for the status-bar colour. Returning false from shouldApplyStatusBar skips all
     * status-bar styling.
     */
    protected int getStatusBarColor() {
        return b_2.c(R.color.base_background);
    }

    protected boolean shouldApplyStatusBar() {
        return true;
    }

    /**
     * Each visible BaseFragment of this activity's fragment manager gets onTouch, in list order.
     * The first one returning true consumes the event, and normal dispatch is skipped. Child
     * fragments are not asked. Any exception is logged, and the event falls through to normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getFragments() != null) {
                List<Fragment> fragments = fm.getFragments();
                for (Fragment frag : fragments) {
                    if (frag instanceof BaseFragment) {
                        if (!frag.isHidden()) {
                            if (((BaseFragment)frag).onTouch(ev)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The tag is the class's simple name, so two fragments of the same class share a tag. The
     * first fragment, when the manager holds none, replaces the container with no animation or
     * back-stack entry. Later ones animate and are added to the back stack, so Back returns to the
     * previous fragment.
     */
    public void addFragment(int containerId, BaseFragment fragment) {
        final String fragmentTag = fragment.getClass().getSimpleName();
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().getFragments().size() > 0) {
            // 默认动画
            ft.setCustomAnimations(R.anim.a3, R.anim.a6, R.anim.a2, R.anim.a7);
            ft.addToBackStack(fragmentTag);
        }
        ft.replace(containerId, fragment, fragmentTag);
        ft.commit();
    }

    /**
     * The locale must be applied before super.attachBaseContext so resources resolve in the chosen
     * language. On API 24 and up a wrapped context replaces newBase, while older versions update
     * newBase in place.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= 24) {
            newBase = ChangeLanguageUtils.wrapContext(newBase);
        } else {
            ChangeLanguageUtils.updateLanguage(newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is also handed to FileUploadUtils, but every result, including code 2, is
        // still forwarded to all fragments below.
        if (requestCode == 2) {
            FileUploadUtils.onActivityResults(this, resultCode, data);
        }

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    dispatchActivityResult(f, requestCode, resultCode, data) ;
                }
            }
        }
    }

    /**
     * Depth-first: the fragment receives the result first, then each of its child fragments,
     * recursively through all nesting levels.
     */
    private void dispatchActivityResult(Fragment f, int requestCode, int resultCode, Intent data) {
        f.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragments = f.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                if (childFragment != null) {
                    dispatchActivityResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the stored night-mode setting after a configuration change.
        boolean isNightMode = AppSettings.isNightMode();
        AppSettings.setNightMode(this, isNightMode);
    }

    /**
     * Final, so subclasses customise creation only through onPreOnCreate, getLayoutId and
     * initView.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrowserApp.trace(getClass().getSimpleName() + " start");
        // Without an application context the process is ended before anything is registered, so
        // onDestroy never has an unregister to balance.
        if (ContextHolder.getInstance().getContext() == null) {
            System.exit(0);
            return;
        }

        // Paired with unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        boolean isNightMode = AppSettings.isNightMode();
        AppSettings.setNightMode(this, isNightMode);
        // Runs before the layout is set, so the hook sees no views yet.
        onPreOnCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, because the bound views have to exist first.
        ButterKnife.bind(this);
        initView(getWindow().getDecorView().getRootView());
        setupStatusBar();

        BrowserApp.trace(getClass().getSimpleName() + " end");
    }

    public void onPreOnCreate(Bundle savedInstanceState) {}

    public abstract int getLayoutId();

    public abstract void initView(View containerView);

    /**
     * Releasing here means the brightness lock is never held while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        mIsRunInBackground--;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on each resume because the brightness setting may have changed while
        // paused.
        updateWakeLock();
        boolean isFullScreen = AppSettings.isFullScreen();
        AppSettings.setFullScreen(this, isFullScreen);
        mIsRunInBackground++;
    }

    /**
     * Acquires with no timeout while AppSettings.isBrightnessSet() is true, and releases
     * otherwise. The flags keep the screen at full brightness and turn it on when acquired.
     */
    private void updateWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "phoenix:brightness");
            wakeLock.setReferenceCounted(false);
        }
        if (AppSettings.isBrightnessSet()) {
            wakeLock.acquire();
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * EventBus calls this on the main thread for every posted EventInfo. Id 8003 re-checks the
     * wake lock, 5015 calls onNightMode, and 5019 and all other ids do nothing here.
     */
    public void onEventMainThread(EventInfo info) {
        switch (info.getId()) {
            case 8003:
                updateWakeLock();
                break;
            case 5015:
                onNightMode();
                break;
            case 5019:
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Removes download listeners tagged with this activity's hashCode string. The
        // isInitialized check keeps getInstance from being reached before the manager is set up.
        if(DownloadManager.isInitialized()){
            DownloadManager.getInstance().removeListenersByTag(String.valueOf(hashCode()));
        }
        BugPatchUtils.fixInputMethodManagerLeaks(this);
        // PermissionRequestManager is a single instance, released whenever any BaseActivity is destroyed.
        PermissionRequestManager.getInstance().release();
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Web-search intents, and intents whose data host contains "googleads", are pinned to
            // this app's own package so they resolve inside the app. If the check throws, the
            // intent is launched unchanged.
            if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction()) ||
                    intent.getData() != null && intent.getData().getHost() != null && intent.getData().getHost().contains("googleads")) {
                intent.setPackage(getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager sees the results before the framework's own handling.
        PermissionRequestManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public abstract void onNightMode();

    /**
     * EventBus also delivers each EventInfo to onEvent on the posting thread, alongside the
     * main-thread handler above.
     */
    public abstract void onEvent(EventInfo info);
}
