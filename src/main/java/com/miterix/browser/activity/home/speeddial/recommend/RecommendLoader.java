/*
 * Builds the recommended-app list from the remote config value "home_page_recommend_app_data". The
 * JSON is parsed into app items, and each is mapped to a CardItemInfo with an image URL and a
 * link. With four or more entries, four distinct ones are picked at random. With fewer, all are
 * kept in order. A missing value or any exception gives null. The result is always posted to the
 * main thread, set as the adapter's items and announced with notifyDataSetChanged.
 */
package com.miterix.browser.activity.home.speeddial.recommend;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.RecommendAppItem;
import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.config.RemoteConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

class RecommendLoader implements Runnable {
    @Override public void run() {
        // Null means no data, and it stays null when the config string is empty.
        List<CardItemInfo> newInfos = null;
        try {
            String jsonData = RemoteConfig.getInstance().getString("home_page_recommend_app_data");
            if (!TextUtils.isEmpty(jsonData)) {
                List<RecommendAppItem> infos = JSON.parseArray(jsonData, RecommendAppItem.class);
                newInfos = new ArrayList<>();
                // The set rejects repeated indexes, and the loop stops at four picks; because the
                // list has at least four entries, the loop always ends. Example: with 6 entries,
                // draws 2,5,2,0,3 keep 2,5,0,3, and the second 2 is skipped.
                if (infos.size() >= 4) {
                    Set<Integer> occurIndexes = new HashSet<>();
                    Random random = new Random();
                    while (true) {
                        if (newInfos.size() >= 4) {
                            break;
                        }
                        int index = random.nextInt(infos.size());
                        if (occurIndexes.add(index)) {
                            RecommendAppItem item = infos.get(index);
                            CardItemInfo cardItemInfo = new CardItemInfo();
                            cardItemInfo.setIconUrl(item.getRecommend_image());
                            cardItemInfo.setIconLink(item.getRecommend_url());
                            newInfos.add(cardItemInfo);
                        }
                    }
                } else {
                    // Fewer than four entries are all kept in their original order.
                    for (RecommendAppItem appItem : infos) {
                        CardItemInfo info = new CardItemInfo();
                        info.setIconUrl(appItem.getRecommend_image());
                        info.setIconLink(appItem.getRecommend_url());
                        newInfos.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or mapping failure discards any partial list, so the card shows nothing
            // rather than a partial set.
            newInfos = null;
        }
        final List<CardItemInfo> result = newInfos;
        // The items field and notifyDataSetChanged are changed only on the main thread. A null
        // result makes the adapter report its four unbound rows again.
        BrowserApp.getMainHandler().post(new Runnable() {
            @Override public void run() {
                owner.adapter.items = result;
                owner.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The card whose adapter receives the result.
     */
    final RecommendCard owner;

    RecommendLoader(RecommendCard card) {
        this.owner = card;
    }
}
