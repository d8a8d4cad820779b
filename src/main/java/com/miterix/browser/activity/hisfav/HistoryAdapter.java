/*
 * Backs a sticky-header list of browsing history, grouping rows under one header per calendar day.
 * Pages of items are appended through addItems. While rows are bound, getView reports the page
 * that will soon be needed to the load-page listener, which decides whether to fetch it. Each
 * row's more button passes its position to the more-click listener.
 */
package com.miterix.browser.activity.hisfav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.utils.ImageUtils;
import com.plus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class HistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    /**
     * Rows are shown in list order, so the position given to getView, getItem and both header
     * methods indexes this list directly.
     */
    private List<HistoryItem> items = new ArrayList<>();
    private OnLoadPageListener loadPageListener;
    private OnItemMoreClickListener moreClickListener;

    public HistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setLoadPageListener(OnLoadPageListener loadPageListener) {
        this.loadPageListener = loadPageListener;
    }

    public void setMoreClickListener(OnItemMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * Removes by equals match and does not call notifyDataSetChanged, so the caller has to refresh
     * the list afterwards.
     */
    public void removeItem(HistoryItem item) {
        items.remove(item);
    }

    /**
     * Appends rather than replaces, so pages pile up in load order; a null list adds nothing but
     * the view is still refreshed.
     */
    public void addItems(List<HistoryItem> items) {
        if (null != items) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (null == items ? 0 : items.size());
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are only positions, so they change whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HistoryViewHolder holder;
        // A recycled row already carries its holder in the tag, so child views are looked up only
        // when a row is first inflated.
        if (view == null) {
            holder = new HistoryViewHolder();
            view = inflater.inflate(R.layout.dk, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.sp);
            holder.icon = (ImageView) view.findViewById(R.id.hr);
            holder.moreButton = (ImageView) view.findViewById(R.id.hs);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }

        HistoryItem item = items.get(i);
        holder.title.setText(item.getTitle());
        byte[] iconBytes = item.getIconBytes();
        // Missing or empty icon bytes fall back to the default icon; setting one on every bind
        // also replaces an icon left over from a recycled row.
        if (iconBytes != null && iconBytes.length > 0) {
            ImageUtils.loadBytes(holder.icon, item.getIconBytes());
        } else {
            holder.icon.setImageResource(R.drawable.web_defult_icon);
        }

        // Request the next page shortly before reaching the end of a 40-item page
        long preLoadPage = (i + 5) / 40 + 1;
        LogUtil.logInfo("history preLoadPage: " + preLoadPage);
        // With 40 items per page, position 34 gives 39/40 + 1 = 1 and position 35 gives 40/40 + 1
        // = 2, so page 2 is requested once row 35 is bound. The listener is called on every bind,
        // and HistoryFragment.loadPage ignores pages not above its current one.
        if (null != loadPageListener) {
            loadPageListener.loadPage(preLoadPage);
        }

        // A new listener is attached on every bind so that a recycled button reports the current
        // position i, not the one it was first bound with.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreClickListener.onItemMoreClick(holder.moreButton, i);
            }
        });

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Rows whose timestamps format to the same year-month-day string get the same id and so
        // share one header; the id is that string's hash.
        String date = DateUtils.getCurrentDate("yyyy-MM-dd", items.get(i).getCreateAt());
        return date.hashCode();
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.cj, viewGroup, false);
            holder.headerText = (TextView) view.findViewById(R.id.so);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        // The header uses DateUtils' default format. Today's date is formatted the same way so the
        // equals check can swap in the localized today label.
        String date = DateUtils.getCurrentDate(items.get(i).getCreateAt());
        String today = DateUtils.getCurrentDate(System.currentTimeMillis());
        if (date.equals(today)) {
            holder.headerText.setText(R.string.bh_history_today);
        } else {
            holder.headerText.setText(date);
        }
        return view;
    }

    interface OnItemMoreClickListener {
        void onItemMoreClick(View view, int pos);
    }

    interface OnLoadPageListener {
        void loadPage(long preLoadPage);
    }

    class HistoryViewHolder {
        TextView title;
        ImageView icon;
        ImageView moreButton;
    }

    class HeaderViewHolder {
        TextView headerText;
    }
}
