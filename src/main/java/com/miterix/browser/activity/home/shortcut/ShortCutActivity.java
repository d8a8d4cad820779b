/*
 * Hosts one of two shortcut screens in a single container: an add screen when no item height is
 * passed, or an editor built from the passed top value and item height. Callers start it for a
 * result through the two static helpers. initView picks the fragment from the extras and pushes it
 * as the only back-stack entry. onBackPressed either saves the editor's order before a delayed
 * finish or finishes directly. shortcutItemHeight is the shared switch: zero means add mode in
 * both initView and finish.
 */
package com.miterix.browser.activity.home.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.shortcut.add.AddShortCutFragment;
import com.miterix.browser.activity.home.shortcut.edit.ShortCutEditFragment;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.EventUtils;

import app.task.TaskRunner;

public class ShortCutActivity extends BaseActivity {
    private int shortcutTop;
    private ShortCutEditFragment editFragment;
    private int shortcutItemHeight;

    /**
     * Passes only a top value and no item height, so initView reads a height of 0 and opens the
     * add screen. The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void startAddShortCutActivity(final Context context, final int requestCode) {
        Intent intent = new Intent(context, ShortCutActivity.class);
        intent.putExtra("shortcut_top", 1);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the editor; a non-zero shortcutItemHeight is what selects edit mode, so passing 0
     * here would open the add screen instead. The pending transition is overridden right after the
     * start call.
     */
    public static void startShortCutActivity(final Context context, final int shortcutTop, final int shortcutItemHeight, final int requestCode) {
        Intent intent = new Intent(context, ShortCutActivity.class);
        intent.putExtra("shortcut_top", shortcutTop);
        intent.putExtra("shortcut_item_height", shortcutItemHeight);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(-1, -1);
    }

    @Override
    public void finish() {
        super.finish();
        // Only edit mode (non-zero height) turns off the exit animation; add mode keeps the
        // default transition.
        if (shortcutItemHeight != 0) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.at;
    }

    @Override
    public void initView(final View view) {
        // Both extras default to 0 when absent.
        shortcutTop = getIntent().getIntExtra("shortcut_top", 0);
        shortcutItemHeight = getIntent().getIntExtra("shortcut_item_height", 0);
        BaseFragment fragment;
        if (shortcutItemHeight == 0) {
            fragment = new AddShortCutFragment();
        } else {
            // editFragment is set only in edit mode, and onBackPressed uses its being non-null to
            // tell the two modes apart.
            editFragment = new ShortCutEditFragment(shortcutTop, shortcutItemHeight);
            fragment = editFragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.bq, fragment);
        // Adding to the back stack makes the entry count 1, which is the value both onBackPressed
        // and ShortCutFinisher test before finishing.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never pops the fragment. With an editor
        // list, the order is saved first; otherwise the activity finishes only when exactly one
        // entry is on the stack.
        if (editFragment != null && editFragment.getShortCutList() != null) {
            // Save the new order of the shortcuts before leaving the editor
            TaskRunner.getInstance().execute(new TaskRunner.Task() {
                @Override
                public void onPostExecute(final Object result) {
                    EventUtils.post(2012);
                    // Finishing is delayed 50 ms after posting event 2012, and it still happens
                    // only if the stack holds one entry when the runnable fires.
                    BrowserApp.getHandler().postDelayed(new ShortCutFinisher(ShortCutActivity.this), 50L);
                }

                @Override
                public Object doInBackground() {
                    // Indexes are dense over the non-null items: a list of A, null, B stores A at
                    // 0 and B at 1, and each item is written back one at a time.
                    int index = 0;
                    for (ShortCutItem shortCutItem : editFragment.getShortCutList()) {
                        if (shortCutItem != null) {
                            shortCutItem.setIndex(index);
                            ShortCutDao.getInstance().update(shortCutItem);
                            index++;
                        }
                    }
                    return null;
                }
            });
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(final EventInfo event) {
    }
}
