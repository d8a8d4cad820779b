/*
 * Bottom navigation bar of the browser, with back, forward, tab count, menu and home buttons bound
 * by ButterKnife. It reads the current tab's MixedWebView from TabManager to set button states and
 * choose visibility, reacts to bus events in onEvent, and turns taps into posted events and
 * analytics logs. Shown state is kept in two places: the fragment view's visibility and the shared
 * FeatureFlags.adsEnabled, which setBarVisible sets true and hideBar sets false. The animated show
 * and hide slide fy_bottom_bar by its measured height.
 */
package com.miterix.browser.activity.bottombar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.design.a.b_2;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.dialog.MenuPopupDialog;
import com.miterix.browser.webcore.MixedWebView;
import com.plus.utils.LogUtil;
import com.plus.utils.SPUtils;

public class BottomBarFragment extends BaseFragment {

    /**
     * Time of the last accepted tab tap, used as the throttle reference for back, forward and tab.
     */
    private long lastClickTime = 0;

    @Bind(R.id.lc)
    ViewGroup menubar_back;

    @Bind(R.id.ld)
    ViewGroup menubar_forward;

    @Bind(R.id.lg)
    ViewGroup menubar_tab;

    @Bind(R.id.lf)
    ViewGroup menubar_menu;

    @Bind(R.id.le)
    ViewGroup menubar_home;

    @Bind(R.id.i0)
    ImageView iv_menubar_back;

    @Bind(R.id.i1)
    ImageView iv_menubar_forward;

    @Bind(R.id.h2)
    ImageView iv_bottom_bar_tab;

    @Bind(R.id.rs)
    TextView tv_bottom_bar_tab;

    @Bind(R.id.i3)
    ImageView iv_menubar_menu;

    @Bind(R.id.i2)
    ImageView iv_menubar_home;

    @Bind(R.id.ud)
    View v_bottom_bar_menu_red_point;

    @Bind(R.id.dm)
    ViewGroup fy_bottom_bar;


    @Bind(R.id.ve)
    View view_menubar_line;

    /**
     * Recomputes the buttons from the current tab: b_2.a gets false for back only on the home page
     * with no history, follows canGoForward for forward, and gets false for home on the home page.
     * It then picks visibility, and any exception is logged so a refresh never throws to its
     * caller.
     */
    private void refreshMenuBar() {
        try {
            WebTab tab = TabManager.getInstance(getActivity()).getCurrentTab();
            if (tab == null) {
                return;
            }
            MixedWebView webView = tab.webView;
            if (webView == null) {
                return;
            }

            if ("file:///android_asset/home.html".equals(webView.getUrl()) && !webView.canGoBack()) {
                b_2.a(menubar_back, false);
            } else {
                b_2.a(menubar_back, true);
            }

            if (webView.canGoForward()) {
                b_2.a(menubar_forward, true);
            } else {
                b_2.a(menubar_forward, false);
            }

            if ("file:///android_asset/home.html".equals(webView.getUrl())) {
                b_2.a(menubar_home, false);
            } else {
                b_2.a(menubar_home, true);
            }


            // In internal mode on the home page, hideBar runs only when the shared flag is true.
            // Otherwise the bar is shown only while the flag is false, and only when the page
            // needs a bottom bar, is the home page, or fullscreen is off and the URL is not a
            // fullscreen domain.
            if (FeatureFlags.internalMode && "file:///android_asset/home.html".equals(webView.getUrl())) {

                if (FeatureFlags.adsEnabled) {
                    hideBar();
                }

            } else if ((webView.needsBottomBar() || "file:///android_asset/home.html".equals(webView.getUrl()) || (!AppSettings.isFullScreen() && !RemoteConfig.getInstance().matchesFullscreenDomain(webView.getUrl()))) && !FeatureFlags.adsEnabled) {
                setBarVisible(true);
            }

        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.c0;
    }

    @Override
    public void initView(View view) {
        // The tab count is filled before the first refresh, so it is right before any 4001 or 4002
        // event arrives.
        setAlwaysShow(true);

        tv_bottom_bar_tab.setText(String.valueOf(TabManager.getInstance(getContext()).getTabCount()));
        refreshMenuBar();
        applyThemeColors();
    }


    @OnClick({R.id.lc, R.id.ld, R.id.lg, R.id.lf, R.id.le})
    public void onClick(View v) {
        // Taps do nothing unless analyticsEnabled is set, and this check comes before any event is
        // posted.
        if (!FeatureFlags.analyticsEnabled) {
            return;
        }
        if (FeatureFlags.stagingMode) {
            EventUtils.post(4030);
        }
        EventUtils.post(8002);
        WebTab tab = TabManager.getInstance(getActivity()).getCurrentTab();
        if (tab == null) {
            return;
        }
        MixedWebView webView = tab.webView;
        if (webView == null) {
            return;
        }

        int id = v.getId();
        if (id == 4026) {
            showBarAnimated();
            return;
        }
        if (id == 5019) {
            if (!FeatureFlags.crashReporting) {
                return;
            }
            if (!AppSettings.isFullScreen()) {
                setBarVisible(true);
            } else {
                hideBar();
            }
            return;
        }

        String analyticsEvent;
        switch (id) {
            case R.id.lc:
                // Only the tab case updates lastClickTime, so back and forward are also throttled
                // after a tab tap; for example, a back tap 50 ms after a tab tap returns without
                // posting or logging.
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    return;
                }
                EventUtils.post(4018);
                analyticsEvent = "menubar_back";
                break;
            case R.id.ld:
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    return;
                }
                EventUtils.post(4019);
                analyticsEvent = "menubar_forward";
                break;
            case R.id.lg:
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                EventUtils.post(5002);
                analyticsEvent = "menubar_tab";
                break;
            case R.id.lf:
                // The menu is opened directly as a dialog rather than through an event, and it has
                // no tap throttle.
                new MenuPopupDialog().show(getFragmentManager(), "MenuPopupDialog");
                analyticsEvent = "menubar_menu";
                break;
            case R.id.le:
                // Home posts 5029 when already on the home page and 5001 otherwise.
                String url2 = webView.getUrl();
                if ("file:///android_asset/home.html".equals(url2)) {
                    EventUtils.post(5029);
                } else {
                    EventUtils.post(5001);
                }
                analyticsEvent = "menubar_home";
                break;
            default:
                return;
        }

