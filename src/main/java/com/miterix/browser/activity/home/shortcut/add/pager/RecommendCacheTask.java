/*
 * Background task that turns the built-in default sites into recommendation objects, stores them
 * as JSON under the extensionsCache preference, and hands the list to the owning
 * ShortCutRecommendFragment. The list returned by doInBackground is the result given to
 * onPostExecute, which either shows the list or reveals the empty view.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.constant.ShortcutDefaults;
import com.miterix.browser.utils.CommonUtils;
import com.phoenixsdk.bean.ShortcutRecommend;
import com.plus.utils.SPUtils;

import app.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RecommendCacheTask extends TaskRunner.Task {
    final ShortCutRecommendFragment fragment;

    @Override
    public void onPostExecute(final Object result) {
        List data = (List) result;
        // A null or empty result leaves the adapter untouched and reveals the empty layout.
        if (data != null && data.size() > 0) {
            fragment.showRecommendations(data);
        } else {
            fragment.empty_layout.setVisibility(View.VISIBLE);
        }
    }

    // Builds the recommendations from the built-in sites and caches them as JSON
    @Override
    public Object doInBackground() {
        List<ShortcutRecommend> data = new ArrayList<>();
        for (Map.Entry<String, String> entry : ShortcutDefaults.defaultSites.entrySet()) {
            ShortcutRecommend recommend = new ShortcutRecommend();
            recommend.setName(entry.getKey());
            recommend.setDestination(entry.getValue());
            if (recommend.getDestination() != null && !recommend.getDestination().startsWith("http")) {
                recommend.setDestination(new StringBuilder("http://").append(recommend.getDestination()).toString());
            }
            // The icon path is derived from the final, prefixed destination, so the prefix step
            // must come first.
            recommend.setIconUrl(CommonUtils.getLocalIconAbsolutePath(recommend.getDestination()));
            data.add(recommend);
        }
        // Writing the cache here is what lets later initView calls skip this task and parse the
        // stored JSON instead.
        SPUtils.put("extensionsCache", JSON.toJSONString(data));
        return data;
    }

    RecommendCacheTask(final ShortCutRecommendFragment fragment) {
        this.fragment = fragment;
    }
}
