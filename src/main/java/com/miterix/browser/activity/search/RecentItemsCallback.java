/*
 * TaskRunner task for InputRecentFragment: doInBackground queries the recent inputs from
 * InputRecentDao. onPostExecute receives that list, appends it to the fragment's adapter and sets
 * the clear-history row as footer.
 */
package com.miterix.browser.activity.search;

import android.content.Context;

import app.task.TaskRunner;

import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.db.InputRecentDao;

import java.util.List;

class RecentItemsCallback extends TaskRunner.Task {
    final InputRecentFragment owner;

    RecentItemsCallback(InputRecentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        List<InputRecentItem> resultList = (List<InputRecentItem>) result;
        // Nothing changes when the list is null or the check on the owner's activity fails.
        if (android.support.design.a.b_2.b((Context) owner.getActivity()) && resultList != null) {
            owner.adapter.addAll(resultList);
            if (owner.clearButton == null) {
                owner.clearButton = owner.createClearButton();
            }
            owner.adapter.setFooterView(owner.clearButton);
        }
    }

    @Override
    public Object doInBackground() {
        return InputRecentDao.getInstance().queryRecent();
    }
}
