/*
 * Handles entering and creating private-space accounts. checkUser checks a typed name, and on
 * success it either adds a new user or switches to an existing one. It then stores the name in
 * FeatureFlags.accountName and posts event 6008. showCreatePrivacySpace opens PrivacySpaceActivity
 * when no user is stored. Otherwise it shows a dialog with a text field whose OK button and Enter
 * key both go through checkUser. The dialog closes only when checkUser returns true.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.design.a.b_2;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.search.KeyboardUtils;
import com.miterix.browser.activity.settings.PrivacySpaceActivity;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BrowserUserDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.XToast;

import java.util.List;

public class PrivacyDialog {
    /**
     * Returns true only when the account becomes active. Every failure ends at the single toast
     * below with a message id. For example, "abc" (too short) and "user_1" (underscore) get the
     * input hint, while "Ab12" passes the pattern.
     */
    public static boolean checkUser(String userName, boolean create) {
        int stringId;
        // matches needs the whole name to be 4 to 10 letters or digits.
        if (TextUtils.isEmpty(userName) || !userName.matches("[0-9a-zA-Z]{4,10}")) {
            stringId = R.string.menu_privacy_input_hint;
        } else {
            // With create true, an existing name is refused and a new name is inserted. With
            // create false, an existing name is activated and an unknown name is refused.
            if (BrowserUserDao.getInstance().hasUser(userName)) {
                if (create) {
                    stringId = R.string.menu_privacy_user_exist;
                } else {
                    FeatureFlags.accountName = userName;
                    EventUtils.post(6008);
                    return true;
                }
            } else {
                if (create) {
                    BrowserUserItem item = new BrowserUserItem();
                    item.setUserName(userName);
                    BrowserUserDao.getInstance().insert(item);
                    FeatureFlags.accountName = userName;
                    EventUtils.post(6008);
                    XToast.showToast(R.string.add_bookmark_success);
                    return true;
                } else {
                    stringId = R.string.menu_privacy_user_not_exist;
                }
            }
        }
        XToast.showToast(stringId);
        return false;
    }

    public static void showCreatePrivacySpace(Context context) {
        List<BrowserUserItem> users = BrowserUserDao.getInstance().getAllUsers();
        // userMode is true when at least one user is stored, and firstCreate is its opposite.
        boolean userMode = users.size() > 0;
        boolean firstCreate = !userMode;
        if (firstCreate) {
            context.startActivity(new Intent(context, PrivacySpaceActivity.class));
            return;
        }
        // This dialog is reached only when users exist, so firstCreate is false here and both
        // entry paths call checkUser in switch-to-existing mode.
        new CustomDialog.Builder(context)
               .setTitleMaxLines(2)
               .setTitle(context.getString(R.string.menu_privacy_create_title))
               .setView(R.layout.e7)
               .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                   @Override
                   public void onClick(CustomDialog dialog) {
                       dialog.dismiss();
                   }
               })
               .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                   @Override
                   public void onClick(CustomDialog dialog) {
                       EditText et_create_privacy_space = (EditText) dialog.getContentView()
                                                                            .findViewById(R.id.da);
                       String userName = et_create_privacy_space.getText().toString();
                       boolean result = checkUser(userName, firstCreate);
                       if (result) {
                           dialog.dismiss();
                       }
                   }
               })
               .setContentViewCreateListener(new CustomDialog.OnContentViewCreateListener() {
                   @Override
                   public void onContentViewCreate(final CustomDialog dialog,
                                                   final View view) {
                       final EditText et_create_privacy_space = (EditText) view.findViewById(R.id.da);
                       // The manage row opens PrivacySpaceActivity and closes this dialog.
                       View ly_privacy_manage = view.findViewById(R.id.ro);
                       TextView tv_privacy_create_hint = (TextView) view.findViewById(R.id.t8);
                       if (b_2.e()) {
                           View iv_privacy_code_right = view.findViewById(R.id.i_);
                           iv_privacy_code_right.setRotation(180);
                       }
                       ly_privacy_manage.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               context.startActivity(new Intent(context,
                                       PrivacySpaceActivity.class));
                               dialog.dismiss();
                           }
                       });
                       et_create_privacy_space.setOnKeyListener(new View.OnKeyListener() {
                           @Override
                           public boolean onKey(View v, int keyCode, KeyEvent event) {
                               // Only the key release is consumed and acted on. Returning false
                               // for the key press and other keys lets normal text entry continue.
                               if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() ==
                                       KeyEvent.ACTION_UP) {
                                   String userName = ((EditText) view.findViewById(R.id.da))
                                           .getText()
                                           .toString();
                                   boolean result = checkUser(userName, firstCreate);
                                   if (result) {
                                       dialog.dismiss();
                                   }
                                   return true;
                               } else {
                                   return false;
                               }
                           }
                       });
                       int stringId;
                       // userMode is true whenever this dialog is built, so the manage row is
                       // shown, the create hint is hidden and the field asks for a code.
                       if (userMode) {
                           stringId = R.string.menu_privacy_input_code;
                           ly_privacy_manage.setVisibility(View.VISIBLE);
                           tv_privacy_create_hint.setVisibility(View.GONE);
                       } else {
                           stringId = R.string.menu_privacy_input_hint;
                           ly_privacy_manage.setVisibility(View.GONE);
                           tv_privacy_create_hint.setVisibility(View.VISIBLE);
                       }
                       et_create_privacy_space.setHint(stringId);
                       // Focus goes to the field before the keyboard is opened so that typing
                       // lands there.
                       et_create_privacy_space.requestFocus();
                       KeyboardUtils.showKeyboard(et_create_privacy_space);
                   }
               })
               .create()
               .show();
    }
}
