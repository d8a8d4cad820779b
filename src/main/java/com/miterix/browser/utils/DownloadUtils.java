/*
 * Builds download requests, hands them to the shared DownloadManager, and runs the dialogs the
 * downloader asks for through a listener. addRequest fills in the file path, MIME tag and user
 * agent, then attaches the listener from getGlobalDownloadListener. That listener either shows
 * confirmDownload or starts the download at once, depending on the static isConfirmDialogShow
 * flag. The confirm dialog lets the user rename the file, open SelectFileActivity for the folder,
 * or hand the URL to an installed third-party downloader; downloadExistDialog asks again when
 * startDownload returns a negative code. The static customDialog field holds the open dialog so
 * updateDownloadPath can refresh its path text.
 */
package com.miterix.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.a.b_2;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.ContextHolder;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.download.SelectFileActivity;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.constant.ShortcutDefaults;
import com.miterix.browser.view.DownloadCompleteToast;
import com.miterix.browser.view.XCToast;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadListener2;
import com.miterix.downloader.DownloadManager;
import com.miterix.downloader.DownloadRequest;
import com.miterix.downloader.DownloadUtils2;
import com.miterix.downloader.RemoteDownloadClient;
import com.miterix.downloader.RemoteDownloadController;
import com.plus.utils.DisplayUtils;
import com.plus.utils.LogUtil;
import com.plus.utils.SPUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class DownloadUtils {
    /**
     * Shared by all requests: true sends the next add through confirmDownload. Every dialog
     * dismissal resets it to true, the first addRequest sets it to true, and the second overload
     * sets it from its argument.
     */
    public static boolean isConfirmDialogShow = true;
    /**
     * The confirm or exist dialog currently open, or null; both dialog builders set it and their
     * dismiss listeners clear it.
     */
    public static CustomDialog customDialog;

    public static void updateDownloadPath() {
        // Does nothing when no dialog is open or its content has no R.id.se view.
        if (customDialog != null
                && customDialog.getContentView() != null) {
            TextView downloadPath = customDialog.getContentView().findViewById(R.id.se);
            if (downloadPath != null) {
                // Reads the folder from AppSettings, so call this after the new folder has been
                // saved.
                downloadPath.setText(AppSettings.getDownloadDir().getAbsolutePath());
            }
        }
    }

    public static void addRequest(final Context context, String url, String fileName, String auth, String userAgent) {
        // When AppSettings reports the saved path invalid, clears the "download_path" preference
        // and points the manager at FileUtils' default path before the request is built.
        if (!AppSettings.isDownloadPathValid()) {
            SPUtils.put("download_path", "");
            String path = FileUtils.getDownloadPath();
            DownloadManager.getInstance().setDownloadPath(path);
        }
        isConfirmDialogShow = true;
        DownloadRequest request = new DownloadRequest(url);
        // The path must be set before the tag, because the MIME lookup below reads it.
        request.setFilePath(DownloadUtils2.buildFilePath(DownloadUtils2.guessFileName(url, fileName, auth)));
        // The tag is guessed from the path when a name was given or auth is empty; with no name
        // but a non-empty auth this step is skipped.
        if (!TextUtils.isEmpty(fileName) || TextUtils.isEmpty(auth)) {
            request.setTag(DownloadUtils2.getMimeType(request.getFilePath()));
        }
        // Falls back to auth when no type came from the path or it was "application/unknown"; e.g.
        // getMimeType giving "application/unknown" and auth "x" leaves the tag "x".
        if (TextUtils.isEmpty(request.getTag())
                || "application/unknown".equals(request.getTag())) {
            request.setTag(auth);
        }

        request.setUserAgent(userAgent);
        // Each request gets a new listener bound to this context; the downloader calls it for
        // confirmation, network and status events.
        request.setListener(getGlobalDownloadListener(context));
        DownloadManager.getInstance().add(request);
    }

    public static DownloadListener2 getGlobalDownloadListener(final Context appContext) {
        // The listener is tagged with the context's hashCode as a string, so listeners made for
        // the same context carry the same tag.
        return new DownloadListener2() {
            @Override
            public void onDownloadAddConfirm(final DownloadRequest downloadRequest, final RemoteDownloadClient client) {
                // Both arguments are needed to show a dialog or start the download, so a null one
                // ends the callback with nothing done.
                if (downloadRequest == null || client == null) {
                    return;
                }

                final Context context = appContext;
                // With confirmation on, the dialog decides later whether to start or cancel.
                if (isConfirmDialogShow) {
                    confirmDownload(context, downloadRequest, client);
                    return;
                } else {
                    downloadRequest.setFileName(downloadRequest.getFileName());
                    // Without the dialog the name is kept and the tag recomputed from the path
                    // before starting.
                    downloadRequest.setTag(DownloadUtils2.getMimeType(downloadRequest.getFilePath()));
                    int code = client.startDownload(downloadRequest);
                    // A negative code opens the exist dialog, a positive one shows the started
                    // toast unless shouldSkipStartToast is true, and 0 does nothing.
                    if (code < 0) {

                        downloadExistDialog(context, downloadRequest, client);
                        return;


                    } else if (code > 0) {
                        if (!DownloadUtils2.shouldSkipStartToast()) {

                            // The toast's action opens DownLoadActivity with extra "index" 0, and
                            // event 6012 is posted only when the toast is shown.
                            XCToast.showToast(context, R.string.download_toast_start, R.string.download_toast_view, new XCToast.OnToastClickListener() {
                                @Override
                                public void onToastClick() {
                                    Intent intent = new Intent(context, DownLoadActivity.class);
                                    intent.putExtra("index", 0);
                                    context.startActivity(intent);
                                }
                            });
                            EventUtils.post(6012);
                        }
                    }
                }
            }

            @Override
            public void onDownloadNetworkConfirm(DownloadBean downloadBean, RemoteDownloadController controller) {
                if (downloadBean == null || controller == null) {
                    return;
                }

                // Network confirmation always shows its dialog, whatever isConfirmDialogShow
                // holds.
                confirmNetwork(appContext, downloadBean, controller);
            }

            @Override
            public void onDownloadStatusChanged(final DownloadBean downloadBean) {
                // Acts on status 200 while the bean is not marked finished, and skips tags
                // containing "application/vnd.android".
                if (downloadBean.getStatus() == 200
                        && !downloadBean.isFinished()) {
                    if (downloadBean.getTag() != null
                            && downloadBean.getTag().contains("application/vnd.android")) {
                        return;
                    }
                    // A new popup is created only while
                    // DownloadCompleteToast.downloadCompleteToast is null.
                    if (DownloadCompleteToast.downloadCompleteToast == null) {
                        final DownloadCompleteToast downloadCompleteToast = DownloadCompleteToast.getInstance(appContext);
                        downloadCompleteToast.show(downloadBean);
                    }
                }
            }
        }.setTag(String.valueOf(appContext.hashCode()));
    }

    public static void confirmNetwork(final Context context, final DownloadBean downloadBean,
                                      final RemoteDownloadController controller) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // Every dismissal, including via either button, cancels the controller and turns
        // confirmation back on for later adds.
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                controller.cancel();
                isConfirmDialogShow = true;
            }
        });
        builder.setMessage(R.string.download_network_confirm);
        builder.setNegativeButton(R.string.base_cancel,
                new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.base_continue,
                new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // Continue calls pause() before dismiss(), so it reaches the controller
                        // ahead of the cancel() from the dismiss listener.
                        controller.pause();
                        dialog.dismiss();
                        // The started toast appears only when the bean's update time is 0.
                        if (downloadBean.getUpdateTime() == 0) {
                            XCToast.showToast(context, R.string.download_toast_start, R.string.download_toast_view, new XCToast.OnToastClickListener() {
                                @Override
                                public void onToastClick() {
                                    Intent intent = new Intent(context, DownLoadActivity.class);
                                    intent.putExtra("index", 0);
                                    context.startActivity(intent);
                                }
                            });
                            EventUtils.post(6012);
                        }
                    }
                });
        builder.create().show();
    }

    public static void confirmDownload(final Context context, final DownloadRequest request, final RemoteDownloadClient client) {
        // A dialog needs a live Activity; a null context, an application context or a finishing
        // activity cancels the client and shows nothing.
        if (context == null
                || !(context instanceof Activity)
                || ((Activity) context).isFinishing()) {
            client.cancel();
            return;
        }
        // A null request, or one with no tag, is cancelled before any UI is built.
        if (request == null || request.getTag() == null) {
            client.cancel();
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMargin(DisplayUtils.dpToPx(25.0F));
        // Runs on every dismissal, including the one the Download button triggers, and calls b_2.b
        // on the content view before clearing customDialog.
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                client.cancel();
                if (customDialog != null && customDialog.getContentView() != null) {
                    b_2.b(customDialog.getContentView());
                }
                customDialog = null;
                isConfirmDialogShow = true;
            }
        });

        View view = b_2.g(R.layout.bl);
        final TextView downloadFilenameText = view.findViewById(R.id.sa);
        final EditText downloadFilename = view.findViewById(R.id.d4);
        final TextView downloadPath = view.findViewById(R.id.se);
        final TextView downloadSize = view.findViewById(R.id.sk);

        LinearLayout thirdPartyDownloaderLayout = view.findViewById(R.id.ki);
        TextView thirdPartyDownloaderName = view.findViewById(R.id.sg);
        ImageView thirdPartyDownloaderIcon = view.findViewById(R.id.ha);
        // The third-party row appears only when the setting is on and an installed downloader is
        // found.
        if (AppSettings.isThirdPartyDownloader()) {

            HashMap thirdPartyDownlaoderMap = getThirdPartyDownloader();
            if (thirdPartyDownlaoderMap != null) {
                thirdPartyDownloaderLayout.setVisibility(View.VISIBLE);
                thirdPartyDownloaderName.setText(thirdPartyDownlaoderMap.get("appName").toString());
                thirdPartyDownloaderIcon.setImageDrawable((Drawable) thirdPartyDownlaoderMap.get("icon"));
            }
        }
        // From the listener this method is only reached while the flag is true, so R.id.e7 is then
        // visible.
        if (!isConfirmDialogShow) {
            view.findViewById(R.id.e7).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.e7).setVisibility(View.VISIBLE);
        }

        final ImageView goPathSetIcon = view.findViewById(R.id.gv);

        // Mirror the path row for right-to-left layouts
        if (b_2.e()){
            goPathSetIcon.setRotation(180);
            downloadPath.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // updateDownloadPath rewrites this same view after a folder is chosen.
        downloadPath.setText(AppSettings.getDownloadDir().getAbsolutePath());

        View startDownloadLinear = view.findViewById(R.id.jt);
        // The dialog stays open while SelectFileActivity runs; customDialog lets
        // updateDownloadPath reach it afterwards.
        startDownloadLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b_2.b(v);
                Intent intent = new Intent(context, SelectFileActivity.class);
                context.startActivity(intent);
            }
        });


        downloadFilenameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Select the name without its extension
                int index = downloadFilename.getEditableText().toString().lastIndexOf(46);
                // index > 0 keeps a name with only a leading dot from selecting nothing; with no
                // dot (-1) or a leading one the whole name is selected. Example: "photo.jpg"
                // selects 0 to 5, "photo".
                if (index > 0) {
                    downloadFilename.setSelection(0, index);
                } else {
                    downloadFilename.selectAll();
                }
                // Swaps the label for the editor so the name is edited in place.
                downloadFilenameText.setVisibility(View.GONE);
                downloadFilename.setVisibility(View.VISIBLE);
                downloadFilename.requestFocus();
                b_2.e(downloadFilename);

            }
        });


        builder.setView(view);
        // Both views start with the request's current name; the editor's text is what Download
        // saves.
        final String oldFilename = request.getFileName();
        downloadFilenameText.setText(oldFilename);
        downloadFilename.setText(oldFilename);

        builder.setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButtonColor(b_2.c(R.color.dialog_button_confirm_color));

        builder.setPositiveButton(R.string.base_download, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {

                // With a third-party downloader enabled and installed, only the URL is handed over
                // and startDownload is never called; the dismissal still cancels the client.
                HashMap thirdPartyMap = getThirdPartyDownloader();
                if (AppSettings.isThirdPartyDownloader() && thirdPartyMap != null) {

                    dialog.dismiss();
                    downloadByThirdPartyDownloader(context, request.getUrl());
                    return;
                }

                // An empty name, or one that trims to a single dot, shows a toast and keeps the
                // dialog open.
                if (TextUtils.isEmpty(downloadFilename.getText().toString()) || downloadFilename.getText().toString().trim().equals(".")) {
                    XToast.showToast(context.getResources().getString(R.string.dialog_download_title_empty));
                    return;
                }
                if (dialog != null && dialog.getContentView() != null) {
                    b_2.b(dialog.getContentView());
                }

                String filename = downloadFilename.getText().toString();
                request.setFileName(filename);

                // The path is rebuilt from the edited name in the download folder only while
                // isConfirmDialogShow is true; otherwise the path from addRequest stays and only
                // the name changes.
                if (isConfirmDialogShow) {
                    request.setFilePath(new File(AppSettings.getDownloadDir(), filename).toString());
                }
                // The tag follows the final path, so renaming to another extension changes the
                // MIME type.
                request.setTag(DownloadUtils2.getMimeType(request.getFilePath()));
                if (TextUtils.isEmpty(filename)) {
                    XToast.showToast(R.string.menu_addbookmark_title_not_none);
                } else {
                    // Only the part after the first dot is reported, so "a.tar.gz" reports "tar";
                    // the catch covers a name like "a.", where split leaves no second element.
                    if (filename.contains(".")) {
                        try {
                            AnalyticsUtil.downloadType(filename.split("\\.")[1]);
                        } catch (Exception ignored) {
                        }
                    }
                    dialog.dismiss();

                    int code = client.startDownload(request);
                    // -2 only shows the no-space toast, other negative codes open the exist
                    // dialog, and positive codes show the started toast unless it is to be
                    // skipped.
                    if (code < 0) {
                        if (code == -2) {
                            XToast.showToast(R.string.msg_no_enough_space);
                        } else {
                            downloadExistDialog(context, request, client);
                        }
                        return;
                    } else if (code > 0 && !DownloadUtils2.shouldSkipStartToast()) {
                        XCToast.showToast(context, R.string.download_toast_start, R.string.download_toast_view, new XCToast.OnToastClickListener() {
                            @Override
                            public void onToastClick() {
                                Intent intent = new Intent(context, DownLoadActivity.class);
                                intent.putExtra("index", 0);
                                context.startActivity(intent);
                            }
                        });
                        EventUtils.post(6012);
                    }
                }
            }
        });
        customDialog = builder.create();
        customDialog.show();
        // The label is read before the work moves to the background thread.
        final String sizeLabel = b_2.i(R.string.dialog_download_size);
        // A weak reference lets the size view be collected if the dialog goes away first; the
        // result is then dropped.
        final WeakReference<TextView> reference = new WeakReference<>(downloadSize);
        // Look up the file size off the UI thread, then show it on the view
        BrowserApp.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (reference != null) {
                    // The length lookup and formatting run on the background thread; textView.post
                    // applies the result on the view's own thread.
                    long size = DownloadUtils2.getContentLength(request.getUrl());
                    final String sizeString = DownloadUtils2.formatFileSize(size);
                    final long fileSize = size;
                    final TextView textView = reference.get();
                    if (textView != null)
                        textView.post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // A size of 0 or less hides the row instead of showing a zero
                                    // size.
                                    if (fileSize > 0) {
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText(sizeLabel + ": " + sizeString);
                                    } else {
                                        textView.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    LogUtil.logThrowable(e);
                                    textView.setVisibility(View.GONE);
                                }

                            }

                        });
                }
            }
        });

    }

    /**
     * Returns the first installed third-party downloader (package, class, appName, icon), or null.
     */
    public static HashMap<String, String> getThirdPartyDownloader() {
        // Walks ShortcutDefaults.packageRedirects in its iteration order and returns for the first
        // installed key, so that order decides among several installed apps.
        HashMap thirdPartyDownlaoderMap = new HashMap<>();
        Context context = ContextHolder.getInstance().getContext();
        for (HashMap.Entry<String, String> entry : ShortcutDefaults.packageRedirects.entrySet()) {
            PackageInfo packageInfo = null;
            String packageName = entry.getKey();
            PackageManager packageManager = ContextHolder.getInstance().getContext().getPackageManager();
            // The installed-package list is fetched again for each candidate and names are matched
            // ignoring case.
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int j = 0; j < pinfo.size(); j++) {
                    String pn = pinfo.get(j).packageName;
                    if (pn.equalsIgnoreCase(packageName)) {
                        packageInfo = pinfo.get(j);
                        break;
                    }
                }
            }
            if (packageInfo == null) {
                continue;
            }
            thirdPartyDownlaoderMap.put("package", entry.getKey());
            thirdPartyDownlaoderMap.put("class", entry.getValue());
            // "package" and "class" hold strings, while "appName" and "icon" hold the label and
            // Drawable, which callers cast.
            thirdPartyDownlaoderMap.put("appName", packageInfo.applicationInfo.loadLabel(context.getPackageManager()));
            thirdPartyDownlaoderMap.put("icon", packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
            return thirdPartyDownlaoderMap;
        }
        // null when no candidate is installed.
        return null;
    }

    public static void downloadByThirdPartyDownloader(Context context, String url) {
        try {
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }
            String downloadPackage = null;
            String downloadClass = null;
            // Takes the first entry for which b_2.g(key) returns true, in the same map order as
            // getThirdPartyDownloader.
            for (HashMap.Entry<String, String> entry : ShortcutDefaults.packageRedirects.entrySet()) {
                if (b_2.g(entry.getKey())) {
                    downloadPackage = entry.getKey();
                    downloadClass = entry.getValue();
                    break;
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // When no entry matched, both names are null and the resulting exception is caught and
            // logged.
            intent.setClassName(downloadPackage, downloadClass);
            // The explicit component picks that app's activity; the categories and URL data go
            // along as a VIEW intent.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void downloadExistDialog(final Context context, final DownloadRequest request, final RemoteDownloadClient client) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMargin(DisplayUtils.dpToPx(25.0F));
        // Same cleanup as confirmDownload: cancel the client, call b_2.b on the content view,
        // clear customDialog and turn confirmation back on.
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                client.cancel();
                if (customDialog != null && customDialog.getContentView() != null) {
                    b_2.b(customDialog.getContentView());
                }
                customDialog = null;
                isConfirmDialogShow = true;
            }
        });
        // Titled with the file name and shown when startDownload returned a negative code other
        // than -2.
        builder.setTitle(request.getFileName());
        builder.setMessage(R.string.download_exist_alert);
        customDialog = builder.setNegativeButton(R.string.base_cancel,
                new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                        customDialog = null;
                    }
                }).setPositiveButton(R.string.base_download,

                new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // Marks the request resumable, recomputes its tag and starts it again
                        // without checking the new code.
                        request.setResumable(true);
                        request.setTag(DownloadUtils2.getMimeType(request.getFilePath()));
                        client.startDownload(request);
                        dialog.dismiss();
                        if (!DownloadUtils2.shouldSkipStartToast()) {
                            XCToast.showToast(context, R.string.download_toast_start, R.string.download_toast_view, new XCToast.OnToastClickListener() {
                                @Override
                                public void onToastClick() {
                                    Intent intent = new Intent(context, DownLoadActivity.class);
                                    intent.putExtra("index", 0);
                                    context.startActivity(intent);
                                }
                            });
                            EventUtils.post(6012);
                        }
                        customDialog = null;
                    }
                }).create();
        customDialog.show();

    }

    /**
     * The caller chooses whether the confirm dialog appears; the path comes from
     * FileUtils.getVideoPath, and the saved folder is not validated first.
     */
    public static void addRequest(Context context, String url, String fileName, String contentDisposition, String mimeType, boolean isShowDownloadOptionDialog) {
        isConfirmDialogShow = isShowDownloadOptionDialog;
        DownloadRequest request = new DownloadRequest(url);
        request.setFilePath(FileUtils.getVideoPath(DownloadUtils2.buildFileName(url, fileName, contentDisposition)));
        // Same tag rules as the first overload, with contentDisposition as the fallback tag.
        if (!TextUtils.isEmpty(fileName) || TextUtils.isEmpty(contentDisposition)) {
            request.setTag(DownloadUtils2.getMimeType(request.getFilePath()));
        }
        if (TextUtils.isEmpty(request.getTag())
                || "application/unknown".equals(request.getTag())) {
            request.setTag(contentDisposition);
        }

        request.setUserAgent(mimeType);
        request.setListener(getGlobalDownloadListener(context));
        DownloadManager.getInstance().add(request);
    }


    public static void startSimpleRequest(Context context, String url, String filename) {
        // A null URL is ignored; otherwise the overload above runs with no name or disposition and
        // with confirmation on.
        if (url == null) {
            return;
        }
        DownloadUtils.addRequest(context, url, null, null, filename, true);
    }

}
