/*
 * Shows a screen that creates a bookmark folder or renames one, and the mode depends on whether
 * setBookmarkItem ran before initView. initView sets the header title and prefills the name when
 * editing. It also shows the clear button only while the field has text, and asks for the keyboard
 * after a delay. On save, a non-empty name is either inserted as a new folder or written back as
 * an update through BookmarkDao. Then event 7013 is posted with the item and the hosting activity
 * finishes.
 */
package com.miterix.browser.activity.hisfav;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.activity.search.KeyboardUtils;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.TitleBarView;
import com.miterix.browser.view.XToast;

import java.util.Random;

public class AddFolderFragment extends BaseFragment {
	@Bind(R.id.qh)
	TitleBarView tbr_add_folder;
	@Bind(R.id.d3)
	EditText et_add_folder;
	@Bind(R.id.dq)
	View fl_folder_del;

	/**
	 * Null selects create mode. setBookmarkItem sets it beforehand for edit mode, and it is
	 * replaced by the new folder once one is inserted.
	 */
	private BookmarkItem bookmarkItem;

	@Override
	public int getLayoutId() {
		return R.layout.bx;
	}

	@Override
	public void initView(View rootView) {

		et_add_folder.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after every edit, including the setText calls in initView and onClick, so
				// the clear button follows the field's content.
				fl_folder_del.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
			}
		});
		if(bookmarkItem == null) {
			tbr_add_folder.setHeaderTitle(R.string.bookmark_new_folder);
		} else {
			tbr_add_folder.setHeaderTitle(R.string.bookmark_edit_folder);
			et_add_folder.setText(bookmarkItem.getTitle());
			// Puts the cursor after the last character. For example, a 6-character title gives
			// selection 6.
			et_add_folder.setSelection(bookmarkItem.getTitle().length());
		}

		// The keyboard request waits 250 ms, and the activity check is made when the delay ends
		// rather than now.
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(android.support.design.a.b_2.b((Context) getActivity())) {
					KeyboardUtils.showKeyboard(et_add_folder);
				}
			}
		}, 250);
	}

	@Override
	public void onEvent(EventInfo event) {

	}

	@Override
	public void onNightMode() {

	}

	@OnClick({R.id.au, R.id.dq})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.au:
				String title = et_add_folder.getText().toString();
				if(!TextUtils.isEmpty(title)) {
					if(bookmarkItem == null) {
						BookmarkItem item = new BookmarkItem();
						item.setFolder(1);
						// Stored under the current account, as every bookmark query filters by it.
						item.setUserName(FeatureFlags.accountName);
						item.setTitle(title);
						Random random = new Random();
						// nine random digits form the folder's uuid
						String uuid = "";
						for (int i = 0; i < 9; i++) {
							uuid += String.valueOf(random.nextInt(10));
						}
						// Nine digits give at most 999999999, which fits in a long.
						item.setUuid(Long.parseLong(uuid));
						item.setCreateAt(System.currentTimeMillis());
						BookmarkDao.getInstance().insert(item);
						bookmarkItem = item;
					} else {
						bookmarkItem.setTitle(title);
						BookmarkDao.getInstance().update(bookmarkItem);
					}
					// Posted for both create and edit, and always carries the item that was just
					// saved.
					EventUtils.post(7013, bookmarkItem);
					getActivity().finish();
				} else {
					// An empty name only shows a toast; nothing is saved and the screen stays
					// open.
					XToast.showToast(R.string.menu_addbookmark_title_not_none);
				}
				break;
			case R.id.dq:
				// Clearing the text fires afterTextChanged, which hides this clear button again.
				et_add_folder.setText("");
				break;
		}
	}

	public void setBookmarkItem(BookmarkItem bookmarkItem) {
		this.bookmarkItem = bookmarkItem;
	}
}
