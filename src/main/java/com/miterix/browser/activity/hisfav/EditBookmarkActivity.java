/*
 * Lets the user change a bookmark's title, URL and parent folder, then saves it. The item arrives
 * as the serializable extra "bookmark", and its title and URL fill two edit fields. Each field has
 * a clear icon that shows while the field has focus and text, or after any edit leaves text in it.
 * Choosing a folder runs HandleBookmarkActivity in folder-list mode and re-parents the item in
 * memory. The title bar's right action validates the fields, writes the item through BookmarkDao,
 * posts event 7014 and closes the screen.
 */
package com.miterix.browser.activity.hisfav;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.TitleBarView;
import com.miterix.browser.view.XToast;

public class EditBookmarkActivity extends BaseActivity implements TitleBarView.OnTitleBarClickListener {
    @Bind(R.id.qi)
    TitleBarView tbr_edit_bookmark;
    @Bind(R.id.d9)
    EditText et_modify_title;
    @Bind(R.id.d_)
    EditText et_modify_url;
    @Bind(R.id.lk)
    ImageView modify_del_title;
    @Bind(R.id.ll)
    ImageView modify_del_url;
    @Bind(R.id.rq)
    TextView tv_bookmark_path;

    /**
     * The item is edited in place and saved as a whole; it is null when the intent carried no
     * bookmark, and then saving does nothing.
     */
    private BookmarkItem bookmarkItem;
    /**
     * Holds the last folder picked from the folder list; only onActivityResult sets it.
     */
    private BookmarkItem selectedFolder = null;

    @Override
    public int getLayoutId() {
        return R.layout.ad;
    }

    @Override
    public void initView(View mRootView) {
        bookmarkItem = (BookmarkItem) getIntent().getSerializableExtra("bookmark");
        tbr_edit_bookmark.setCommonClickListener(this);

        if (bookmarkItem != null) {
            et_modify_title.setText(bookmarkItem.getTitle());
            // Places the cursor after the last character of the title.
            et_modify_title.setSelection(bookmarkItem.getTitle().length());
            et_modify_url.setText(bookmarkItem.getUrl());
        }
        // Each clear icon empties its field, which fires that field's watcher and hides the icon
        // again.
        modify_del_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_modify_title.setText("");
            }
        });
        modify_del_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_modify_url.setText("");
            }
        });
        // The focus listeners hide a clear icon when its field loses focus; the text watchers
        // below show it again on any non-empty edit, even without focus.
        et_modify_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_modify_title.getText())) {
                    modify_del_title.setVisibility(View.VISIBLE);
                } else {
                    modify_del_title.setVisibility(View.GONE);
                }
            }
        });
        et_modify_url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_modify_url.getText())) {
                    modify_del_url.setVisibility(View.VISIBLE);
                } else {
                    modify_del_url.setVisibility(View.GONE);
                }
            }
        });
        et_modify_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    modify_del_title.setVisibility(View.VISIBLE);
                } else {
                    modify_del_title.setVisibility(View.GONE);
                }
            }
        });
        et_modify_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    modify_del_url.setVisibility(View.VISIBLE);
                } else {
                    modify_del_url.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onLeftClick() {
        return false;
    }

    @Override
    public void onRightClick() {
        // The title is checked before the URL, so only one hint toast shows when both fields are
        // empty.
        if (TextUtils.isEmpty(et_modify_title.getText())) {
            XToast.showToast(R.string.shortcut_newTitle_check_tips);
        } else if (TextUtils.isEmpty(et_modify_url.getText())) {
            XToast.showToast(R.string.shortcut_newUrl_check_tips);
        } else {
            if (bookmarkItem!=null){
                bookmarkItem.setUrl(et_modify_url.getText().toString());
                bookmarkItem.setTitle(et_modify_title.getText().toString());
                // The creation time is overwritten with the time of saving.
                bookmarkItem.setCreateAt(System.currentTimeMillis());
                // The parent set by onActivityResult is written in this same update, so a chosen
                // folder persists only when the user saves.
                BookmarkDao.getInstance().update(bookmarkItem);
                // Event 7014 carries the saved item, and the screen closes only after it is
                // posted.
                EventUtils.post(7014, bookmarkItem);
                finish();
            }
        }
    }

    @Override
    public void onTitleClick() {

    }

    @OnClick({R.id.n8})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.n8) {
            // Uses request code 1; the picker's result comes back in onActivityResult.
            Intent i = new Intent(this, HandleBookmarkActivity.class);
            i.putExtra(HandleBookmarkActivity.STATE, HandleBookmarkActivity.State.FOLDER_LIST);
            i.putExtra("bookmark", bookmarkItem);
            startActivityForResult(i, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is taken as a folder pick without checking the request code, and the extra
        // "bookmark_folder" is read as a BookmarkItem.
        if (resultCode == RESULT_OK) {
            selectedFolder = (BookmarkItem) data.getSerializableExtra("bookmark_folder");
            tv_bookmark_path.setText(selectedFolder.getTitle());
            if (bookmarkItem != null) {
                bookmarkItem.setParent_uuid(selectedFolder.getUuid());
            }
        }
    }

    @Override
    public void onEvent(EventInfo event) {

    }

    @Override
    public void onNightMode() {

    }
}
