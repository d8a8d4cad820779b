/*
 * Each ExtensionsItem is bound to a row with icon, name, address and an add button, and a tap on
 * the row or the button calls addShortCut. addShortCut writes through ShortCutDao, updates the
 * item's status from the result, shows a toast, logs analytics on success and rebinds the row so
 * it shows its new state. The type decides whether statuses are recomputed in setData and which
 * analytics event is logged.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.ExtensionsItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of sites that can be added as shortcuts: type 1 the recommended sites, type 2 the
 * bookmarks. A row whose status is 1 is already a shortcut and shows as added.
 */
public class ShortCutListAdapter extends RecyclerView.Adapter<ShortCutListAdapter.ItemHolder> {
    /**
     * Only 2 triggers the status lookup in setData; any value other than 1 logs the bookmark
     * event.
     */
    private final int type;
    private List<ExtensionsItem> items = new ArrayList<>();

    public ShortCutListAdapter(int type) {
        this.type = type;
    }

    /**
     * Bookmarks come without a status, so the ones that are already shortcuts are marked here.
     */
    public void setData(List<ExtensionsItem> data) {
        // The caller's list is kept, not copied, so status changes made here land on the caller's
        // items.
        items = data == null ? new ArrayList<ExtensionsItem>() : data;
        if (type == 2) {
            for (ExtensionsItem item : items) {
                // One DAO lookup per row, and any earlier status is overwritten with 0 or 1.
                item.setStatus(ShortCutDao.getInstance().isShortCutExists(item.getDestination()) ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcut_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final ExtensionsItem item = items.get(position);
        ImageUtils.loadIcon(holder.icon, item.getIconBytes(), item.getIconUrl());
        holder.name.setText(item.getName());
        holder.url.setText(item.getDestination());
        boolean added = item.getStatus() == 1;
        holder.add.setImageResource(added ? R.drawable.select_icon : R.drawable.new_short_cut_add);
        // Disabling the button does not stop the row itself from being tapped, so the listener
        // below checks the status again.
        holder.add.setEnabled(!added);
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getStatus() != 1) {
                    // The position is read at tap time since the row may have moved since binding;
                    // it can be -1, which addShortCut tolerates.
                    addShortCut(item, holder.getAdapterPosition());
                }
            }
        };
        holder.add.setOnClickListener(addListener);
        holder.itemView.setOnClickListener(addListener);
    }

    /**
     * Saves the row as a shortcut; ShortCutDao refuses a duplicate (-2) and the 21st (-1).
     */
    void addShortCut(ExtensionsItem item, int position) {
        ShortCutItem shortCutItem = new ShortCutItem();
        shortCutItem.setTitle(item.getName());
        shortCutItem.setUrl(item.getDestination());
        // An empty icon array is not stored on the shortcut.
        if (item.getIconBytes() != null && item.getIconBytes().length > 0) {
            shortCutItem.setIconBytes(item.getIconBytes());
        }
        // 1 means saved, -2 already present, -1 the limit reached; any other value is treated as
        // an error.
        int saveStatus = ShortCutDao.getInstance().addShortCut(shortCutItem);
        if (saveStatus == 1) {
            item.setStatus(1);
            XToast.showToast(R.string.add_bookmark_success);
            String host = UrlUtils.getHost(shortCutItem.getUrl());
            // Falls back to the full address when no host can be taken from it.
            AnalyticsUtil.addShortCutEvent(TextUtils.isEmpty(host) ? shortCutItem.getUrl() : host);
            if (type == 1) {
                AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_add_recommend", "shortcut_add_recommend_click");
            } else {
                AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_add_bookmark", "shortcut_add_bookmark_click");
            }
        } else if (saveStatus == -2) {
            // An existing shortcut counts as added, so the row switches to its added state as on
            // success.
            item.setStatus(1);
            XToast.showToast(R.string.shortcut_has_existed);
        } else if (saveStatus == -1) {
            // The status stays unchanged here, so the button stays enabled for a later try.
            XToast.showToast(R.string.shortcut_max_count);
        } else {
            XToast.showToast(R.string.short_cut_add_speed_dial_error);
        }
        // Rebinds the row so icon and enabled state reflect the new status; skipped when the row
        // no longer has an adapter position.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * The four child views are looked up once per holder and reused on every bind.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView url;
        ImageView add;

        ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.shortcut_list_icon);
            name = (TextView) itemView.findViewById(R.id.shortcut_list_name);
            url = (TextView) itemView.findViewById(R.id.shortcut_list_url);
            add = (ImageView) itemView.findViewById(R.id.shortcut_list_add);
        }
    }
}
