/*
 * Form for adding a shortcut by hand from a title and a website. Focus and text listeners are
 * attached once the activity exists, keeping the clear buttons in step with the field contents.
 * onClick handles the two clear buttons and the add button. A successful add saves through
 * ShortCutDao and finishes the host activity.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;

public class ShortCutCustomFragment extends BaseFragment {
    @Bind(R.id.oz)
    EditText et_title;
    @Bind(R.id.p0)
    EditText et_website;
    @Bind(R.id.oq)
    ImageView short_cut_del_title;
    @Bind(R.id.or)
    ImageView short_cut_del_url;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each listener holds the fragment so it can read the fields and toggle the matching clear
        // button; initView is empty, so this is the only setup.
        et_title.setOnFocusChangeListener(new TitleFocusListener(this));
        et_website.setOnFocusChangeListener(new WebsiteFocusListener(this));
        et_title.addTextChangedListener(new TitleTextWatcher(this));
        et_website.addTextChangedListener(new com.miterix.browser.activity.home.shortcut.add.pager.WebsiteTextWatcher(this));
    }

    @OnClick({R.id.oq, R.id.or, R.id.oy})
    public void onClick(final View view) {
        EditText editText;
        // The two clear cases pick a field and break to the shared clear below. The add case falls
        // through into default and returns, so it never clears a field after the switch.
        switch (view.getId()) {
            case R.id.oq:
                editText = et_title;
                break;
            case R.id.or:
                editText = et_website;
                break;
            case R.id.oy:
                ShortCutItem shortCutItem = new ShortCutItem();
                shortCutItem.setTitle(et_title.getText().toString());
                shortCutItem.setUrl(et_website.getText().toString());
                // Both fields must be non-empty; TextUtils.isEmpty does not trim, so a title made
                // only of spaces passes.
                if (!TextUtils.isEmpty(shortCutItem.getTitle()) && !TextUtils.isEmpty(shortCutItem.getUrl())) {
                    // Text that UrlUtils classifies as a keyword is refused before anything is
                    // saved.
                    if (!UrlUtils.isKeyword(et_website.getText().toString())) {
                        final int saveStatus = ShortCutDao.getInstance().addShortCut(shortCutItem);
                        // addShortCut's result picks the message: 1 means saved, -2 an existing
                        // entry, and any other value is treated as the limit being reached, which
                        // also clears both fields.
                        if (saveStatus == 1) {
                            XToast.showToast(R.string.add_bookmark_success);
                            AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_add_custom", "shortcut_add_custom_click");
                            // Only the success path closes the host activity.
                            getActivity().finish();
                        } else if (saveStatus == -2) {
                            XToast.showToast(R.string.shortcut_has_existed);
                        } else {
                            XToast.showToast(R.string.shortcut_max_count);
                            et_website.setText("");
                            et_title.setText("");
                        }
                    } else {
                        XToast.showToast(R.string.short_cut_add_speed_dial_error);
                    }
                } else {
                    XToast.showToast(R.string.menu_addbookmark_title_not_none);
                }
            default:
                return;
        }
        editText.setText("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.c_;
    }

    @Override
    public void initView(final View view) {

    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(final EventInfo event) {

    }
}
