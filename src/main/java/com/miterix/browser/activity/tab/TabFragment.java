/*
 * Shows the open tabs either as a horizontal paged list or as a grid, and lets the user select,
 * close, add or clear tabs and toggle incognito, while sliding the web content container,
 * tabContainer2, out of and back into view. The layout is inflated lazily from a ViewStub when
 * event 4002 arrives; until then rl_tab_root is null and every other event returns at once. Event
 * 5002 opens the page: it snapshots the current tab, rebuilds the adapters through showMe and
 * notifyData, then posts refreshIndicator, which starts the open animation. Selecting a tab goes
 * through onTabSelect and selectTab, and the close animation ends in finishClose, which hands
 * control back to the web view. TabManager owns the tab list and the current index shared with
 * both adapters, and tabForm, saved under "tab_form", decides which view and adapter are live.
 */
package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.support.design.a.b_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.tab.listener.TabListener;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.tab.RecyclerUnderlinePageIndicator;
import com.miterix.browser.view.tab.ScrollSpeedLinearLayoutManger;
import com.miterix.browser.view.tab.TabLayoutLayer;
import com.miterix.browser.webcore.MixedWebView;
import com.plus.utils.DisplayUtils;
import com.plus.utils.SPUtils;
import com.viewpagerindicator.as.library.pageview.RecyclerViewPager;

import java.util.List;

/**
 * 多标签页面
 * 支持列表和网格两种形式，默认为列表形式
 */
