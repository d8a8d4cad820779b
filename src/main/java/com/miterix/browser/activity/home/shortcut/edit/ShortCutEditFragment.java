/*
 * Lets the user reorder and delete home shortcuts in a five-column grid laid over the home grid.
 * initView copies the stored shortcuts into shortCutList, and the drag callback and each cell's
 * delete mark both edit that one list, keeping the adapter in step through move and remove
 * notifications. Deletions reach the database at once, while the new order lives only in the list
 * until the host reads getShortCutList(). initView must run before moveShortCut or deleteShortCut,
 * since they use the list and the adapter it creates.
 */
package com.miterix.browser.activity.home.shortcut.edit;

import android.annotation.SuppressLint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortcut editor: the grid drawn where the home grid stands (below the search bar, cells of the
 * home cell height), with a delete mark on every cell. A long press drags a cell to a new place;
 * the host saves the order of getShortCutList() when the user goes back.
 */
@SuppressLint("ValidFragment")
public class ShortCutEditFragment extends BaseFragment {
    /**
     * Top margin in pixels that puts the grid at the same height as the home grid.
     */
    private final int shortcutTop;
    /**
     * Cell height in pixels; zero or less keeps the height from the cell layout.
     */
    private final int shortcutItemHeight;
    /**
     * Working copy of the shortcuts: moves and deletions change it, and the host reads it back for
     * the new order.
     */
    private List<ShortCutItem> shortCutList;
    private RecyclerView gridView;
    private EditAdapter adapter;

    public ShortCutEditFragment(int shortcutTop, int shortcutItemHeight) {
        this.shortcutTop = shortcutTop;
        this.shortcutItemHeight = shortcutItemHeight;
    }

    /**
     * The shortcuts in their edited order, without the deleted ones.
     */
    public List<ShortCutItem> getShortCutList() {
        return shortCutList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.shortcut_edit_fragment;
    }

    @Override
    public void initView(View view) {
        // Copied into a new ArrayList so that reordering and removing here leave the list returned
        // by the DAO untouched.
        shortCutList = new ArrayList<>(ShortCutDao.getInstance().getTopShortCuts());
        gridView = (RecyclerView) view.findViewById(R.id.shortcut_edit_grid);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridView.getLayoutParams();
        params.topMargin = shortcutTop;
        gridView.setLayoutParams(params);
        gridView.setLayoutManager(new GridLayoutManager(view.getContext(), 5));
        adapter = new EditAdapter();
        gridView.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Cells can be dragged in all four directions across the grid; swipe flags are 0,
                // so a cell is never swiped away.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moves the data before returning true, which tells ItemTouchHelper the move was
                // applied so it keeps the dragged view at the target.
                moveShortCut(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(gridView);

        View.OnClickListener done = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Going back is what makes the host save the order from getShortCutList().
                    getActivity().onBackPressed();
                }
            }
        };
        view.findViewById(R.id.shortcut_edit_finish).setOnClickListener(done);
    }

    /**
     * Moves the shortcut at from to position to, shifting the ones between.
     */
    public void moveShortCut(int from, int to) {
        // Also rejects -1, which getAdapterPosition returns for a holder no longer in the layout.
        if (from < 0 || to < 0 || from >= shortCutList.size() || to >= shortCutList.size()) {
            return;
        }
        // Removing then inserting shifts the cells between; for example moving 1 to 3 in [A, B, C,
        // D, E] gives [A, C, D, B, E].
        ShortCutItem moved = shortCutList.remove(from);
        shortCutList.add(to, moved);
        adapter.notifyItemMoved(from, to);
    }

    /**
     * Deletes the shortcut at that position from the database and from the grid.
     */
    public void deleteShortCut(int position) {
        if (position < 0 || position >= shortCutList.size()) {
            return;
        }
        // Unlike a move, a delete is written to the database at once and is not undone by leaving
        // without saving the order.
        ShortCutItem item = shortCutList.remove(position);
        ShortCutDao.getInstance().deleteById(item.getId());
        adapter.notifyItemRemoved(position);
        AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_delete", item.getUrl());
        EventUtils.post(2010);
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo info) {
    }

    class EditAdapter extends RecyclerView.Adapter<EditHolder> {
        @Override
        public EditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell height is set before the holder is built, so every cell matches the home
            // grid rows.
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.du, parent, false);
            if (shortcutItemHeight > 0) {
                cell.getLayoutParams().height = shortcutItemHeight;
            }
            return new EditHolder(cell);
        }

        @Override
        public void onBindViewHolder(final EditHolder holder, int position) {
            ShortCutItem item = shortCutList.get(position);
            ImageUtils.loadIcon(holder.icon, item.getIconBytes(), item.getIconUrl());
            holder.title.setText(item.getTitle());
            // The badge with the title's upper-cased first letter shows only when the fill color
            // is not -1 and the title is not empty; "news" shows as "N".
            if (item.getFillColor() == -1 || TextUtils.isEmpty(item.getTitle())) {
                holder.badge.setVisibility(View.GONE);
            } else {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(item.getTitle().substring(0, 1).toUpperCase());
            }
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not taken from the bind, because moves
                    // and deletes shift cells without rebinding them.
                    deleteShortCut(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 until initView has built the list.
            return shortCutList == null ? 0 : shortCutList.size();
        }
    }

    static class EditHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView badge;
        View delete;

        EditHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ow);
            title = (TextView) itemView.findViewById(R.id.ox);
            badge = (TextView) itemView.findViewById(R.id.ov);
            delete = itemView.findViewById(R.id.os);
        }
    }
}
