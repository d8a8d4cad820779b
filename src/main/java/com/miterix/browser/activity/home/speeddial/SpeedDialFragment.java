/*
 * Shows the home page as a vertical RecyclerView of sections. initViews picks the search bar and
 * hands the rest of the setup to a SpeedDialInitTask. setHomePageCard reads the cached card list,
 * builds the sections whose remote-config switches are on, orders them by a cached sort map and
 * passes the ones enabled in SpeedDialPrefs to the adapter. Event-bus messages and the refresh
 * methods ask the adapter to redraw one section or the shortcuts, and most of them do nothing
 * while adapter is null.
 */
package com.miterix.browser.activity.home.speeddial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.common.HomeBaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.home.CardManageItem;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.view.home.SearchBarView;
import com.miterix.browser.youtube.VideoListManager;
import com.plus.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lint's check for fragments with non-default constructors is silenced. If the system recreates
 * the fragment through the no-argument constructor, searchBar is null and initViews falls back to
 * the layout's own bar.
 */
@SuppressLint("ValidFragment")
public class SpeedDialFragment extends HomeBaseFragment {

    RecyclerView recyclerView;

    SpeedDialAdapter adapter;

    /**
     * Either the host's bar from the constructor or, once initViews has run, the layout's own bar.
     */
    SearchBarView searchBar;

    /**
     * The search bar is handed to the shortcut grid, which measures it to place the shortcut
     * editor.
     */
    public SpeedDialFragment(SearchBarView searchBar) {
        this.searchBar = searchBar;
    }

