/*
 * Drives the most-visited card on the home page: a header whose arrow button clears all history
 * after a confirmation dialog, a vertical list backed by MostVisitedAdapter, and an empty view.
 * loadData fetches the top visited history entries through TaskRunner. With the result it shows
 * either the list with the clear button or the empty view, and then hands the items to the
 * adapter. applyTheme repaints the header and makes the adapter rebind its rows with the current
 * colours.
 */
package com.miterix.browser.activity.home.speeddial.mostvisited;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.home.speeddial.SpeedDialViewHolder;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.dialog.CustomDialog;

import java.util.List;

import app.task.TaskRunner;

public class MostVisitedHolder extends SpeedDialViewHolder {

    LinearLayout emptyView;

    TextView headerTitle;

    RecyclerView recyclerView;

    public MostVisitedHolder(View itemView) {
        super(itemView);
        // Logged once each time a holder is created, not on each bind or load.
        AnalyticsUtil.logEvent("homepage_most_visited", "most_visited", "most_visited_show");
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.nr);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        this.recyclerView.clearFocus();
        // Not focusable, as the home page's other lists: focus taken here scrolled the home page
        // down to the card whenever it was shown.
        this.recyclerView.setFocusable(false);
        final View view = itemView;
        // The adapter is created once here and stays empty until loadData delivers items.
        this.recyclerView.setAdapter(new MostVisitedAdapter(itemView.getContext()));
        this.headerTitle = (TextView) itemView.findViewById(R.id.ln);
        this.emptyView = (LinearLayout) itemView.findViewById(R.id.km);
        this.titleView.setText(R.string.new_home_most_visited);
        // The inherited arrow serves as the clear-history button.
        this.arrowView.setImageResource(R.drawable.most_visit_clear_icon);
        this.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(view.getContext()).setTitle(R.string.bh_history_delete_title).setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // Deletion happens only on the positive button; cancel just closes the
                        // dialog.
                        HistoryDao.getInstance().deleteAll();
                        EventUtils.post(7006);
                        dialog.dismiss();
                        AnalyticsUtil.logEvent("homepage_most_visited", "most_visited_delete", "most_visited_delete_all");
                    }
                }).setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        this.arrowView.setImageResource(R.drawable.most_visit_clear_icon);
        this.headerTitle.setTextColor(android.support.design.a.b_2.c(R.color.home_color_black_6));
        // Rebinding makes MostVisitedAdapter reapply the title colour and row background on each
        // visible row.
        if (this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void loadData() {
        TaskRunner.getInstance().execute(new TaskRunner.Task() {
            @Override
            public void onPostExecute(Object data) {
                List<HistoryItem> items = (List) data;
                // Null and empty results are treated alike: the clear button hides, since there is
                // nothing to clear, and the empty view shows.
                if (items == null || items.size() == 0) {
                    MostVisitedHolder.this.arrowView.setVisibility(View.GONE);
                    MostVisitedHolder.this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    MostVisitedHolder.this.arrowView.setVisibility(View.VISIBLE);
                    MostVisitedHolder.this.emptyView.setVisibility(View.GONE);
                }
                // The items are passed on even when null, and the adapter then shows no rows.
                if (MostVisitedHolder.this.recyclerView.getAdapter() != null) {
                    ((MostVisitedAdapter) MostVisitedHolder.this.recyclerView.getAdapter()).setHistoryItems(items);
                }
            }

            @Override
            public Object doInBackground() {
                // The cast in onPostExecute expects this to be a List of HistoryItem.
                return HistoryDao.getInstance().queryTopVisited();
            }
        });
    }
}
