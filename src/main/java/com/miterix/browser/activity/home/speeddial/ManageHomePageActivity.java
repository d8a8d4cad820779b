/*
 * Lets the user switch home sections on or off and drag them into a new order. loadDialList builds
 * the candidate sections, applies the stored order and switch states, and the same list object is
 * then shared by the adapter, moveItem and saveHomePageStatus, so a drag changes what is shown and
 * what is saved at once. Each row's tap flips the switch through DialSwitchClickListener, and
 * dragging starts only from the row's handle; when a drag ends, the whole order is written back.
 */
package com.miterix.browser.activity.home.speeddial;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.utils.EventUtils;
import com.suke.widget.SwitchButton;
import com.plus.utils.SPUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists every home section the device offers with an on/off switch and a drag handle. Each change
 * is saved at once (switches by SpeedDialPrefs, the order in "home_page_card_sort") and event 1003
 * makes the home page rebuild its sections.
 */
public class ManageHomePageActivity extends BaseActivity {

    ItemTouchHelper touchHelper;
    RecyclerView recyclerView;
    ManageHomePageAdapter adapter;
    /**
     * The one list behind the adapter; moveItem reorders it in place, and saveHomePageStatus reads
     * that order.
     */
    SpeedDialEntity.DialList dialList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_home_page;
    }

    @Override
    public void initView(View containerView) {
        findViewById(R.id.manage_home_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved on leaving: the order is stored when each drag ends.
                finish();
            }
        });
        ((TextView) findViewById(R.id.manage_home_title)).setText(R.string.home_manage_page);
        recyclerView = (RecyclerView) findViewById(R.id.manage_home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must be built before the adapter, which keeps a reference to this same list.
        dialList = loadDialList();
        adapter = new ManageHomePageAdapter(this, dialList);
        recyclerView.setAdapter(adapter);
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows move only up and down in the single column; swipe flags are 0.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Positions come from the adapter at the moment of the move, since earlier moves
                // in the same drag have already shifted them.
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                moveItem(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only from the handle (DialTouchListener).
                return false;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // The drag has ended: keep the new order.
                saveHomePageStatus();
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Moves one section from one position to another in the shown order.
     */
    void moveItem(int from, int to) {
        // Bounds check also rejects -1, the position of a holder that is no longer laid out.
        if (from < 0 || to < 0 || from >= dialList.size() || to >= dialList.size()) {
            return;
        }
        // Remove then insert shifts the rows between; moving 0 to 2 in [A, B, C] gives [B, C, A].
        SpeedDialEntity.DialType moved = dialList.remove(from);
        dialList.add(to, moved);
        adapter.notifyItemMoved(from, to);
    }

    /**
     * The sections the home page can show, switched on or off, in the stored order. The
     * candidates are those SpeedDialFragment.buildCardList offers.
     */
    static SpeedDialEntity.DialList loadDialList() {
        // Candidates are added in a fixed default order, each behind its remote switch; the 10006
        // section is always added, last.
        SpeedDialEntity.DialList list = new SpeedDialEntity.DialList();
        if (RemoteConfig.getInstance().getBoolean("home_page_switch_news")) {
            list.add(new SpeedDialEntity.DialType(String.valueOf(10002)));
        }
        if (RemoteConfig.getInstance().getBoolean("home_page_switch_youtube") && android.support.design.a.b_2.g()) {
            list.add(new SpeedDialEntity.DialType(String.valueOf(10009)));
        }
        if (RemoteConfig.getInstance().getBoolean("home_page_switch_games")) {
            list.add(new SpeedDialEntity.DialType(String.valueOf(10004)));
        }
        if (RemoteConfig.getInstance().getBoolean("home_page_switch_recommend_app") && SpeedDialPrefs.isRecommendEnabled()) {
            list.add(new SpeedDialEntity.DialType(String.valueOf(10010)));
        }
        list.add(new SpeedDialEntity.DialType(String.valueOf(10006)));

        String json = SPUtils.getString("home_page_card_sort", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The stored JSON maps section id to index, for example {"10006":0,"10002":1} puts
                // 10006 before 10002.
                Map<String, Integer> sortMap = JSON.parseObject(json, Map.class);
                for (SpeedDialEntity.DialType dialType : list) {
                    if (sortMap.containsKey(dialType.dialType)) {
                        // Sections missing from the map keep whatever sortIndex they already held.
                        dialType.sortIndex = sortMap.get(dialType.dialType);
                    }
                }
                // Collections.sort is stable, so sections with equal indexes keep their default
                // order.
                Collections.sort(list, new Comparator<SpeedDialEntity.DialType>() {
                    @Override
                    public int compare(SpeedDialEntity.DialType a, SpeedDialEntity.DialType b) {
                        return a.sortIndex < b.sortIndex ? -1 : (a.sortIndex == b.sortIndex ? 0 : 1);
                    }
                });
            } catch (Exception e) {
                // Bad stored JSON is only logged, and the list stays unsorted.
                e.printStackTrace();
            }
        }
        for (SpeedDialEntity.DialType dialType : list) {
            // The switch states are read after sorting, from the preferences for each section.
            dialType.isDialSwitch = SpeedDialPrefs.isDialEnabled(dialType);
        }
        return list;
    }

    /**
     * Stores the shown order as id -> index (the key SpeedDialFragment.buildCardList reads) and
     * asks the home page to rebuild.
     */
    void saveHomePageStatus() {
        Map<String, Integer> sortMap = new HashMap<>();
        for (int i = 0; i < dialList.size(); i++) {
            SpeedDialEntity.DialType dialType = dialList.get(i);
            // A 10001 section that carries card info is stored under its card id rather than its
            // type.
            if (dialType.dialType.equals(String.valueOf(10001)) && dialType.cardManageInfo != null) {
                sortMap.put(dialType.cardManageInfo.getCareManage().getCardId(), i);
            } else {
                // For example, the shown order [10006, 10002] is saved as {"10006":0,"10002":1};
                // HashMap order is irrelevant because each key holds its own index.
                sortMap.put(dialType.dialType, i);
            }
        }
        SPUtils.put("home_page_card_sort", JSON.toJSONString(sortMap));
        // Posted after the write, so the home page reads the new order when it rebuilds.
        EventUtils.post(1003);
    }

    @Override
    public void onNightMode() {
        if (adapter != null) {
            // Rebinding sets the text colors again.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(EventInfo info) {
    }

    static class ManageHomePageAdapter extends RecyclerView.Adapter<ManageHomePageViewHolder> {
        final ManageHomePageActivity activity;
        final SpeedDialEntity.DialList items;

        ManageHomePageAdapter(ManageHomePageActivity activity, SpeedDialEntity.DialList items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public ManageHomePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ManageHomePageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.manage_home_page_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ManageHomePageViewHolder holder, int position) {
            SpeedDialEntity.DialType dialType = items.get(position);
            String eventName;
            // Section ids are held as strings and parsed here; any id without its own case, 10006
            // included, shows as most visited.
            switch (Integer.parseInt(dialType.dialType)) {
                case 10002:
                    holder.nameView.setText(android.support.design.a.b_2.k(4));
                    eventName = "news";
                    break;
                case 10009:
                    holder.nameView.setText(android.support.design.a.b_2.k(5));
                    eventName = "youtube";
                    break;
                case 10010:
                    holder.nameView.setText(android.support.design.a.b_2.k(7));
                    eventName = "recommend_app";
                    break;
                case 10004:
                    holder.nameView.setText(R.string.home_card_games);
                    eventName = "games";
                    break;
                default:
                    holder.nameView.setText(R.string.new_home_most_visited);
                    eventName = "most_visited";
                    break;
            }
            holder.nameView.setTextColor(android.support.design.a.b_2.c(R.color.home_color_black_3));
            holder.setSwitch(dialType.isDialSwitch);
            // SwitchButton ignores click listeners, so the row takes the tap and flips the switch.
            holder.itemView.setOnClickListener(new DialSwitchClickListener(this, dialType, holder, eventName));
            // The handle's touch listener starts the drag, since long-press dragging is turned off
            // in the callback.
            holder.dragHandle.setOnTouchListener(new DialTouchListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class ManageHomePageViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        SwitchButton mangeSwitch;
        ImageView dragHandle;

        ManageHomePageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.manage_home_item_name);
            mangeSwitch = (SwitchButton) itemView.findViewById(R.id.manage_home_item_switch);
            // Disabled so its own touch handling lets the tap through to the row.
            mangeSwitch.setEnabled(false);
            dragHandle = (ImageView) itemView.findViewById(R.id.manage_home_item_drag);
        }

        /** A disabled SwitchButton ignores setChecked, so it is enabled for the change alone. */
        void setSwitch(boolean on) {
            mangeSwitch.setEnabled(true);
            mangeSwitch.setChecked(on);
            mangeSwitch.setEnabled(false);
        }
    }
}
