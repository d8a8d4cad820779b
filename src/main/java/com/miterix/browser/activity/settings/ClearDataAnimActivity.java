/*
 * Full-screen screen that plays a clearing animation over a snapshot of the previous screen, then
 * deletes the browsing data the user checked. start stores the snapshot in a static field and
 * passes the item list in the intent. onCreate needs that snapshot and adds a ClearAnimView built
 * from it. The view's onClearFinished callback runs the deletion and closes the screen 100 ms
 * later. finish recycles the snapshot and clears the field, so each start serves one run.
 */
package com.miterix.browser.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.widget.FrameLayout;

import app.context.ContextHolder;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.db.InputRecentDao;
import com.miterix.browser.utils.CaptureUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.settings.ClearAnimView;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.miterix.browser.webcore.MixedWebView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClearDataAnimActivity extends Activity implements ClearAnimView.ClearAnimListener{
    public static final String CLEAR_ITEMS = "clear_items";
    private static Bitmap screenBitmap;
    List<InDialogListItem> clearItems;
    @Bind (R.id.bg)
    FrameLayout clear_root_view;
    /**
     * context must be an Activity, since it is cast to one to capture its decor view and to turn
     * off the transition. The list goes into the intent as Serializable, so its concrete type must
     * be serializable.
     */
    public static void start(Context context,List<InDialogListItem> items){
        Intent intent  = new Intent(context,ClearDataAnimActivity.class);
        if(items!=null) {
            intent.putExtra(CLEAR_ITEMS, (Serializable) items);
        }
        // The capture happens before startActivity, so the snapshot already exists when onCreate
        // checks it.
        screenBitmap = CaptureUtils.createBitmapFromView(((Activity)context).getWindow().getDecorView());
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    /**
     * 根据选中的 ID来清除数据
     * @param items
     */
    public void clearBrowsingDataBySelected(final List<InDialogListItem> items){
        try {
            BrowserApp.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // History and recent input are deleted on a background thread, while the web
                    // view steps below run on the calling thread.
                    if (items.get(0).getSelectId() == 0) {
                        HistoryDao.getInstance().deleteAll();
                    }
                    if (items.get(1).getSelectId() == 1) {
                        InputRecentDao.getInstance().deleteAll();
                    }
                }
            });
            MixedWebView webview = TabManager.getInstance(this).getCurrentWebView();
            // Indexes follow AppSettings.CLEAR_DATA_ITEMS: 2 cache, 3 cookies and site data,
            // 4 form (auto-fill) data, 5 saved passwords.
            if (items.get(2).getSelectId() == 2) {
                if (webview != null) {
                    webview.clearCache(this);
                }
            }
            // A list of three or fewer items returns here, before the success log and before
            // either event post.
            if (items.size() <= 3) {
                return;
            }
            if (items.get(3).getSelectId() == 3) {
                CookieManager.getInstance().removeAllCookies(null);
                GeolocationPermissions.getInstance().clearAll();
                if (webview != null) {
                    webview.clearGeolocation();
                    webview.clearWebStorage(this);
                }
            }
            if (items.get(4).getSelectId() == 4) {
                if (webview != null) {
                    webview.clearFormData(this);
                }
            }
            if (items.get(5).getSelectId() == 5) {
                // Saved site passwords are the bridge's js_interface_ preferences.
                SharedPreferences preferences = ContextHolder.getInstance().getApiPreferences();
                // Scans every key in these preferences and removes each one that starts with
                // js_interface_, applying each removal in its own edit.
                Map<String, ?> all = preferences.getAll();
                Set<String> strings = all.keySet();
                for (String key : strings) {
                    if (key.startsWith("js_interface_")) {
                        ContextHolder.getInstance().getApiPreferences().edit().remove(key).apply();
                    }
                }
            }
            AnalyticsUtil.logEvent("menu_clear", "menu_clear_result", "success");
            EventUtils.post(5024);
        }catch (Exception e){
            AnalyticsUtil.logEvent("menu_clear", "menu_clear_result", "fail");
        }
        EventUtils.post(5024);
    }


    @Override
    public void finish() {
        // The snapshot is recycled after super.finish, and the field is nulled, so a later
        // onCreate without a new start closes at once.
        super.finish();
        overridePendingTransition(R.anim.w, R.anim.x);
        if (screenBitmap != null) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
    }

    @Override
    public void onClearFinished() {
        // clearItems is null when the intent had no list or it could not be read; the screen then
        // closes without clearing anything.
        if (clearItems != null) {
            clearBrowsingDataBySelected(clearItems);
        }

        clear_root_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and ButterKnife.bind after it, so
        // the views exist to bind.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (AppSettings.isFullScreen()) {
            AppSettings.setFullScreen(this, true);
        }
        setContentView(R.layout.a9);
        ButterKnife.bind(this);
        // A missing or zero-sized snapshot ends the screen before the animation view is created.
        if (screenBitmap != null && screenBitmap.getWidth()!=0 && screenBitmap.getHeight()!=0) {
        } else {
            finish();
            return;
        }
        try{
            clearItems = (List<InDialogListItem>) getIntent().getSerializableExtra(CLEAR_ITEMS);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The animation view fills the root layout and reports back through onClearFinished.
        ClearAnimView animView = new ClearAnimView(this, screenBitmap);
        animView.setClearAnimListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        clear_root_view.addView(animView, params);
    }
}
