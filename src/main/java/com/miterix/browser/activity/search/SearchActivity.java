/*
 * Runs the input page of the browser. Text in the edit field drives the search icon, the clear
 * view and which fragment fills the content area: recent inputs when the text is blank, keyword
 * suggestions otherwise. Submitting through the keyboard action or the search icon either formats
 * the text into the current engine's search URL or normalizes it as an address. The result is
 * posted as event 4003, and then the page closes. A keyboard height listener keeps the input
 * helper bar just above the soft keyboard, and callers open the page through the two startInput
 * methods, optionally with a starting URL.
 */
package com.miterix.browser.activity.search;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.SearchEnginePopupWindow;
import com.miterix.browser.view.input.InputHelperView;
import com.plus.utils.DisplayUtils;
import com.plus.utils.SPUtils;

/**
 * Input Search Page
 */
public class SearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {
    @Bind(R.id.hx)
    ImageView iv_input_search;
    @Bind(R.id.fz)
    View input_content_view;
    @Bind(R.id.db)
    AppCompatEditText et_search;
    @Bind(R.id.ga)
    InputHelperView input_helper_view;
    @Bind(R.id.hu)
    View iv_input_clear;
    @Bind(R.id.n9)
    RelativeLayout rl_search_engine;
    @Bind(R.id.search_engine)
    ImageView iv_search_engine;

    /**
     * Created in initView; dispatchTouchEvent feeds it each touch, with a guard for the time
     * before initView.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Kept and reused across fragment switches, so the suggestion fragment keeps the starting text
     * it was given the first time the input became non-blank.
     */
    private InputSuggestionFragment suggestionFragment = null;
    private int fragmentType = -1; //-1: Initial, 0：Input history，1：Suggestion keyword
    public static final String INPUT_URL = "input_url";
    /**
     * Replaced in initView by the launch extra, which is null when the page was opened without a
     * URL; search uses it to choose between finish and onBackPressed.
     */
    String initialUrl = "";

    @Override
    public int getLayoutId() {
        return R.layout.ao;
    }

    @Override
    protected int getStatusBarColor() {
        return android.support.design.a.b_2.d();
    }

    @Override
    public void initView(View view) {
        gestureDetector = new GestureDetector(this, new KeyboardGestureListener(this));
        initialUrl = getIntent().getStringExtra(INPUT_URL);
        input_helper_view.setEditTextTag(et_search);
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);

