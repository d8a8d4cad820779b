/*
 * Backs a list of downloadable videos. setItems replaces the contents, and getView builds each row
 * from a DownloadVideoItem with a file name, a size label, a checkbox and a thumbnail. A row is
 * checked when its item is in selectedItems. setItems fills selectedItems with the same items, so
 * every item starts out checked. Rows reuse their child views through a ViewHolder kept as the row
 * view's tag.
 */
package com.miterix.browser.activity.web.download;

import android.content.Context;
import android.support.design.a.b_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.bean.DownloadVideoItem;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.downloader.DownloadUtils2;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoAdapter extends BaseAdapter {
    private List<DownloadVideoItem> items = new ArrayList<>();
    /**
     * Items whose rows show as checked; contains matches them through DownloadVideoItem equality.
     */
    private List<DownloadVideoItem> selectedItems = new ArrayList<>();
    private Context context;

    public DownloadVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies data into both lists, so later changes to the caller's list do not appear until
     * setItems runs again; data must not be null.
     */
    public void setItems(List<DownloadVideoItem> data) {
        items.clear();
        items.addAll(data);

        selectedItems.clear();
        selectedItems.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public DownloadVideoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadVideoItem item = items.get(position);
        String url = item.getUrl();
        String size = DownloadUtils2.formatSize(item.getLength());
        String title = item.getDisposition();
        String mimetype = item.getType();
        ViewHolder holder = null;
        // Only a fresh view is inflated and searched for its children; a recycled view returns its
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dy, parent, false);
            holder.checkBox = convertView.findViewById(R.id.b9);
            holder.title = convertView.findViewById(R.id.tw);
            holder.size = convertView.findViewById(R.id.tv);
            holder.thumbnail = convertView.findViewById(R.id.j7);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String fileName = DownloadUtils2.getFileName(url, null, null);
        // ".bin" means no usable name was found in the url alone
        if (fileName.endsWith(".bin")) {
            // Retries with the disposition and mime type as extra inputs.
            fileName = DownloadUtils2.guessFileName(url, title, mimetype);
        }

        holder.title.setText(fileName);
        holder.checkBox.setChecked(selectedItems.contains(item));
        // A zero or negative length shows a missing-size string instead of the size formatted
        // above.
        if (item.getLength()<=0){
            holder.size.setText(b_2.i(R.string.download_missing_title));
        }else {
            holder.size.setText(size);
        }

        ImageUtils.loadUrlByRadius(holder.thumbnail,item.getImageUrl(), R.drawable.video_spider_default_icon, b_2.d(R.dimen.h0));
        // Text colors are reapplied on every bind, whether the view is fresh or recycled.
        holder.title.setTextColor(context.getResources().getColor(R.color.bh_common_text_color));
         holder.size.setTextColor(context.getResources().getColor(R.color.base_text_grey_color));
        return convertView;
    }


    private class ViewHolder {
        CheckBox checkBox;
        TextView title;
        TextView size;
        ImageView thumbnail;
    }
}
