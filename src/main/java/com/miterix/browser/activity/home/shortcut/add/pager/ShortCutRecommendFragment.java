/*
 * Shows recommended sites that can be added as shortcuts. initView reads the JSON cached under
 * extensionsCache. With no cache, RecommendCacheTask builds and stores the list from the defaults;
 * with a cache, the list is parsed in a runnable given to BrowserApp.execute, and a parse failure
 * falls back to the same task. Either path ends in showRecommendations, which posts to the app
 * handler to convert the items, mark those already saved as shortcuts, and fill the adapter.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ExtensionsItem;
import com.miterix.browser.db.ShortCutDao;
import com.phoenixsdk.bean.ShortcutRecommend;
import com.plus.utils.LogUtil;
import com.plus.utils.SPUtils;

import app.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class ShortCutRecommendFragment extends BaseFragment {
    @Bind(R.id.al)
    RecyclerView shortCutListRv;
    @Bind(R.id.cx)
    View empty_layout;
    private ShortCutListAdapter recommendAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.c8;
    }

    @Override
    public void initView(final View view) {
        shortCutListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendAdapter = new ShortCutListAdapter(1);
        shortCutListRv.setAdapter(recommendAdapter);
        // An empty or missing cache string is treated as no cache.
        String extensionsCache = SPUtils.getString("extensionsCache");
        if (TextUtils.isEmpty(extensionsCache)) {
            TaskRunner.getInstance().execute(new RecommendCacheTask(this));
        } else {
            BrowserApp.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception here, or one thrown from showRecommendations, triggers a
                        // rebuild from the defaults.
                        final List<ShortcutRecommend> recommendations = JSON.parseArray(extensionsCache, ShortcutRecommend.class);
                        showRecommendations(recommendations);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Cache could not be parsed, rebuild it from the defaults
                        fetchDefaultRecommend();
                    }
                }
            });
        }
    }

    private List<ExtensionsItem> toExtensionsItems(final List<ShortcutRecommend> recommends) {
        List<ExtensionsItem> extensionsItems = new ArrayList<>();
        if (recommends != null && recommends.size() > 0) {
            ShortCutDao shortCutDao = ShortCutDao.getInstance();
            for (int i = 0; i < recommends.size(); i++) {
                ShortcutRecommend recommend = recommends.get(i);
                ExtensionsItem extensionsItem = new ExtensionsItem();
                extensionsItem.setName(recommend.getName());
                extensionsItem.setIconUrl(recommend.getIconUrl());
                // createAt is set to six hours (21,600,000 ms) before the current time.
                extensionsItem.setCreateAt(System.currentTimeMillis() - 21600000);
                extensionsItem.setSnapshotId(recommend.getSnapshotId());
                extensionsItem.setDestination(recommend.getDestination());
                // Status 1 marks a destination already stored as a shortcut and 0 one that is not;
                // if the DAO is null, every item gets 0.
                if (shortCutDao != null && shortCutDao.isShortCutExists(recommend.getDestination())) {
                    extensionsItem.setStatus(1);
                } else {
                    extensionsItem.setStatus(0);
                }
                extensionsItems.add(extensionsItem);
            }
        }
        return extensionsItems;
    }

    /**
     * Runs the same cache-building task as the no-cache path, replacing the unparseable cache with
     * fresh JSON.
     */
    private void fetchDefaultRecommend() {
        TaskRunner.getInstance().execute(new RecommendCacheTask(this));
    }

    final void showRecommendations(final List<ShortcutRecommend> recommendations) {
        // A null or empty list is only logged; unlike RecommendCacheTask, this path does not
        // reveal the empty layout.
        if (recommendations == null || recommendations.size() == 0) {
            LogUtil.logInfo("shortcut recommend data is null");
        } else {
            // Conversion and setData run in a runnable posted to BrowserApp's handler, because one
            // caller is the runnable given to BrowserApp.execute.
            BrowserApp.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<ExtensionsItem> extensionsItems = toExtensionsItems(recommendations);
                    recommendAdapter.setData(extensionsItems);
                    // The empty layout is shown only if the adapter still reports no items after
                    // setData.
                    if (recommendAdapter.getItemCount() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(final EventInfo event) {

    }
}