public class TabFragment extends TabBaseFragment implements TabListener, RecyclerViewPager.OnPageChangedListener,
        TabAnimatorHelper.TabAnimationListener {

    public static final int LIST_FORM = 0;//列表形式
    public static final int GRID_FORM = 1;//网格形式
    public static final int ANIM_DURATION = 250;
    public TabListAdapter tabListItemAdapter = null;
    int orientationMode = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Read back from "tab_form" when the layout is inflated and rewritten by showListForm and
     * showGridForm.
     */
    int tabForm = LIST_FORM;
    /**
     * Holds only the most recently started single animator (add slide, grid show or hide, card
     * close); onTabSelect checks it to ignore selection while it runs.
     */
    ObjectAnimator tabAnimator = null;
    TabAnimatorHelper animatorHelper = null;//过渡动画的帮助
    int listOffsetY = 0;// 只有在列表形式生效
    /**
     * Set from animatorHelper's half width in ConfigurationRunnable and passed with listOffsetY to
     * each new list adapter.
     */
    int listOffsetX;
    TabManager tabManager;
    /**
     * Looked up from the activity by id the first time it is needed; several paths fetch it again
     * when it is still null.
     */
    FrameLayout tabContainer2;
    @Bind(R.id.nv)
    RecyclerViewPager mRecyclerView;
    @Bind(R.id.nu)
    RecyclerUnderlinePageIndicator rvp_indicator;
    @Bind(R.id.mz)
    RecyclerView recycler_grid_view;
    @Bind(R.id.na)
    RelativeLayout rlTabCancle;
    @Bind(R.id.n_)
    RelativeLayout rlTabAdd;
    @Bind(R.id.nb)
    RelativeLayout delTabButton;
    @Bind(R.id.bk)
    View colorView;
    @Bind(R.id.jx)
    RelativeLayout layout_tab_list;
    @Bind(R.id.nd)
    TabLayoutLayer rl_tab_root;//父容器
    @Bind(R.id.j5)
    ImageView iv_tab_list_form;
    @Bind(R.id.j2)
    ImageView iv_tab_grid_form;
    @Bind(R.id.iy)
    ImageView iv_tab_add;
    @Bind(R.id.j3)
    ImageView iv_tab_incognito;
    @Bind(R.id.nc)
    RelativeLayout rl_tab_incognito;
    @Bind(R.id.vb)
    View view_left_gap;
    @Bind(R.id.vg)
    View view_right_gap;
    /**
     * Null until grid form is first shown; the grid branch of onTabClose uses it directly.
     */
    private TabGridAdapter gridAdapter = null;
    /**
     * Kept so notifyData can detach the previous helper before attaching one for the new adapter.
     */
    private ItemTouchHelper itemTouchHelper = null;
    /**
     * 2 columns in portrait, 3 otherwise; recomputed on each grid notifyData.
     */
    private int gridSpan = 2;
    private boolean formSwitching = false;//防止双击快速重复切换
    /**
     * Incognito state at the previous open of the page, compared on event 5002 to see whether it
     * changed.
     */
    private boolean lastIncognito = false;
    /**
     * Grid scroll position restored by notifyData; set from the first visible item on selection
     * and from the new current index in addTab.
     */
    private int gridScrollPosition = 0;

    @Override
    public void initView(View parentView) {
        // The page starts out in its hidden state: restoreState hides it and resumes the current
        // tab's web view.
        restoreState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the fragment pauses with the page shown, the current tab is selected after 100 ms,
        // which closes the page as "done" would; a hidden page is left alone.
        if (rl_tab_root != null && !isHidden()) {
            rl_tab_root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int position = tabManager.getCurrentIndex();
                    onTabSelect(position);
                }
            }, 100);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cd;
    }

    /**
     * 关闭标签后恢复状态
     */
    final void restoreState() {
        // Calls the base hideMe directly because this class overrides hideMe with an empty body.
        super.hideMe();
        Context context = getContext();
        TabManager tabManager = TabManager.getInstance(context);
        WebTab tab = tabManager.getCurrentTab();
        if (tab != null && tab.webView != null) {
            // Resumes the web view that showMe paused while the tab page covered it.
            tab.webView.onResume();
        }

        applyStatusBar(b_2.d());
    }

    @Override
    public void showMe() {
        // The adapters are rebuilt from TabManager's current list before the base class shows the
        // page.
        notifyData();
        super.showMe();
        Context context = getContext();
        TabManager tabManager = TabManager.getInstance(context);
        WebTab tab = tabManager.getCurrentTab();
        if (tab != null && tab.webView != null) {
            tab.webView.onPause();
        }
        // The status bar takes the incognito background or the normal page background, matching
        // onNightMode.
        int color = b_2.c(AppSettings.isIncognito() ? R.color.tab_incognito_bg_color : R.color
                .tab_page_background);
        applyStatusBar(color);
    }

    @OnClick({R.id.na, R.id.n_, R.id.nb, R.id.j5, R.id.j2, R.id.nc})
    public void OnClick(View view) {
        // All clicks come here; the source is told apart by comparing it with the bound view
        // fields.
        if (view == rlTabCancle) {
            // Disabled until finishOpen or the running-animation branch of onTabSelect enables it
            // again. In list form the centred card is made current first; grid form keeps the
            // current index.
            rlTabCancle.setEnabled(false);
            if (tabForm == LIST_FORM) {
                int selectPosition = mRecyclerView.getCurrentPosition();
                tabManager.switchTo(selectPosition);
            }
            onTabSelect(tabManager.getCurrentIndex());
            return;
        }

        if (view == rlTabAdd) {
            try {
                addTab();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (view == delTabButton) {
            delTabButton.setEnabled(false);
            // In list form every laid-out card slides up by its own height and fades out over 300
            // ms. Only the cards next to the current one are staggered: with current index 2, card
            // 1 starts at 0 ms, card 2 at 150 ms and card 3 at 300 ms, and every other card at 0
            // ms.
            TabManager.prepareCloseAll();
            int currentTabIndex = tabManager.getCurrentIndex();
            if (tabForm == LIST_FORM) {
                if (tabListItemAdapter != null) {
                    for (int i = 0; i < tabListItemAdapter.getItemCount(); i++) {
                        RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(i);
                        if (vh != null) {
                            PropertyValuesHolder anim0 = PropertyValuesHolder.ofFloat
                                    ("translationY", 0, -vh.itemView.getHeight());
                            PropertyValuesHolder anim1 = PropertyValuesHolder
                                    .ofFloat("alpha", 1, 0);
                            tabAnimator = ObjectAnimator.ofPropertyValuesHolder(vh.itemView, anim0,
                                    anim1);
                            tabAnimator.setDuration(300);
                            if (i == currentTabIndex - 1) {
                                tabAnimator.setStartDelay(0);
                            } else if (i == currentTabIndex) {
                                tabAnimator.setStartDelay(150);
                            } else if (i == currentTabIndex + 1) {
                                tabAnimator.setStartDelay(300);
                            }
                            tabAnimator.start();
                        }

                        // On the last index the close listener is added to whatever tabAnimator
                        // holds then; if it is null the method returns and no listener is added.
                        if (i == tabListItemAdapter.getItemCount() - 1) {
                            if (tabAnimator == null) {
                                return;
                            }
                            tabAnimator.addListener(new TabCloseListener(this));
                        }
                    }
                }
            } else {
                // Grid form has no close animation: thumbnails are cleared, all tabs are closed, a
                // fresh home tab is opened and the page is hidden at once.
                this.delTabButton.setEnabled(true);
                clearThumbnails();
                tabManager.closeAllTabs();
                addTab();
                restoreState();
            }
        } else if (view == iv_tab_list_form) {
            if (tabForm == LIST_FORM) {
                return;
            }
            // formSwitching blocks a second switch until crossfadeForm's animation ends or is
            // cancelled; the target form is set before the fade starts.
            if (formSwitching) {
                return;
            }
            formSwitching = true;
            showListForm();
            crossfadeForm();
        } else if (view == iv_tab_grid_form) {
            if (tabForm == GRID_FORM) {
                return;
            }
            if (formSwitching) {
                return;
            }
            formSwitching = true;
            showGridForm();
            crossfadeForm();
        } else if (view == rl_tab_incognito) {
            // onNightMode runs first with the old incognito state; setIncognitoMode then flips the
            // setting, and the toast reads the flipped value.
            onNightMode();
            setIncognitoMode(AppSettings.isIncognito() ? TabMode.DEFAULT : TabMode.INGORE, true);
            XToast.showToast(AppSettings.isIncognito() ? b_2.i(R.string
                    .settings_incognito_mode_open) : b_2.i(R.string.settings_incognito_mode_close));
        }
    }

    private void updateForConfiguration(Configuration configuration) {
        if (mRecyclerView != null) {
            // Deferred 200 ms on the pager's queue; before the layout is inflated there is no
            // pager and the call does nothing.
            mRecyclerView.postDelayed(new ConfigurationRunnable(configuration), 200);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            updateForConfiguration(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(EventInfo info) {
        if (info.getId() == 4002) {
            if (rl_tab_root == null) {
                if (getView() == null) {
                    return;
                }
                // getView is cast to ViewStub, so this path runs only once; inflate replaces the
                // stub with the real layout, and binding against that root fills every @Bind
                // field, including rl_tab_root, which keeps later 4002 events out of this block.
                View v = ((ViewStub) getView()).inflate();
                ButterKnife.bind(this, v);
                // The pager keeps this listener across adapter rebuilds, so it is added once here.
                mRecyclerView.addOnPageChangedListener(this);
                if (tabContainer2 == null) {
                    tabContainer2 = (FrameLayout) getActivity().findViewById(R
                            .id.jn);
                }
                this.tabManager = TabManager.getInstance(getActivity());
                this.lastIncognito = AppSettings.isIncognito();
                animatorHelper = new TabAnimatorHelper();
                animatorHelper.setListener(this);
                animatorHelper.setView(tabContainer2);
                Resources res = getResources();
                if (res != null && res.getConfiguration() != null) {
                    // Queues the layout pass for the current orientation; its runnable calls
                    // notifyData again after the form below is chosen.
                    updateForConfiguration(res.getConfiguration());
                }
                tabForm = SPUtils.getInt("tab_form", LIST_FORM);
                if (tabForm == LIST_FORM) {
                    showListForm();
                } else {
                    showGridForm();
                }
                // Keeps the freshly inflated layout invisible when the fragment is already hidden.
                if (isHidden()) {
                    v.setVisibility(View.GONE);
                }
            }
        } else {
            if (rl_tab_root == null) {
                return;
            }
        }

        switch (info.getId()) {
            case 5002: {
                // Puts colorView into the state for the current setting without animation; the
                // mode passed matches the setting, so the setting itself does not change.
                setIncognitoMode(AppSettings.isIncognito() ? TabMode.INGORE : TabMode.DEFAULT, false);
                // Back is now intercepted, so onBackPressed acts like "done" until finishClose
                // clears it.
                rl_tab_root.setInterceptBack(true);
                EventUtils.post(6005, true);
                if (tabContainer2 != null) {
                    // Captures the current content as the snapshot before showMe pauses the web
                    // view.
                    tabManager.updateSnapshot(tabManager.createSnapshot(tabContainer2));
                }
                WebTab tab = tabManager.getCurrentTab();
                if (tab != null) {
                    if (lastIncognito != AppSettings.isIncognito()) {
                        boolean notAddHistory = tab.isNoHistory();
                        if (notAddHistory && tabManager.getCurrentView() != null) {
                            tabManager.updateSnapshot(tabManager.getSnapshot());
                        }
                    }
                }
                showMe();
                WebTab webTab = tabManager.getCurrentTab();
                if (webTab != null) {
                    // The current tab's thumbnail becomes the latest snapshot, which the list card
                    // shows.
                    webTab.setThumbnail(tabManager.getSnapshot());
                }
                // The indicator update is posted so that it runs after the container's next layout
                // pass; refreshIndicator then starts the open animation.
                tabContainer2.post(new TabIndicatorRunnable(this));
                lastIncognito = AppSettings.isIncognito();
                onNightMode();
            }
            break;
            case 5006: {
                if (getActivity() != null) {
                    // Hides the page, then on the UI thread takes a fresh snapshot and refreshes
                    // the current tab; the new tab is opened afterwards whether or not an activity
                    // was present.
                    restoreState();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tabContainer2 == null) {
                                tabContainer2 = (FrameLayout) getActivity().findViewById(R.id.jn);
                            }
                            WebTab tab = tabManager.getCurrentTab();
                            if (tab != null) {
                                tabManager.updateSnapshot(tabManager.createSnapshot(tabContainer2));
                                if (tabManager.getCurrentView() != null) {
                                    tab.setThumbnail(tabManager.getSnapshot());
                                    tabManager.refreshCurrentTab();
                                }
                            }
                        }
                    });
                }
                addTab();
            }
            break;
            case 5019:
                // Re-runs the orientation layout pass with the current configuration.
                if (getResources() != null && getResources().getConfiguration() != null) {
                    updateForConfiguration(getResources().getConfiguration());
                }
                break;
        }
    }

    /**
     * 添加标签
     */
    final void addTab() {
        // At the tab limit only a toast is shown and nothing else changes.
        if (tabManager.isTabLimitReached()) {
            XToast.showToast(R.string.tab_max_window_limit);
            return;
        }
        EventUtils.post(6005, true);
        EventUtils.post(5005);
        tabManager.openTab("file:///android_asset/home.html");
        if (tabContainer2 == null) {
            tabContainer2 = (FrameLayout) getActivity().findViewById(R
                    .id.jn);
        }
        // Alpha and scale are reset to 1, then the container slides from the screen height up to 0
        // over 250 ms; 6005 is posted with true before the slide and with false when it ends.
        tabContainer2.setAlpha(1);
        tabContainer2.setScaleX(1);
        tabContainer2.setScaleY(1);
        tabContainer2.setVisibility(View.VISIBLE);
        tabAnimator = ObjectAnimator.ofFloat(tabContainer2, "translationY", DisplayUtils
                .getScreenHeight(), 0).setDuration(250);
        tabAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                EventUtils.post(6005, false);
            }
        });
        tabAnimator.start();
        if (animatorHelper != null) {
            // Marks the helper closed, which startOpenAnimation requires before it runs the list
            // open animation next time.
            animatorHelper.setStatus(TabAnimatorHelper.TabStatus.CLOSE);
        }
        restoreState();
        // The grid later scrolls to the new tab, which is now current.
        gridScrollPosition = tabManager.getCurrentIndex();
    }

    /**
     * 打开标签列表的过渡动画
     */
    void startOpenAnimation() {
        // List form runs the helper's open animation only when it is idle and marked closed, so a
        // repeated call during an animation does nothing.
        if (tabForm == LIST_FORM) {
            if (animatorHelper.isIdle() && animatorHelper.getStatus() == TabAnimatorHelper.TabStatus.CLOSE) {
                animatorHelper.setView(tabContainer2);
                animatorHelper.animateOpen();
            }
        } else {
            // Grid form slides the container down past the bottom edge: on a 2000 px screen it
            // moves from 0 to 2200 px over 250 ms.
            tabAnimator = ObjectAnimator.ofFloat(tabContainer2, "translationY", 0,
                    DisplayUtils.getScreenHeight() * 1.1f);
            tabAnimator.setDuration(250);
            tabAnimator.addListener(new TabHideListener(this));
            tabAnimator.start();
        }
    }

    private void selectTab(int i, final int tabForm, boolean smoothScroll) {
        if (tabManager.getCurrentTab() == null) {
            return;
        }

        // The tabForm parameter shadows the field, so callers pick the branch.
        if (tabForm == LIST_FORM) {
            // Out-of-range indexes do nothing in list form; the container is hidden before the
            // helper animates the close.
            if (i >= 0 && i < tabManager.getTabCount()) {
                if (animatorHelper != null && animatorHelper.getView() == null) {
                    animatorHelper.setView(tabContainer2);
                }
                mRecyclerView.smoothScrollToPosition(i);
                tabContainer2.setTranslationY(0);
                tabContainer2.setVisibility(View.GONE);
                animatorHelper.animateClose(smoothScroll);
            }
        } else {
            // Grid form posts its events and slides the container up from the screen height to 0;
            // the listener runs once the slide ends.
            EventUtils.post(6005, true);
            EventUtils.post(4001);
            EventUtils.post(4020);
            tabContainer2.setAlpha(1);
            tabContainer2.setScaleX(1);
            tabContainer2.setScaleY(1);
            tabAnimator = ObjectAnimator.ofFloat(tabContainer2, "translationY", DisplayUtils
                    .getScreenHeight(), 0).setDuration(250);
            tabAnimator.addListener(new TabShowListener(this));
            tabAnimator.start();
        }
    }

    private void recycleThumbnail(int position) {
        // Only a card that is currently laid out has its bitmap dropped; other positions are
        // skipped.
        if (position >= 0 && position < tabManager.getTabCount()) {
            RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (vh != null && vh instanceof TabListAdapter.TabItemViewHolder) {
                ((TabListAdapter.TabItemViewHolder) vh).thumbnailView.setImageBitmap(null);
            }
        }
    }

    @Override
    public void tabOpenEnd() {
        if (rl_tab_root != null) {
            // Back stays intercepted while the page is open.
            rl_tab_root.setInterceptBack(true);
            if (tabListItemAdapter != null && mRecyclerView != null) {
                // Titles and favicons of laid-out cards fade in over 200 ms once the open
                // animation has ended.
                for (int i = 0; i < tabListItemAdapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (vh != null && vh instanceof TabListAdapter.TabItemViewHolder) {
                        TabListAdapter.TabItemViewHolder holder = (TabListAdapter
                                .TabItemViewHolder) vh;
                        ObjectAnimator.ofFloat(holder.titleView, "alpha", 0, 1).setDuration(200)
                                .start();
                        ObjectAnimator.ofFloat(holder.faviconView, "alpha", 0, 1).setDuration
                                (200).start();
                    }
                }
            }
            finishOpen();
        }
    }

    @Override
    public void tabOpenStart() {

    }

    @Override
    public void tabCloseStart() {
        EventUtils.post(4001);
        EventUtils.post(4020);
        // Event 4021 is posted only when the current index differs from the previous one, meaning
        // another tab was chosen.
        int index = tabManager.getCurrentIndex();
        if (index != tabManager.getPreviousIndex()) {
            EventUtils.post(4021);
        }
    }

    @Override
    public void tabCloseEnd() {
        // Skipped when the activity is gone or finishing, so finishClose never touches a dead
        // activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        finishClose();
    }

    /**
     * 关闭标签完成后
     */
    final void finishClose() {
        // A disabled web view is enabled again unless it shows the home page.
        MixedWebView webView = TabManager.getInstance(getContext()).getCurrentWebView();
        if (webView != null && !webView.isEnabled()) {
            String url = webView.getUrl();
            if (!("file:///android_asset/home.html".equals(url))) {
                webView.setEnabled(true);
            }
        }
        restoreState();
        // Back goes to the web content again once the page is closed.
        rl_tab_root.setInterceptBack(false);
        EventUtils.post(4001);
        EventUtils.post(6005, false);
        tabContainer2.setVisibility(View.VISIBLE);
        // The current tab is refreshed 50 ms after the container becomes visible again.
        tabContainer2.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabManager.refreshCurrentTab();
            }
        }, 50);
    }

    /**
     * 清除所有列表缩略图
     */
    final void clearThumbnails() {
        if (tabListItemAdapter == null) {
            return;
        }
        // Holders exist only for laid-out cards, so only their bitmaps are cleared.
        for (int i = 0; i < tabListItemAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition
                    (i);
            if (vh != null && vh instanceof TabListAdapter.TabItemViewHolder) {
                ((TabListAdapter.TabItemViewHolder) vh).thumbnailView.setImageBitmap(null);
            }
        }
    }

    /**
     * 展示网格形式
     */
    private void showGridForm() {
        // The choice is saved first, so it survives the next inflation; notifyData then builds the
        // grid adapter.
        SPUtils.put("tab_form", GRID_FORM);
        tabForm = GRID_FORM;
        layout_tab_list.setVisibility(View.GONE);
        recycler_grid_view.setVisibility(View.VISIBLE);
        iv_tab_list_form.setSelected(false);
        iv_tab_grid_form.setSelected(true);
        notifyData();
    }

    /**
     * 展示列表形式
     */
    private void showListForm() {
        // Same steps as showGridForm for list form.
        SPUtils.put("tab_form", LIST_FORM);
        tabForm = LIST_FORM;
        layout_tab_list.setVisibility(View.VISIBLE);
        recycler_grid_view.setVisibility(View.GONE);
        iv_tab_list_form.setSelected(true);
        iv_tab_grid_form.setSelected(false);
        notifyData();
    }

    /**
     * 打开标签完成后
     */
    final void finishOpen() {
        // Marks the tab page shown and enables "done", which also lets back act again.
        tabManager.setTabPageShown(true);
        rlTabCancle.setEnabled(true);
        hideOthersByNoHistory();
        EventUtils.post(6005, false);
    }

    /**
     * 淡入转换网格/列表形式
     */
    private void crossfadeForm() {
        AnimatorSet set;
        AnimatorListenerAdapter listener;
        // The outgoing view fades out for 250 ms and then the incoming one fades in for 250 ms,
        // 500 ms in all; the incoming view starts at alpha 0 so it does not flash before its turn.
        if (tabForm == LIST_FORM) {
            layout_tab_list.setAlpha(0f);
            set = new AnimatorSet();
            ObjectAnimator grid_fade_out = ObjectAnimator.ofFloat(recycler_grid_view, "alpha", 1f,
                    0f);
            set.play(ObjectAnimator.ofFloat(layout_tab_list, "alpha", 0f, 1f))
                    .after(grid_fade_out);
            set.setDuration(250);
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    formSwitching = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    formSwitching = false;
                }
            };
        } else {
            recycler_grid_view.setAlpha(0f);
            set = new AnimatorSet();
            ObjectAnimator grid_fade_in = ObjectAnimator.ofFloat(recycler_grid_view, "alpha", 0f,
                    1f);
            ObjectAnimator list_fade_out = ObjectAnimator.ofFloat(layout_tab_list, "alpha", 1f,
                    0f);
            set.play(grid_fade_in).after(list_fade_out);
            set.setDuration(250);
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    formSwitching = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    formSwitching = false;
                }
            };
        }
        set.addListener(listener);
        set.start();
    }

    /**
     * 更新标签页指示器
     */
    private void updateIndicator(int position) {
        if (rvp_indicator == null) {
            return;
        }
        // No cards: nothing is set. A position equal to the card count, as after the last card is
        // removed, is clamped: with 3 cards left and position 3 the indicator shows 2. Position 0
        // is kept, and any other position is replaced by the pager's centred card.
        int page = tabListItemAdapter.getItemCount();
        if (page == 0) {
            return;
        } else if (position == page) {
            position = position - 1;
        } else if (position == 0) {
            //doNothing
        } else {
            int current = mRecyclerView.getCurrentPosition();
            if (current != position) {
                position = current;
            }
        }
        rvp_indicator.setCurrentItem(position);
    }

    /**
     * Runs once the opened tab page has been laid out: points the indicator at the centred card,
     * then starts the open animation whose end (finishOpen) re-enables "done" and back.
     */
    void refreshIndicator() {
        if (tabListItemAdapter != null && mRecyclerView != null) {
            updateIndicator(mRecyclerView.getCurrentPosition());
        }
        startOpenAnimation();
    }

    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        isVisible();
    }

    /**
     * 关闭事件
     *
     * @param position
     */
    @Override
    public void onTabClose(int position) {
        // Out-of-range positions are ignored. In list form the indicator is hidden when two or
        // fewer cards exist before removal, leaving at most one.
        if (position < 0 || position >= tabManager.getTabCount()) {
            return;
        }
        if (tabForm == LIST_FORM) {
            rvp_indicator.setVisibility(tabListItemAdapter.getItemCount() <= 2 ? View.INVISIBLE :
                    View.VISIBLE);
            RecyclerView.ViewHolder vh = mRecyclerView
                    .findViewHolderForAdapterPosition(position);
            // A card that is not laid out gets no animation, and the tab is then not removed at
            // all.
            if (vh != null) {
                PropertyValuesHolder entry_0 = PropertyValuesHolder
                        .ofFloat("translationY", 0, -vh.itemView
                                .getHeight());
                PropertyValuesHolder entry_1 = PropertyValuesHolder
                        .ofFloat("alpha", 1, 0);
                tabAnimator = ObjectAnimator.ofPropertyValuesHolder(vh.itemView, entry_0,
                        entry_1);
                tabAnimator.setDuration(300);
                tabAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Measured after the animation ends, just before the tab is removed. The
                        // adapter is told of the removal first, and a full refresh follows 350 ms
                        // later, after the removal animation.
                        boolean wasSelected = position == tabManager.getCurrentIndex();
                        recycleThumbnail(position);
                        tabListItemAdapter.notifyItemRemoved(position);
                        tabManager.removeTab(position);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabListItemAdapter.notifyDataSetChanged();
                                if (wasSelected) {
                                    tabManager.refreshCurrentTab();
                                }
                            }
                        }, 350);
                        // Closing the last tab opens a fresh one so the list is never empty.
                        if (tabManager.getTabCount() == 0) {
                            addTab();
                        }
                        updateIndicator(position);
                    }
                });
                tabAnimator.start();
            }
        } else {
            // In grid form the dirty flag marks the selected tab (notifyData sets it only on the
            // current index), so it is read before removal and moved to the new current tab.
            final boolean wasSelected = tabManager.getTabs().get(position).dirty;//判断脏标记
            recycleThumbnail(position);
            gridAdapter.notifyItemRemoved(position);
            tabManager.removeTab(position);
            if (wasSelected && tabManager.getTabs().size() > 0 && tabManager.getCurrentTab() != null) {
                tabManager.getCurrentTab().dirty = true;//重新设置关闭标签后的脏标记
            }
            BrowserApp.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridAdapter.notifyDataSetChanged();
                    if (wasSelected) {
                        tabManager.refreshCurrentTab();
                    }
                }
            }, 350);
            if (tabManager.getTabCount() == 0) {
                addTab();
            }
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Out-of-range positions are ignored, so callers may pass any index.
        if (position < 0 || position >= tabManager.getTabCount()) {
            return;
        }
        // Selection is ignored while a slide or close animation on tabAnimator is still running;
        // "done" and back, which disabled the cancel button for it, stay usable.
        if (tabAnimator != null && tabAnimator.isRunning()) {
            rlTabCancle.setEnabled(true);
            return;
        }
        tabManager.setSelectedIndex(position);//only set selectedIndex
        if (tabForm == LIST_FORM) {
            // A smooth scroll is asked for only when the chosen card is not the centred one.
            selectTab(position, LIST_FORM, position != mRecyclerView.getCurrentPosition());
        } else {
            // Remembers the first visible grid item so the grid reopens where the user left it.
            gridScrollPosition = ((LinearLayoutManager) recycler_grid_view.getLayoutManager())
                    .findFirstVisibleItemPosition();
            selectTab(position, GRID_FORM, false);
        }
    }

    @Override
    public void onTabSlideClose(int position) {
        if (position < 0 || position >= tabManager.getTabCount()) {
            return;
        }
        boolean wasSelected = position == tabManager.getCurrentIndex();
        rvp_indicator.setVisibility(tabListItemAdapter.getItemCount() <= 2 ? View.INVISIBLE : View
                .VISIBLE);
        recycleThumbnail(position);
        tabListItemAdapter.notifyItemRemoved(position);
        tabManager.removeTab(position);
        // delay notify
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabListItemAdapter.notifyDataSetChanged();
                if (wasSelected) {
                    tabManager.refreshCurrentTab();
                }
            }
        }, 350);
        if (tabManager.getTabCount() == 0) {
            addTab();
        }
        updateIndicator(position);
    }

    @Override
    public void onNightMode() {
        try {
            if (rl_tab_root != null) {
                rl_tab_root.setBackgroundColor(b_2.c(R.color.tab_page_background));
            }
            if (rvp_indicator != null) {
                rvp_indicator.setBackgroundColor(b_2.c(R.color.tab_page_indicator_background));
            }
            if (colorView != null) {
                colorView.setBackgroundColor(b_2.c(R.color.tab_incognito_bg_color));
            }
            // The "Done" label: light on the dark incognito bar.
            ((TextView) rlTabCancle.getChildAt(0)).setTextColor(b_2.c(AppSettings.isIncognito()
                    ? R.color.tab_incognito_count_num_color : R.color.bh_common_text_color));
            if (AppSettings.isIncognito()) {
                iv_tab_list_form.setImageResource(R.drawable.tab_list_form_incognito_selector);
                iv_tab_grid_form.setImageResource(R.drawable.tab_grid_form_incognito_selector);
                iv_tab_add.setImageResource(R.drawable.tab_add_incognito_icon);
                iv_tab_incognito.setImageResource(R.drawable.ic_tab_incognito);
            } else {
                iv_tab_list_form.setImageResource(R.drawable.tab_list_form_selector);
                iv_tab_grid_form.setImageResource(R.drawable.tab_grid_form_selector);
                iv_tab_add.setImageResource(R.drawable.tab_add_icon);
                iv_tab_incognito.setImageResource(R.drawable.ic_tab_incognito_d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //仅在显示时更新状态栏颜色
        if (!isHidden()) {
            applyStatusBar(AppSettings.isIncognito() ? b_2.c(R.color.tab_incognito_bg_color) : b_2.c(R
                    .color.tab_page_background));
        }
    }

    private void setIncognitoMode(TabMode tabMode, boolean isAnim) {
        // The setting is written first. Animated, colorView scales from 0 to 1 around the
        // incognito button's screen position, or shrinks back to 0 while fading out, over 300 ms
        // linearly.
        AppSettings.setIncognito(tabMode == TabMode.INGORE);
        if (isAnim) {
            int[] position = new int[2];
            rl_tab_incognito.getLocationOnScreen(position);
            AnimatorSet animators = new AnimatorSet();
            colorView.setPivotY(position[1]);
            colorView.setPivotX(position[0]);
            ObjectAnimator animator1;
            ObjectAnimator animator2;

            if (tabMode == TabMode.INGORE) {
                colorView.setAlpha(1);
                animator1 = ObjectAnimator.ofFloat(colorView, "scaleX", 0, 1);
                animator2 = ObjectAnimator.ofFloat(colorView, "scaleY", 0, 1);
            } else {
                animator1 = ObjectAnimator.ofFloat(colorView, "scaleX", 1, 0);
                animator2 = ObjectAnimator.ofFloat(colorView, "scaleY", 1, 0);
                animators.playTogether(ObjectAnimator.ofFloat(colorView, "alpha", 1, 0));
            }
            animators.setDuration(300);
            animators.setInterpolator(new LinearInterpolator());
            animators.play(animator1).with(animator2);
            animators.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (b_2.b((Context) getActivity())) {
                        onNightMode();
                    }
                }
            });
            animators.start();
        } else {
            // Without animation the scale is set directly: 0 when leaving incognito, 1 when
            // entering it.
            if (tabMode == TabMode.DEFAULT) {
                colorView.setScaleX(0);
                colorView.setScaleY(0);
            } else {
                colorView.setScaleX(1);
                colorView.setScaleY(1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The shown flag is recorded even when the page is hidden and nothing else happens.
        tabManager.setTabPageShown(!isHidden());
        if (isHidden()) {
            return;
        }
        // Acts only while "done" is enabled and back is intercepted, then does exactly what a
        // click on "done" does.
        if (rlTabCancle.isEnabled() && rl_tab_root.isInterceptBack()) {
            rlTabCancle.setEnabled(false);
            if (tabForm == LIST_FORM) {
                int selectPosition = mRecyclerView.getCurrentPosition();
                tabManager.switchTo(selectPosition);
            }
            onTabSelect(tabManager.getCurrentIndex());
        }
    }

    @Override
    public void hideMe() {
        //hideMe时颜色不变化
    }


    public void notifyData() {
        if (tabForm == LIST_FORM) {
            try {
                // The slow-scroll layout manager is installed once and reused by later calls.
                if (!(mRecyclerView.getLayoutManager()
                        instanceof ScrollSpeedLinearLayoutManger)) {
                    ScrollSpeedLinearLayoutManger tabLinearLayoutManger =
                            new ScrollSpeedLinearLayoutManger(getActivity());
                    tabLinearLayoutManger.setSpeedSlow();
                    mRecyclerView.setLayoutManager(tabLinearLayoutManger);
                }
                List<WebTab> data = tabManager.getTabs();
                // A new adapter is built on every call, so holders found later belong to it; the
                // tab list comes from TabManager.
                tabListItemAdapter = new TabListAdapter(data);
                tabListItemAdapter.setItemOffset(listOffsetX, listOffsetY);
                tabListItemAdapter.setTabListener(this);
                mRecyclerView.setAdapter(tabListItemAdapter);
                rvp_indicator.setViewPager(mRecyclerView);
                // Only one touch helper is attached: the one of the previous adapter is detached.
                if (itemTouchHelper != null) {
                    itemTouchHelper.attachToRecyclerView(null);
                }
                itemTouchHelper = new ItemTouchHelper(new TabItemTouchCallback(tabListItemAdapter));
                itemTouchHelper.attachToRecyclerView(mRecyclerView);
                // One card or none hides the indicator.
                rvp_indicator.setVisibility(tabListItemAdapter.getItemCount() <= 1 ? View
                        .INVISIBLE : View.VISIBLE);
                final int currentTab = tabManager.getCurrentIndex();
                mRecyclerView.scrollToPosition(currentTab);
                // The indicator and the displayed index are set after the pager has handled the
                // scroll; the null check covers an unbind in between.
                rvp_indicator.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rvp_indicator != null) {
                            rvp_indicator.setCurrentItem(currentTab);
                            tabManager.setDisplayedIndex(currentTab);
                        }
                    }
                });
            } catch (Exception e) {
            }
        } else if (tabForm == GRID_FORM) {
            gridSpan = orientationMode == Configuration.ORIENTATION_PORTRAIT ? 2 : 3;
            TGridLayoutManager mGridLayoutManager = new TGridLayoutManager(getActivity(), gridSpan);
            recycler_grid_view.setLayoutManager(mGridLayoutManager);
            List<WebTab> data = tabManager.getTabs();
            int selectIndex = tabManager.getCurrentIndex();
            // Only the current tab is marked dirty: with 3 tabs and current index 1 the flags
            // become false, true, false.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).dirty = i == selectIndex;
            }
            gridAdapter = new TabGridAdapter(getActivity(), data, gridSpan);
            gridAdapter.setTabListener(this);
            recycler_grid_view.setAdapter(gridAdapter);
            // Restores the saved grid position on each rebuild.
            recycler_grid_view.scrollToPosition(gridScrollPosition);
        }
    }

    /**
     * Lays the page out for one configuration. It runs only while the fragment is visible to the
     * user; any exception is swallowed and the layout stays as it was.
     */
    class ConfigurationRunnable implements Runnable {
        final Configuration configuration;

        ConfigurationRunnable(Configuration c) {
            this.configuration = c;
        }

        @Override
        public void run() {
            try {
                if (getUserVisibleHint()) {
                    //设置gap
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        orientationMode = Configuration.ORIENTATION_LANDSCAPE;
                        int width = getResources().getDimensionPixelOffset(R.dimen.nf);
                        int height = getResources().getDimensionPixelOffset(R.dimen.c6);
                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
                                height);
                        view_left_gap.setLayoutParams(params);
                        view_right_gap.setLayoutParams(params);
                        animatorHelper.updateSize(2);
                    } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        orientationMode = Configuration.ORIENTATION_PORTRAIT;
                        int width = getResources().getDimensionPixelOffset(R.dimen.c6);
                        int height = getResources().getDimensionPixelOffset(R.dimen.c6);
                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
                                height);
                        view_left_gap.setLayoutParams(params);
                        view_right_gap.setLayoutParams(params);
                        animatorHelper.updateSize(1);
                    }
                    int centerOffset = (int) animatorHelper.getCenterOffset();
                    // The pager is padded by a sixth of the screen height at top and bottom: on a
                    // 1800 px screen that is 300 px, with centerOffset at each side.
                    int offsetY = DisplayUtils.getScreenHeight() / 6;
                    int margin = b_2.e(R.dimen.np);
                    listOffsetX = animatorHelper.getHalfWidth();
                    listOffsetY = animatorHelper.getHalfHeight();
                    mRecyclerView.setPadding(centerOffset, offsetY, centerOffset, offsetY);
                    RelativeLayout.LayoutParams params = null;
                    //调整IndicatorView 距离底部高度
                    if (orientationMode == Configuration.ORIENTATION_PORTRAIT) {
                        params = (RelativeLayout.LayoutParams) rvp_indicator.getLayoutParams();
                        params.width = (int) (DisplayUtils.getScreenWidth() * 0.5);
                        // In portrait the indicator sits twice the margin above the pager's bottom
                        // padding: with 300 px padding and a 20 px margin, its bottom margin is
                        // 260 px.
                        params.bottomMargin = offsetY - margin * 2;
                    } else {
                        params = (RelativeLayout.LayoutParams) rvp_indicator.getLayoutParams();
                        params.width = (int) (DisplayUtils.getScreenWidth() * 0.5);
                        params.bottomMargin = (int) (b_2.d(R.dimen.nr));
                    }
                    rvp_indicator.setLayoutParams(params);
                    // Rebuilds the adapters so they receive the new list offsets and grid span.
                    notifyData();
                }
            } catch (Exception e) {
            }
        }
    }
}
