/*
 * Shows a vertical list of history entries, each with its stored icon or a default one, and its
 * title. A tap posts an event with the URL and logs analytics. A touch listener records where the
 * finger was, so that a long press can open a two-entry menu at that spot, to open the page in a
 * background tab or to delete the entry from history. The list comes from outside through
 * setHistoryItems, and each bind reapplies the theme colours.
 */
package com.miterix.browser.activity.home.speeddial.mostvisited;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.MenuDialog;

import java.util.ArrayList;
import java.util.List;

public class MostVisitedAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Null until setHistoryItems is first called; until then the adapter reports no rows.
     */
    private List<HistoryItem> items;

    public MostVisitedAdapter(Context context) {
        this.context = context;
    }

    public void setHistoryItems(List<HistoryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<HistoryItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates MostVisitedItemHolder.
        MostVisitedItemHolder holder = (MostVisitedItemHolder) viewHolder;
        final HistoryItem item = this.items.get(i);
        // An empty byte array counts as no icon, the same as null.
        if (item.getIconBytes() == null || item.getIconBytes().length <= 0) {
            holder.iconView.setImageResource(R.drawable.web_defult_icon);
        } else {
            ImageUtils.loadBytes(holder.iconView, item.getIconBytes());
        }
        holder.titleView.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(4003, item.getUrl());
                AnalyticsUtil.logEvent("homepage_most_visited", "most_visited", "most_visited_click_all");
                // The host is logged as the detail; when UrlUtils.getHost yields an empty value,
                // the full URL is logged instead.
                String host = UrlUtils.getHost(item.getUrl());
                if (TextUtils.isEmpty(host)) {
                    host = item.getUrl();
                }
                AnalyticsUtil.logEvent("homepage_most_visited", "most_visited_click_detail", host);
            }
        });
        // Remembers the touch position so the long-press menu can be shown there
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are overwritten on every touch event, so the menu uses
                // the last position before the long press.
                v.setTag(R.id.ex, Float.valueOf(event.getRawX()));
                v.setTag(R.id.ey, Float.valueOf(event.getRawY()));
                // Returning false leaves the event unconsumed, so the normal click and long-click
                // handling still run.
                return false;
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stays at 0,0 when no touch was recorded, because unboxing a missing tag throws
                // and the exception is ignored.
                float x = 0.0f;
                float y = 0.0f;
                final MenuDialog dialog = new MenuDialog(MostVisitedAdapter.this.context);
                // Order matters: entry 0 is open in background and entry 1 is delete, and the
                // click handler below compares against these two entries.
                final List<String> list = new ArrayList<>();
                list.add(android.support.design.a.b_2.i(R.string.web_menu_open_in_background));
                list.add(android.support.design.a.b_2.i(R.string.bh_bookmark_delete));
                try {
                    x = ((Float) v.getTag(R.id.ex)).floatValue();
                    y = ((Float) v.getTag(R.id.ey)).floatValue();
                } catch (Exception e) {
                }
                dialog.showItems(v, (int) x, (int) y, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int j, long l) {
                        String url;
                        // The tapped label is matched against the list's entries rather than by
                        // switching on the index directly.
                        if (list.get(j).equals(list.get(0))) {
                            url = item.getUrl();
                            // The toast appears only when openInBackground reports success; the
                            // handler returns in either case.
                            if (TabManager.getInstance(MostVisitedAdapter.this.context).openInBackground(url)) {
                                XToast.showToast(R.string.bh_bookmark_open_in_background);
                                return;
                            }
                            return;
                        } else if (list.get(j).equals(list.get(1))) {
                            // Only the stored row is deleted here; the rows shown change when
                            // setHistoryItems is next called.
                            HistoryDao.getInstance().deleteById(item.getId());
                            AnalyticsUtil.logEvent("homepage_most_visited", "most_visited_delete", "most_visited_delete");
                        }
                    }
                });
                // Returning true consumes the long press, so the row's click does not also fire
                // when the finger lifts.
                return true;
            }
        });
        // Rebinding is how theme changes reach the rows: MostVisitedHolder.applyTheme calls
        // notifyDataSetChanged, which leads back here.
        holder.titleView.setTextColor(android.support.design.a.b_2.c(R.color.home_color_black_3));
        // Read again on each bind, as the text colour, so the row follows night mode.
        holder.itemView.setBackground(android.support.design.a.b_2.f(R.drawable.base_item_selector));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are inflated against the parent without being attached, since the RecyclerView adds
        // them itself.
        return new MostVisitedItemHolder(LayoutInflater.from(this.context).inflate(R.layout.d0, viewGroup, false));
    }

    class MostVisitedItemHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        TextView titleView;

        public MostVisitedItemHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.lm);
            this.titleView = (TextView) itemView.findViewById(R.id.lo);
        }
    }
}
