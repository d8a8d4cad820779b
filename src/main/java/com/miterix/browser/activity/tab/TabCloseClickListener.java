/*
 * Click handler that forwards a close request for the position fixed at construction to the
 * adapter's tabListener, and does nothing when none is set.
 */
package com.miterix.browser.activity.tab;

import android.view.View;

class TabCloseClickListener implements View.OnClickListener {

    final TabGridAdapter adapter;
    final int position;

    TabCloseClickListener(TabGridAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(adapter.tabListener != null){
            adapter.tabListener.onTabClose(position);
        }
    }
}