        // Reached only from the five cases that set analyticsEvent; unknown ids return earlier
        // without logging.
        AnalyticsUtil.logEvent(analyticsEvent);
    }

    /**
     * Sets FeatureFlags.adsEnabled to true on every call, whatever the argument, then sets the
     * root view's visibility; getView is null-checked because it returns null before the view is
     * created and after it is destroyed.
     */
    private void setBarVisible(boolean visible) {
        FeatureFlags.adsEnabled = true;
        if (visible) {
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
        } else {
            if (FeatureFlags.crashReporting) {
                if (getView() != null) {
                    getView().setVisibility(View.VISIBLE);
                }
            } else {
                if (getView() != null) {
                    getView().setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        // Every event is ignored when there is no current tab or web view, including theme and
        // red-point events.
        WebTab tab = TabManager.getInstance(getContext()).getCurrentTab();
        if (tab == null || tab.webView == null) {
            return;
        }
        switch (eventInfo.getId()) {
            // These ids fall through to the refresh after the switch; the cases that return skip
            // it.
            case 1018:
            case 1019:
            case 4003:
            case 4008:
            case 4009:
            case 4010:
            case 4018:
            case 4019:
            case 4020:
            case 4022:
                break;
            case 4001:
                // For 4001, refresh runs twice, once here and again after the switch.
                tv_bottom_bar_tab.setText(String.valueOf(TabManager.getInstance(getContext()).getTabCount()));
                setBarVisible(false);
                refreshMenuBar();
                break;
            case 4002:
                // For 4002, the bar is hidden without animation only in fullscreen with
                // crashReporting set, and then the tab count is updated.
                if (AppSettings.isFullScreen() && FeatureFlags.crashReporting) {
                    hideBar();
                } else {
                    setBarVisible(false);
                }
                tv_bottom_bar_tab.setText(String.valueOf(TabManager.getInstance(getContext()).getTabCount()));
                break;
            case 4015:
            case 4016:
                // For 4015, 4016 and 5019, the bar slides out only when it is shown, fullscreen is
                // on and the tab is not the home page.
                if (isBarVisible()) {
                    if (AppSettings.isFullScreen() && !tab.isHome()) {
                        hideBarAnimated();
                    }

                }
                return;
            case 4026:
                showBarAnimated();
                return;
            case 4027:
                hideBarAnimated();
                return;
            case 5001:
                LogUtil.logInfo("GO HOME");
                refreshMenuBar();
                if (!FeatureFlags.internalMode) {
                    setBarVisible(true);
                }
                return;
            case 5004:
                tv_bottom_bar_tab.setText(String.valueOf(TabManager.getInstance(getContext()).getTabCount()));
                getView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.w));
                setBarVisible(false);
                return;
            case 5018:
                applyThemeColors();
                return;
            case 5019:
                if (isBarVisible()) {
                    if (AppSettings.isFullScreen() && !tab.isHome()) {
                        hideBarAnimated();
                    }
                }
                return;
            case 5020:
                // Tab button bounce: it rises 30 px over 200 ms while decelerating, then drops
                // back over 500 ms with a bounce; the AnimatorSet starts the second animator after
                // the first.
                ObjectAnimator transXFirst = ObjectAnimator.ofFloat(menubar_tab, View.TRANSLATION_Y, 0, -30);
                transXFirst.setDuration(200);//时间
                transXFirst.setInterpolator(new DecelerateInterpolator());
                ObjectAnimator transXSecond = ObjectAnimator.ofFloat(menubar_tab, View.TRANSLATION_Y, -30, 0);
                transXSecond.setDuration(500);//时间
                transXSecond.setInterpolator(new BounceInterpolator());
                AnimatorSet animatorSet = new AnimatorSet();//组合动画
                animatorSet.play(transXSecond).after(transXFirst); //两个动画播放顺序
                animatorSet.start();
                return;
            case 6013:
                updateRedPoint();
                return;
            default:
                return;
        }
        refreshMenuBar();
    }

    /**
     * Slides fy_bottom_bar up into place over 200 ms. It returns early when the view is already
     * visible, so repeated calls do not restart the animation.
     */
    private void showBarAnimated() {
        if (isBarVisible()) {
            return;
        }
        setBarVisible(true);
        // The start offset is the measured height, so a 56 px bar starts 56 px down and ends at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fy_bottom_bar.getMeasuredHeight(), 0);
        translateAnimation.setDuration(200);
        fy_bottom_bar.startAnimation(translateAnimation);
    }

    /**
     * Reads colors and drawables through b_2 and paints the bar, the divider, the label and the
     * icons; back and forward get their drawables set before they are tinted.
     */
    private void applyThemeColors() {
        fy_bottom_bar.setBackgroundColor(b_2.c(R.color.bottombar_default_bg));
        view_menubar_line.setBackgroundColor(b_2.c(R.color.bottom_bar_line_color));
        tv_bottom_bar_tab.setTextColor(b_2.c(R.color.bottombar_button_default));
        iv_menubar_back.setImageDrawable(b_2.f(R.drawable.menu_left));
        iv_menubar_forward.setImageDrawable(b_2.f(R.drawable.menu_right));
        b_2.a(iv_menubar_back, b_2.c(R.color.bottombar_button_default));
        b_2.a(iv_menubar_forward, b_2.c(R.color.bottombar_button_default));
        b_2.a(iv_menubar_menu, b_2.c(R.color.bottombar_button_default)); //软件底部bar栏 菜单按钮
        b_2.a(iv_menubar_home, b_2.c(R.color.bottombar_button_default)); //软件底部bar栏 home按钮
        // Incognito uses its own tab icon with no color filter and a separate count color;
        // otherwise the default count icon is tinted like the others.
        if (AppSettings.isIncognito()) {
            iv_bottom_bar_tab.setImageResource(R.drawable.menu_bar_tab_incognito);///软件底部barr 多tab页面按钮
            iv_bottom_bar_tab.clearColorFilter();
            tv_bottom_bar_tab.setTextColor(b_2.c(R.color.tab_incognito_count_num_color));
        } else {
            iv_bottom_bar_tab.setImageResource(R.drawable.menubar_count);
            b_2.a(iv_bottom_bar_tab, b_2.c(R.color.bottombar_button_default));

        }
    }

    /**
     * Shown means the root view exists and is VISIBLE, so INVISIBLE counts as hidden.
     */
    private boolean isBarVisible() {
        return getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    private void hideBarAnimated() {
        // Skips when an animation is already set on fy_bottom_bar, so a second hide during the
        // slide does not restart it; the bar is hidden only when the animation ends.
        if (fy_bottom_bar.getAnimation() == null && isBarVisible()) {
            TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, fy_bottom_bar.getMeasuredHeight());

            hideAnimation.setDuration(200);
            fy_bottom_bar.startAnimation(hideAnimation);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideBar();
                    // Clears any Y translation left on the bar.
                    fy_bottom_bar.setTranslationY(0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Clears the shared flag, calls hideMe, and sets the root view to GONE so it takes no layout
     * space.
     */
    private void hideBar() {
        FeatureFlags.adsEnabled = false;
        hideMe();
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }


    private void updateRedPoint() {
        // The red dot on the menu button follows the key_download_notice preference and is updated
        // on resume and on event 6013.
        if (SPUtils.getBoolean("key_download_notice")) {
            v_bottom_bar_menu_red_point.setVisibility(View.VISIBLE);
        } else {
            v_bottom_bar_menu_red_point.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRedPoint();
    }

    @Override
    public void onNightMode() {
        // Reapplies the colors first, then refreshes the button states and visibility.
        applyThemeColors();
        refreshMenuBar();
    }
}
