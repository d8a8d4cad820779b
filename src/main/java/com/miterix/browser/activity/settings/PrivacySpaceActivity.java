/*
 * Shows a password prompt with a title bar and closes once PrivacyDialog.checkUser accepts the
 * typed text. Both the title bar's right button and the Enter key read the input field and make
 * the same call, with true as its second argument. A rejected password leaves the screen open.
 */
package com.miterix.browser.activity.settings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.view.TitleBarView;
import com.miterix.browser.view.dialog.PrivacyDialog;

public class PrivacySpaceActivity extends BaseActivity {
    @Bind(R.id.da)
    EditText et_privacy_code;
    @Bind(R.id.qg)
    TitleBarView cv_header_view;

    @Override
    public int getLayoutId() {
        return R.layout.al;
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo event) {
    }

    @Override
    public void initView(View view) {
        // The right-button click and the Enter key repeat the same check-then-finish steps, so a
        // change to one should be mirrored in the other.
        cv_header_view.setCommonClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick() {
                String passwordStr = et_privacy_code.getText().toString();
                boolean checked = PrivacyDialog.checkUser(passwordStr, true);
                if (checked) {
                    finish();
                }
            }

            @Override
            public void onTitleClick() {
            }
        });


        et_privacy_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    String passwordStr = et_privacy_code.getText().toString();
                    boolean checked = PrivacyDialog.checkUser(passwordStr, true);
                    if (checked) {
                        finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
