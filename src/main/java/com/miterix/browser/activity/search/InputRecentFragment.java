/*
 * Fragment listing recent search inputs with a clear-history footer, plus an optional row offering
 * the current clipboard URL. initView wires the list and adapter and starts RecentItemsCallback to
 * load the history. It inflates the clipboard row only for a newly copied, valid URL that differs
 * from the current tab's address. The last clipboard text seen is saved in preferences, so the
 * same clip is offered once. onTouch keeps a copy of the latest touch for the adapter's long-press
 * menu.
 */
package com.miterix.browser.activity.search;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.task.TaskRunner;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.db.InputRecentDao;
import com.miterix.browser.view.dialog.CustomDialog;
import com.plus.utils.DisplayUtils;
import com.plus.utils.SPUtils;

import java.util.ArrayList;

public class InputRecentFragment extends BaseFragment {

    @Bind(R.id.no)
    RecyclerView rv_input_recent;

    @Bind(R.id.fy)
    ViewStub inputClipViewStub;

    /**
     * Copied into the adapter once in initView, so setOnInputRecentItemClickListener must be
     * called before the view is created for taps to reach it.
     */
    private InputRecentAdapter.ItemClickListener itemClickListener;
    InputRecentAdapter adapter;
    /**
     * Created on the first load and reused as the footer on every reload.
     */
    View clearButton = null;

    /**
     * Last clipboard text seen, loaded from and saved to preferences under RECENT_CLIP_STRING, so
     * it survives restarts.
     */
    String recentClip;
    public static final String RECENT_CLIP_STRING = "recent_clip_string";
    ClipboardManager clipboardManager;

    /**
     * Copy of the latest touch from onTouch, used by the adapter to place the long-press menu.
     */
    MotionEvent touchEvent;


    @Override
    public int getLayoutId() {
        return R.layout.c5;
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void initView(View view) {
        //添加剪贴板
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        recentClip = SPUtils.getString(RECENT_CLIP_STRING, "");
        rv_input_recent.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_input_recent.setNestedScrollingEnabled(false);
        adapter = new InputRecentAdapter(getContext(), new ArrayList());
        rv_input_recent.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
        adapter.setItemLongClickListener(new RecentItemLongClickListener(this));
        // History loads through a task, so the list stays empty until RecentItemsCallback delivers
        // results.
        TaskRunner.getInstance().execute(new RecentItemsCallback(this));
        try {

            final String clipText = readClipboard();
            // No row is shown when the clip matches the current tab's URL, is blank, or fails
            // URLUtil.isValidUrl; copied "hello world", for example, fails the last test. An
            // exception while reaching the tab is caught below and also leaves the row hidden.
            if (TextUtils.equals(clipText, TabManager.getInstance(getActivity()).getCurrentTab().webView.getUrl()) || TextUtils.isEmpty(clipText.trim()) || !URLUtil.isValidUrl(clipText.trim())) {
                return;
            }
            // ViewStub.inflate replaces the stub in its parent and can succeed only once per stub.
            View clipView = inputClipViewStub.inflate();
            String copyText = clipText;
            ((TextView) clipView.findViewById(R.id.sq)).setText(copyText);
            ImageView addImage = (ImageView) clipView.findViewById(R.id.hw);
            addImage.setColorFilter(android.support.design.a.b_2.c(R.color.base_theme_color));
            // The small button and the rest of the row get separate listeners, each given the same
            // clip text.
            clipView.findViewById(R.id.hv).setOnClickListener(new RecentSetTextClickListener(this, clipText));
            clipView.setOnClickListener(new RecentSearchClickListener(this, clipText));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first clip item's text, or "" when there is no clip or it equals recentClip. A
     * new text is saved before it is returned: copying "a" shows the row once, and reopening
     * returns "" until something else is copied. Null item text throws on toString, is caught, and
     * "" is returned.
     */
    private String readClipboard() {
        String clipText = "";
        try {
            if (clipboardManager != null && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            }
            if (clipText.equals(recentClip)) return "";
            SPUtils.put(RECENT_CLIP_STRING, clipText);
            recentClip = clipText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipText;
    }


    /**
     * Runs the same query task as initView; the results reach the adapter through
     * RecentItemsCallback.
     */
    final void reloadRecent() {
        TaskRunner.getInstance().execute(new RecentItemsCallback(this));
    }


    /**
     * Builds the footer in code: an icon and a label centered in a full-width row 50 dp tall. A
     * tap asks for confirmation, and only the positive button deletes all history and reloads.
     */
    public View createClearButton() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.most_visit_clear_icon);
        layout.addView(imageView);
        TextView textView = new TextView(getContext());
        textView.setText(R.string.input_btn_clear_search_history);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, android.support.design.a.b_2.d(R.dimen.nv));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(android.support.design.a.b_2.c(R.color.search_btn_clear_color));
        LinearLayout.LayoutParams movParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        movParam.setMarginStart(DisplayUtils.dpToPx(2.0F));
        layout.addView(textView, movParam);
        layout.setBackgroundResource(R.drawable.base_item_selector);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50.0F));
        layout.setLayoutParams(layoutParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new CustomDialog.Builder(getActivity())
                        .setTitle(android.support.design.a.b_2.i(R.string.input_clear_search_history))
                        .setNegativeButton(android.support.design.a.b_2.i(R.string.base_cancel), null)
                        .setPositiveButton(android.support.design.a.b_2.i(R.string.base_ok), new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                                // The delete runs on the thread of the click, before reloadRecent
                                // queues the new query.
                                InputRecentDao.getInstance().deleteAll();
                                reloadRecent();
                            }
                        }).setGravity(Gravity.CENTER).create().show();
            }
        });
        return layout;
    }


    /**
     * item点击set事件
     */
    public void setOnInputRecentItemClickListener(InputRecentAdapter.ItemClickListener itemClickListener) {
        // Takes effect only before initView copies the listener into the adapter.
        this.itemClickListener = itemClickListener;
    }


    @Override
    public boolean onTouch(MotionEvent event) {
        // Stores a copy (the framework recycles the event after dispatch), then passes the event on
        // unchanged to the base class.
        if (touchEvent != null) touchEvent.recycle();
        // Recycling the previous copy returns it to the MotionEvent pool before a new copy is
        // taken.
        touchEvent = MotionEvent.obtain(event);
        return super.onTouch(event);
    }


    @Override
    public void onNightMode() {

    }

}