    /**
     * Without a search bar from the host, the one in this fragment's own layout is used.
     */
    public SpeedDialFragment() {
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Keeps the sections in step with changes made elsewhere: shortcuts added or edited, history
     * deleted, the guide dismissed, the section list changed on the manage page and the search
     * engine changed.
     */
    public void onEventMainThread(EventInfo info) {
        switch (info.getId()) {
            case 2010:
            case 2012:
                refreshShortcut();
                break;
            case 7006:
            case 7008:
                refreshMostVisited();
                break;
            // Rebuilding the section list from the cache only makes sense once an adapter exists
            // to receive it.
            case 1003:
            case 1022:
                if (adapter != null) {
                    setHomePageCard();
                }
                break;
            case 5012:
                if (searchBar != null) {
                    searchBar.updateEngineIcon();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cb;
    }

    public RecyclerView getRootView() {
        return recyclerView;
    }

    @Override
    protected void initViews() {

        recyclerView = rootView.findViewById(R.id.l7);
        SearchBarView ownSearchBar = rootView.findViewById(R.id.home_search_bar);
        // Exactly one search bar stays visible: the layout's own bar is hidden whenever the host
        // supplied one.
        if (searchBar == null) {
            searchBar = ownSearchBar;
        } else {
            ownSearchBar.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        
        // The rest of the setup is passed to BrowserApp.post as a SpeedDialInitTask holding this
        // fragment.
        BrowserApp.post(new SpeedDialInitTask(this));

    }
    @Override
    public void onNightModel() {
        // notifyDataSetChanged rebinds every visible row, so each redraws for the new mode.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoListManager.getInstance().release();
    }

    public void refreshMostVisited() {
        if (adapter != null) {
            adapter.notifyDialChanged(10006);
        }
    }

    public void refreshNews() {
        if (adapter != null) {
            adapter.notifyDialChanged(10002);
        }
    }

    public void refreshShortcut() {
        if (adapter != null) {
            adapter.notifyShortcutChanged();
        }
    }

    public void refreshVideo() {
        if (adapter != null) {
            adapter.notifyDialChanged(10009);
        }
    }

    public void removeMsg() {
        // Unlike the refresh methods this has no null check, so it must only be called once the
        // adapter exists.
        adapter.clearPendingMessages();
    }

    /**
     * Request code that ShortcutItemListener passes when it opens the add-shortcut screen.
     */
    public static final int START_SHORTCUT_CODE = 1;

    public void setHomePageCard() {
        // An empty cache leaves list null. The dedupe loop in buildCardList then throws, the catch
        // absorbs it, and the sections are still built.
        String json = SPUtils.getString("home_page_data_cache", "");
        List<CardManageItem> list = null;
        if(!TextUtils.isEmpty(json)){
            list = JSON.parseArray(json, CardManageItem.class);
        }
        buildCardList(list);
    }

    /**
     * Drops cards with a repeated title type, then builds the enabled dial list in the cached order.
     */
    private void buildCardList(List<CardManageItem> list) {
        try{
            Set<String> titles = new HashSet<>();
            List<CardManageItem> noRepeatList= new ArrayList<>();
            for ( CardManageItem o : list ) {
                if (o.getMaterial() != null
                        && o.getMaterial().getTitle() != null
                        && o.getMaterial().getTitle().size()>0) {
                    // HashSet.add returns false for a title type already seen, so the first card
                    // of each type wins. Given two cards whose first title type is 3, only the
                    // earlier one is kept. Cards with no material or title are dropped.
                    if (titles.add(String.valueOf(o.getMaterial().getTitle().get(0).getTitleType()))) {
                        noRepeatList.add(o);
                    }
                }
            }
            // Clearing and refilling keeps the caller's list object rather than replacing it.
            list.clear();
            list.addAll(noRepeatList);
        }catch (Exception e){
        }
        // Sections are added in a fixed default order, each only if its remote-config switch is
        // on. Most visited (10006) is always added, last.
        SpeedDialEntity.DialList dialList = new SpeedDialEntity.DialList();
        if (RemoteConfig.getInstance().getBoolean("home_page_switch_news")) {
            dialList.add(new SpeedDialEntity.DialType(String.valueOf(10002)));
        }
        // The video section also needs android.support.design.a.b_2.g() to return true.
        if (RemoteConfig.getInstance().getBoolean("home_page_switch_youtube")&& android.support.design.a.b_2.g()) {
            dialList.add(new SpeedDialEntity.DialType(String.valueOf(10009)));
        }
        if (RemoteConfig.getInstance().getBoolean("home_page_switch_games")) {
            dialList.add(new SpeedDialEntity.DialType(String.valueOf(10004)));
        }
        // The recommended-app section also needs SpeedDialPrefs.isRecommendEnabled().
        if (RemoteConfig.getInstance().getBoolean("home_page_switch_recommend_app")&& SpeedDialPrefs.isRecommendEnabled()) {
            dialList.add(new SpeedDialEntity.DialType(String.valueOf(10010)));
        }
        dialList.add(new SpeedDialEntity.DialType(String.valueOf(10006)));


        // 缓存排序
        String json = SPUtils.getString("home_page_card_sort", "");
        // With no saved order, the current order becomes the default and the list is not sorted.
        // Only 10001 cards (by card id) and the 10006 section (by type) get consecutive indices,
        // so with the sections built above the map is {"10006":0}.
        if (TextUtils.isEmpty(json)){
            int i = 0;
            Map<String,Integer> sortMap = new HashMap<>();
            for (SpeedDialEntity.DialType cardInfo : dialList){
                if (cardInfo.dialType.equals(String.valueOf(10001))){
                    sortMap.put(cardInfo.cardManageInfo.getCareManage().getCardId(), i++);
                }else if (cardInfo.dialType.equals(String.valueOf(10006))){
                    sortMap.put(cardInfo.dialType, i++);
                }
            }
            SPUtils.put("home_page_card_sort", JSON.toJSONString(sortMap));
        }else {
            try {
                // Each section takes the saved index for its id: the card id for 10001, its type
                // otherwise. Sections missing from the map keep the sortIndex they already have.
                Map<String,Integer> sortMap = JSON.parseObject(json,Map.class);
                for (SpeedDialEntity.DialType cardInfo : dialList){
                    String id;
                    if (cardInfo.dialType.equals(String.valueOf(10001))){
                        id = cardInfo.cardManageInfo.getCareManage().getCardId();
                    }else {
                        id = cardInfo.dialType;
                    }
                    if (sortMap.containsKey(id)){
                        cardInfo.sortIndex = sortMap.get(id);
                    }
                }

                // The sort is stable, so sections with equal indices keep their default order.
                // With [10002, 10006] and a map giving 10006 index 0 and 10002 index 1, most
                // visited ends up above news.
                Collections.sort(dialList, new Comparator<SpeedDialEntity.DialType>() {
                    @Override
                    public int compare(SpeedDialEntity.DialType dialType, SpeedDialEntity.DialType t1) {
                        return dialType.sortIndex < t1.sortIndex ? -1 : (dialType.sortIndex == t1.sortIndex ? 0 : 1);
                    }
                });
            }catch (Exception e){
                // If the saved map cannot be read or used, it is cleared and the build restarts,
                // and the empty value then takes the default-order branch.
                SPUtils.put("home_page_card_sort", "");
                buildCardList(list);
            }

        }

        // Only sections switched on in SpeedDialPrefs reach the adapter, in their sorted order,
        // and nothing is published while adapter is null.
        SpeedDialEntity.DialList showDialList = new SpeedDialEntity.DialList();
        for (SpeedDialEntity.DialType cardInfo : dialList) {
            if (SpeedDialPrefs.isDialEnabled(cardInfo)) {
                showDialList.add(cardInfo);
            }
        }
        if (adapter != null) {
            adapter.updateItems(showDialList);
        }
    }


     public void updateRecommendApp() {
         // Like removeMsg, this expects the adapter to exist already.
         adapter.notifyDialChanged(10010);
     }
}
