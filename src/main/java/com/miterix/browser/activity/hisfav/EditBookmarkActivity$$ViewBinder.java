/*
 * Copies the edit-bookmark screen's views, found by resource id, into the activity's fields.
 * Clicks on the view with id n8, which opens the folder picker, go to the activity's onClick
 * through DebouncingOnClickListener, which ignores rapid repeat taps. findRequiredView fails when
 * a view is missing from the layout, and unbind nulls each bound field.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;
import com.miterix.browser.view.TitleBarView;

public class EditBookmarkActivity$$ViewBinder<T extends EditBookmarkActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tbr_edit_bookmark = finder.castView((View) finder.findRequiredView(source, R.id.qi, "field 'tbr_edit_bookmark'"), R.id.qi, "field 'tbr_edit_bookmark'");
        // Both edit fields and both clear icons are bound here, and the activity links each icon
        // to its field itself.
        target.et_modify_title = finder.castView((View) finder.findRequiredView(source, R.id.d9, "field 'et_modify_title'"), R.id.d9, "field 'et_modify_title'");
        target.et_modify_url = finder.castView((View) finder.findRequiredView(source, R.id.d_, "field 'et_modify_url'"), R.id.d_, "field 'et_modify_url'");
        target.modify_del_title = finder.castView((View) finder.findRequiredView(source, R.id.lk, "field 'modify_del_title'"), R.id.lk, "field 'modify_del_title'");
        target.modify_del_url = finder.castView((View) finder.findRequiredView(source, R.id.ll, "field 'modify_del_url'"), R.id.ll, "field 'modify_del_url'");
        target.tv_bookmark_path = finder.castView((View) finder.findRequiredView(source, R.id.rq, "field 'tv_bookmark_path'"), R.id.rq, "field 'tv_bookmark_path'");
        ((View) finder.findRequiredView(source, R.id.n8, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // n8 has no field and only its click listener is bound, so unbind has nothing to clear
            // for it.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tbr_edit_bookmark = null;
        target.et_modify_title = null;
        target.et_modify_url = null;
        target.modify_del_title = null;
        target.modify_del_url = null;
        target.tv_bookmark_path = null;
    }
}
