/*
 * Click handler for one row of the selectable list adapter. In select mode it toggles that row's
 * item in the adapter's selected set, recomputes whether every item is selected, redraws the list
 * and notifies the adapter's selection listener. Outside select mode a click does nothing.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import com.miterix.browser.activity.settings.AdBlockListActivity.SelectableListAdapter;

class SelectItemClickListener implements View.OnClickListener {
    final SelectableListAdapter adapter;
    /**
     * Row index captured when the listener is created; it is looked up in the adapter's items on
     * each click, so it must still be in range then.
     */
    final int position;

    SelectItemClickListener(AdBlockListActivity.SelectableListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.selectMode) {
            if (adapter.selectedItems.contains(adapter.items.get(this.position))) {
                adapter.selectedItems.remove(adapter.items.get(this.position));
            } else {
                adapter.selectedItems.add(adapter.items.get(this.position));
            }
            if (adapter.items != null) {
                // For example, with 3 items and all 3 selected, allSelected becomes true;
                // deselecting one makes it 2 of 3 and false again.
                adapter.allSelected = adapter.selectedItems.size() ==
                        adapter.items.size();
            }
            adapter.animating = false;
            adapter.notifyDataSetChanged();
            if (adapter.onSelectedListener != null) {
                adapter.onSelectedListener.onSelected();
            }

        }
    }
}