        //软键盘高度监听
        KeyboardUtils.addKeyboardListener(this, new KeyboardUtils.KeyboardHeightListener() {

            @Override
            public void onKeyboardHeightChanged(int height) {
                // Only heights above this threshold place the helper bar; any other height hides
                // it.
                if (height > android.support.design.a.b_2.d(R.dimen.fy)) {
                    if (input_helper_view != null) {
                        if (!android.support.design.a.b_2.d(SearchActivity.this)) {
                            input_helper_view.setVisibility(View.VISIBLE);
                            //显示动画
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(input_helper_view, "alpha", 0.0f, 1.0f);
                            alpha.setDuration(250);
                            alpha.start();
                        } else {
                            input_helper_view.setVisibility(View.GONE);
                        }
                    }
                    // Detects a visible navigation bar by looking for a decor-view child whose
                    // resource entry name is navigationBarBackground; any lookup failure is
                    // printed and leaves the flag false.
                    boolean hasNavigationBar = false;
                    Activity activity = SearchActivity.this;
                    try {
                        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                        if (rootView != null) {
                            for (int i = 0; i < rootView.getChildCount(); i++) {
                                rootView.getChildAt(i).getContext().getPackageName();
                                if (rootView.getChildAt(i).getId() != android.view.View.NO_ID && "navigationBarBackground".equals(activity.getResources().getResourceEntryName(rootView.getChildAt(i).getId()))) {
                                    hasNavigationBar = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (hasNavigationBar) {
                        //有虚拟按键, 虚拟按键高度必须去除
                        Resources resources = android.support.design.a.b_2.c();
                        //获取NavigationBar的高度
                        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                        height = height - resources.getDimensionPixelSize(resourceId);
                    }
                    if (!AppSettings.isFullScreen()) {
                        height = height - DisplayUtils.getStatusBarHeight();
                    }

                    // Keep the helper view just above the keyboard
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SearchActivity.this.input_helper_view.getLayoutParams();
                    // Aligning to the parent bottom makes bottomMargin the distance from the
                    // bottom edge, which lifts the bar by the adjusted keyboard height.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Example: a reported height of 900 px, with a 126 px navigation bar and a 63
                    // px status bar outside full screen, gives a bottom margin of 711 px.
                    params.bottomMargin = height;
                    SearchActivity.this.input_helper_view.requestLayout();
                } else {
                    if (input_helper_view != null)
                        input_helper_view.setVisibility(View.GONE);
                }
            }
        });
        // Setting the text fires afterTextChanged, which commits the first fragment: the recent
        // list for a null or blank launch URL, the suggestions otherwise.
        et_search.setText(initialUrl);
        // Selecting all lets the first keystroke replace the launch URL.
        if(!TextUtils.isEmpty(initialUrl))
            et_search.selectAll();

        ImageUtils.loadBytes(iv_search_engine, SearchEngineUtils.getCurrentEngineIcon());
    }

    /**
     * Switch between the input history and the suggestion fragment.
     *
     * @param keyword Input Text
     */
    private void updateFragment(String keyword) {
        // fragmentType makes each branch build and commit a fragment only when the kind changes,
        // so typing further characters keeps the current fragment.
        if (TextUtils.isEmpty(keyword)) {
            if (fragmentType != 0) {
                fragmentType = 0;
                // A new recent fragment is built on every switch back to blank input, while the
                // suggestion fragment is created once and reused.
                InputRecentFragment fragment = new InputRecentFragment();
                fragment.setOnInputRecentItemClickListener(new RecentItemListener(this));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fz, fragment);
                // commitAllowingStateLoss lets the switch happen even after the activity state was
                // saved, at the cost of that change being lost on restore.
                ft.commitAllowingStateLoss();
            }
        } else {
            if (fragmentType != 1) {
                fragmentType = 1;
                if (suggestionFragment == null) {
                    suggestionFragment = new InputSuggestionFragment();
                    // The starting text is captured only here. Example: launching with a URL makes
                    // it that URL, while typing a into a blank field makes it a.
                    suggestionFragment.setInitEditTextValue(et_search.getText().toString());
                    suggestionFragment.setSearchInputListener(new SearchItemListener(this));
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fz, suggestionFragment);
                ft.commitAllowingStateLoss();
            }
            if (suggestionFragment == null) {
                return;
            }
            // The keyword is passed on every change, even right after the commit when the
            // fragment's view does not exist yet; the fragment holds it until its initView.
            suggestionFragment.setSearchKeyWork(keyword);
        }
    }

    /**
     * Start searching the input, as a keyword or as an url
     *
     * @param input Input Text
     */
    public void search(String input) {
        // Saving to history runs on a background executor and is skipped in incognito mode and for
        // one fixed asset page.
        if (!AppSettings.isIncognito() && !"file:///android_asset/home.html".equals(input)) {
            BrowserApp.execute(new SaveSearchRunnable(this, input));
        }
        AnalyticsUtil.logEvent("input_search_keyword", "input_search_keyword", input);
        AnalyticsUtil.logEvent("search_engine", SearchEngineUtils.getCurrentEngineName());
        // Example: an engine pattern ending in q=%s turns the keyword a b into q=a%20b.
        if (UrlUtils.isKeyword(input)) {
            // The engine URL is used as a format string with the URL-encoded keyword as its
            // argument. Input that is neither a keyword nor a valid URL goes through URLUtil.guessUrl.
            input = String.format(SearchEngineUtils.getCurrentEngineUrl(), Uri.encode(input));
        } else if (!URLUtil.isValidUrl(input)) {
            input = URLUtil.guessUrl(input);
        }
        // The resolved address leaves this page through event 4003; the page itself does not load
        // it.
        EventUtils.post(4003, input);
        KeyboardUtils.hideKeyboard(et_search);
        // Closing waits 100 ms after the keyboard is hidden and runs only when the check on this
        // activity passes; without a launch URL the page finishes, otherwise it goes back.
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (android.support.design.a.b_2.b((Context) SearchActivity.this)) {
                    if (TextUtils.isEmpty(initialUrl)) {
                        finish();
                    } else {
                        onBackPressed();
                    }
                }
            }
        }, 100L);
    }

    /**
     * Every touch reaches the gesture detector first, and normal dispatch still happens whatever
     * the detector does.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null && event != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Input Event Listener
     *
     * @param actionId  事件id
     * @param event     键盘事件
     * @return boolean
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Go and Done keyboard actions both submit; any other action returns false so the
        // default handling applies.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                onSearchClick();
                return true;
            case EditorInfo.IME_ACTION_DONE:
                onSearchClick();
                return true;
            default:
        }
        return false;
    }

    @Override
    public void finish() {
        // Passing 0 for both animations closes the page without a transition.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Search click event
     */
    public void onSearchClick() {
        // Whitespace-only input shows a toast and submits nothing; otherwise the untrimmed text is
        // searched.
        if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
            XToast.showToast(R.string.input_cannot_null);
            return;
        }

        search(et_search.getText().toString());

        // The counter reads as 0 when unset and is raised after each submit, for example from 4 to
        // 5; a negative stored value stops the counting.
        int quickInputCount = SPUtils.getInt("quick_search_input_count", Integer.valueOf(0));
        if (quickInputCount >= 0) {
            quickInputCount++;
            SPUtils.put("quick_search_input_count", quickInputCount);
        }
    }

    @OnClick({R.id.hx, R.id.hu, R.id.n9})
    public void onClickView(View view) {
        // The search icon closes the page when the field is blank and submits otherwise. The clear
        // view empties the field, which switches back to the recent list through afterTextChanged.
        // The engine area opens the engine popup and hides the keyboard.
        switch (view.getId()) {
            case R.id.hx:
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    finish();
                } else {
                    onSearchClick();
                }
                break;
            case R.id.hu:
                et_search.setText("");
                break;
            case R.id.n9:
                new SearchEnginePopupWindow(this).show(rl_search_engine);
                KeyboardUtils.hideKeyboard(et_search);
                break;
        }
    }

    /**
     * Set search input url
     *
     * @param input
     */
    public void setEditText(String input) {
        // et_search is null before binding and after unbinding, so the call is ignored then; the
        // cursor moves to the end so typing continues after the set text.
        if (et_search != null) {
            et_search.setText(input);
            if (!TextUtils.isEmpty(input)) {
                et_search.setSelection(input.length());
            }
        }
    }

    @Override
    public void onEvent(EventInfo event) {
        switch (event.getId()) {
            // On event 5012 the engine icon is reloaded from the current engine; other ids are
            // ignored.
            case 5012:
                ImageUtils.loadBytes(iv_search_engine, SearchEngineUtils.getCurrentEngineIcon());
                break;
        }
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both updates use the trimmed text, so spaces alone never count as input; any exception
        // they throw is swallowed.
        try {
            updateInputIcon(s.toString().trim());
            updateFragment(s.toString().trim());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden on pause and shown again 250 ms after resume; the delayed run
        // checks et_search again because the view may be unbound by then.
        if (et_search != null) {
            KeyboardUtils.hideKeyboard(et_search);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (et_search != null) {
            et_search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (et_search != null) {
                        KeyboardUtils.showKeyboard(et_search);
                    }
                }
            }, 250);
        }
    }

    @Override
    protected void onDestroy() {
        if (et_search != null) {
            // Detaches this activity as the text watcher before the base teardown runs.
            et_search.removeTextChangedListener(this);
        }
        super.onDestroy();
    }

    /**
     * changes input icon status
     *
     * @param text text which input
     */
    private void updateInputIcon(String text) {
        // Rotation is reset first so an earlier 180° flip never sticks. Non-keyword text shows the
        // visited icon, flipped when that check holds. Keyword text shows the search icon. Blank
        // text shows the close icon, matching the click action that closes the page.
        iv_input_search.setRotation(0f);
        if (!TextUtils.isEmpty(text)) {
            if (!UrlUtils.isKeyword(text)) {
                if (android.support.design.a.b_2.e()) {
                    //LTR和RTL的区别
                    iv_input_search.setRotation(180f);
                } else {
                    iv_input_search.setRotation(0f);
                }
                iv_input_search.setImageResource(R.drawable.ic_visited);
            } else {
                iv_input_search.setImageResource(R.drawable.ic_search);
            }
            iv_input_clear.setVisibility(View.VISIBLE);
        } else {
            iv_input_search.setImageResource(R.drawable.ic_close);
            iv_input_clear.setVisibility(View.GONE);
        }
    }

    /**
     * 启动URL搜索
     *
     * @param activity Activity
     */
    public static void startInput(Activity activity) {
        // A click guard can drop this launch, and the calling activity fades out; the URL overload
        // below has no guard and uses no animation.
        if (!CommonUtils.canClick()) {
            return;
        }
        Intent input = new Intent(activity, SearchActivity.class);
        activity.startActivity(input);
        activity.overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * start url search
     *
     * @param activity Activity
     * @param url      url string
     */
    public static void startInput(Activity activity, String url) {
        Intent input = new Intent(activity, SearchActivity.class);
        input.putExtra(INPUT_URL, url);
        activity.startActivity(input);
        activity.overridePendingTransition(0, 0);
    }
}
