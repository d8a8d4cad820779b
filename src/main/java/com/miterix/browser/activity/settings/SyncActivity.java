/*
 * Settings screen for signing in with a Google account and backing up or restoring browser data.
 * initView builds a Google API client; tapping sign-in starts the sign-in activity, whose result
 * stores the account email in preferences, and onResume reads it back to show either the sign-in
 * row or the account with a sign-out link. Backup and recovery need a stored email, then a
 * confirmation dialog, then startSync, which covers the screen with a popup and works on a
 * background thread until onSyncFinished removes the popup and shows a toast. A static syncing
 * flag blocks a second sync and back navigation meanwhile.
 */
package com.miterix.browser.activity.settings;

import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.FavGameItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.bean.SyncSettingItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.BrowserUserDao;
import com.miterix.browser.db.InputRecentDao;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.db.SyncCacheDbHelper;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.plus.utils.LogUtil;
import com.plus.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncActivity extends BaseActivity {
    @Bind(R.id.gx)
    ImageView iv_back_settings;
    @Bind(R.id.to)
    TextView tv_title_settings;
    @Bind(R.id.ts)
    TextView tv_user_account;
    @Bind(R.id.tt)
    TextView tv_user_sign_out;
    @Bind(R.id.rp)
    TextView tv_backup_time;
    @Bind(R.id.l4)
    LinearLayout ly_sign_in;

    /**
     * Static, so one flag is shared by every SyncActivity instance; set in startSync and cleared
     * in onSyncFinished, and while set the back key only dismisses the popup.
     */
    private static boolean syncing;
    /**
     * Email loaded from preferences in onResume; null means no account is signed in, which sends
     * backup and recovery taps to the sign-in flow.
     */
    private String userEmail = null;

    /**
     * Full-screen cover created by each startSync call and dismissed by onSyncFinished or the back
     * key.
     */
    private PopupWindow popupWindow;

    /**
     * Built in initView; the sign-in intent and sign-out both go through it.
     */
    private GoogleApiClient apiClient;

    @Override
    public void onNightMode() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.av;
    }

    @Override
    public void initView(View rootView) {
        tv_title_settings.setText(R.string.settings_sync);
        // requestEmail makes the signed-in account carry its email address, which onActivityResult
        // stores.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        GoogleApiClient.Builder handle = new GoogleApiClient.Builder(this);
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // if connecting fails the screen simply closes.
        handle.enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                finish();
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions);
        apiClient = handle.build();

    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1234 is the request code passed with the sign-in intent in onClick; results for other
        // codes are ignored.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                GoogleSignInAccount account = result.getSignInAccount();
                String id = account.getEmail();
                LogUtil.logInfo("sign in email=" + id);
                // Saved under sync_saved_email, the key onResume reads to decide which views to
                // show.
                SPUtils.put("sync_saved_email", id);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // While a sync runs the back key does not leave the screen; it removes the cover popup
        // instead, and the worker thread keeps running.
        if (!syncing) {
            super.onBackPressed();
        } else {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    @OnClick({R.id.gx,
            R.id.l4, R.id.l5, R.id.l6,
            R.id.tt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gx:
                finish();
                break;
            case R.id.tt://Sign Out
                // The callback clears the stored email and calls onResume directly to refresh the
                // views into the signed-out state.
                Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status o) {
                        SPUtils.clear("sync_saved_email");
                        onResume();
                    }
                });
                break;
            case R.id.l4://Sign In
                Intent intent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                startActivityForResult(intent, 1234);
                break;
            case R.id.l5://Backup
                // With no signed-in email, the tap is turned into a sign-in tap by calling onClick
                // with the sign-in row.
                if (userEmail == null) {
                    onClick(ly_sign_in);
                    return;
                }
                showConfirmDialog(true);
                break;
            case R.id.l6://Recovery
                if (userEmail == null) {
                    onClick(ly_sign_in);
                    return;
                }
                showConfirmDialog(false);
                break;
        }
    }

    /**
     * Runs on each return to the screen, including after the sign-in activity finishes, so the
     * stored email and the visible views stay in step.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userEmail = SPUtils.getString("sync_saved_email", null);
        if (userEmail == null) {
            ly_sign_in.setVisibility(View.VISIBLE);
            tv_user_account.setVisibility(View.GONE);
            tv_user_sign_out.setVisibility(View.GONE);
        } else {
            ly_sign_in.setVisibility(View.GONE);
            tv_user_account.setText(userEmail);
            tv_user_account.setVisibility(View.VISIBLE);
            tv_user_sign_out.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Covers the window with a full-screen popup, then runs backup (true) or recovery (false) on a
     * background thread. Every path that sets syncing ends in onSyncFinished.
     */
    private void startSync(final boolean backup) {
        // The popup fills the whole window, so the screen cannot be used while it is shown.
        popupWindow = new PopupWindow(View.inflate(SyncActivity.this, R.layout.bv, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.NO_GRAVITY, 0, 0);
        // Only one sync runs at a time; a call made while the static flag is set returns here.
        if (syncing) {
            LogUtil.logInfo("is syncing, ignore");
            return;
        }
        LogUtil.logInfo("start sync");

        // Setting the flag here also makes onBackPressed stop leaving the screen until
        // onSyncFinished.
        syncing = true;

        // only sync for an account that looks like an e-mail address
        String email = userEmail;
        boolean emailVaild = false;
        if (!TextUtils.isEmpty(email)) {
            Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            Matcher matcher = pattern.matcher(email);
            emailVaild = matcher.matches();
        }
        // An empty or malformed email reports failure at once without starting a thread.
        if (!emailVaild) {
            onSyncFinished(popupWindow, backup, false);
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Background priority keeps the copy from competing with the UI thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    if (backup) {
                        // copy the current local data into the sync cache database
                        ConnectionSource source = SyncCacheDbHelper.getInstance().getConnectionSource();
                        // Every sync-cache table is emptied first so a backup holds only the
                        // current data, not rows from earlier backups.
                        TableUtils.clearTable(source, BookmarkItem.class);
                        TableUtils.clearTable(source, AdBlockItem.class);
                        TableUtils.clearTable(source, SyncSettingItem.class);
                        TableUtils.clearTable(source, FavGameItem.class);
                        TableUtils.clearTable(source, BrowserUserItem.class);
                        TableUtils.clearTable(source, InputRecentItem.class);
                        TableUtils.clearTable(source, ShortCutItem.class);
                        // Rows are copied from each local DAO's getAll; settings are built from
                        // AppSettings below as one row.
                        SyncCacheDbHelper.getInstance().getDao(BookmarkItem.class).create(BookmarkDao.getInstance().getAll());
                        SyncCacheDbHelper.getInstance().getDao(AdBlockItem.class).create(AdBlockDao.getInstance().getAll());

                        // Settings are stored as a single row snapshotting the current AppSettings
                        // values; the YouTube flag is always written as false.
                        SyncSettingItem settingItem = new SyncSettingItem();
                        settingItem.setPCUA(AppSettings.isUaSelected());
                        settingItem.setFontIndex(AppSettings.getFontSelected());
                        settingItem.setFullScreen(AppSettings.isFullScreen());
                        settingItem.setSlideBackOrForward(AppSettings.isSlideEnabled());
                        settingItem.setRestoreLastOpenedPage(AppSettings.isRecoveryHistoryEnabled());
                        settingItem.setToolbarStyle(AppSettings.getToolbarStyle());
                        settingItem.setYoutubeEnable(false);
                        SyncCacheDbHelper.getInstance().getDao(SyncSettingItem.class).create(settingItem);
                        SyncCacheDbHelper.getInstance().getDao(BrowserUserItem.class).create(BrowserUserDao.getInstance().getAll());
                        SyncCacheDbHelper.getInstance().getDao(InputRecentItem.class).create(InputRecentDao.getInstance().getAll());
                        SyncCacheDbHelper.getInstance().getDao(ShortCutItem.class).create(ShortCutDao.getInstance().getAll());

                        // Runs after all tables are written, because it reads the sync cache
                        // database file as a whole.
                        uploadBackup(userEmail);
                    } else {
                        restoreData(userEmail);
                    }
                    // The backup has been written to the sync cache. Recovery has no server to
                    // fetch from, so nothing was restored and it reports failure.
                    onSyncFinished(popupWindow, backup, backup);
                } catch (Exception e) {
                    // Any failure from the database or encoding ends the sync as failed, so the
                    // flag is still cleared and the popup removed.
                    LogUtil.logThrowable(e);
                    onSyncFinished(popupWindow, backup, false);
                }

            }
        };
        thread.setName("SyncActivity_276");
        thread.start();

    }

    private void onSyncFinished(final PopupWindow popupWindow, final boolean backup, final boolean success) {
        // Cleared first and on the calling thread, which may be the worker, so a new sync can
        // start even before the toast appears.
        syncing = false;
        // With no popup there is no toast either; only the flag is reset.
        if (popupWindow == null) {
            return;
        }
        // UI work is posted to the main thread because this method is also called from the worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                popupWindow.dismiss();
                int messageId;
                // Two flags pick one of four messages; for example backup true with success false
                // gives sync_backup_failed.
                if (success) {
                    // The last sync time is recorded only for successful runs, as milliseconds
                    // since the epoch.
                    SPUtils.put("sync_last_time", System.currentTimeMillis());
                    if (backup) {
                        messageId = R.string.sync_backup_finished;
                    } else {
                        messageId = R.string.sync_recovery_finished;
                    }
                } else {
                    if (backup) {
                        messageId = R.string.sync_backup_failed;
                    } else {
                        messageId = R.string.sync_recovery_failed;
                    }
                }
                XToast.showToast(messageId);

            }
        });
    }

    // builds the recovery request parameters; nothing is sent
    private void restoreData(String email) {
        Map<String, String> map = new HashMap<>();
        map.put("userAccount", email);
    }

    private void showConfirmDialog(final boolean backup) {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        final CustomDialog confirmDialog = dialogBuilder.create();
        dialogBuilder.setNegativeButton(R.string.base_cancel, null);
        String message;
        if (backup) {
            message = getResources().getString(R.string.sync_dialog_backup_confirm);
        } else {
            message = getResources().getString(R.string.sync_dialog_recovery_confirm);
        }
        dialogBuilder.setTitle(message);
        // Confirming dismisses the dialog and then starts the sync with the same backup flag;
        // cancelling starts nothing.
        dialogBuilder.setPositiveButton(R.string.settings_dialog_ok, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                confirmDialog.dismiss();
                startSync(backup);
            }
        });
        confirmDialog.show();
    }

    // encodes the sync cache database and builds the backup request parameters; nothing is sent
    private void uploadBackup(String userEmail) {

        // Path of the sync cache database file inside the app's private data directory.
        String path = "/data/data/" + getPackageName() + "/databases/" + "sync_cache.db";
        String bookMarkerFile = FileUtils.encodeBase64File(path);
        // A null or empty encoded string skips building the parameters.
        if (!TextUtils.isEmpty(bookMarkerFile)) {

            Map<String, String> map = new HashMap<>();
            map.put("bookMarkerFile", bookMarkerFile);
            map.put("userAccount", userEmail);
        }


    }

}
