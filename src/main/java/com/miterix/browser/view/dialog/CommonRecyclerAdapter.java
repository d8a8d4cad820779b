/*
 * Base RecyclerView adapter for dialog lists of InDialogListItem rows, each showing a title and a
 * selection icon. Subclasses supply the row layout, one click listener shared by all rows, and
 * whether unselected rows show a placeholder icon; each row view is tagged with its position so
 * that listener can tell which row was tapped.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter extends RecyclerView.Adapter<CommonRecyclerAdapter.MyViewHolder> {

    private List<InDialogListItem> items;
    private Context context;

    public CommonRecyclerAdapter(Context context, List<InDialogListItem> itemList) {
        // A null list becomes a new empty list; a given list is kept by reference and is what
        // getListData returns.
        if (itemList == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = itemList;
        }
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        if (holder == null) {
            return;
        }
        // A row is selected when its selectId equals its position: an item with selectId 3 shows
        // the check icon only while it sits at index 3.
        int selectId = items.get(i).getSelectId();
        int postion = i;
        boolean isSelected = false;
        if (selectId == postion) {
            isSelected = true;
        }
        String textResult = items.get(i).getDisplayStr();

        if (isSelected) {
            holder.iconView.setImageResource(R.drawable.select_icon);
        } else {
            if (isNeedDefaultIcon()) {
                holder.iconView.setImageResource(R.drawable.select_empty_icon);
            } else {
                // Recycled holders may still carry a previous row's icon, so every branch sets or
                // clears it.
                holder.iconView.setImageDrawable(null);
            }

        }
        holder.titleView.setText(textResult);
        holder.rootView.setOnClickListener(getClickListenser());
        holder.rootView.setTag(i);

    }

    public abstract boolean isNeedDefaultIcon();

    public abstract View.OnClickListener getClickListenser();

    public abstract int layoutID();

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // With a null context no view is inflated and null is returned instead of a holder.
        if (context != null) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(layoutID(), parent, false));
        } else {
            return null;
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<InDialogListItem> getListData() {
        return items;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;
        private View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The layout from layoutID() must hold views with these ids, because binding uses both
            // without null checks.
            titleView = (TextView) itemView.findViewById(R.id.rx);
            iconView = (ImageView) itemView.findViewById(R.id.is);
        }

    }

}
