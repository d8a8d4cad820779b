package com.miterix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.anka.browset.R;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadItemHandler;
import com.plus.utils.DisplayUtils;

import java.io.File;

/**
 * "Download complete" bar shown at the bottom of the current screen for a few seconds, with the
 * file name and a button that opens the file. Only one is shown at a time: the instance lives in
 * downloadCompleteToast from getInstance until it is dismissed.
 */
public class DownloadCompleteToast {

    /**
     * The toast being shown, or null when none is.
     */
    public static DownloadCompleteToast downloadCompleteToast;

    private static final long SHOW_TIME = 4000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow popupWindow;
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private DownloadCompleteToast(Context context) {
        this.context = context;
    }

    public static DownloadCompleteToast getInstance(Context context) {
        if (downloadCompleteToast == null) {
            downloadCompleteToast = new DownloadCompleteToast(context);
        }
        return downloadCompleteToast;
    }

    public void show(final DownloadBean bean) {
        String fileName = bean.getFileName();
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(bean.getFilePath())) {
            fileName = new File(Uri.parse(bean.getFilePath()).getPath()).getName();
        }
        // Without a live screen to show on, a plain toast tells of the download.
        if (!android.support.design.a.b_2.b(context)) {
            Toast.makeText(context.getApplicationContext(),
                    fileName + " " + context.getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
            downloadCompleteToast = null;
            return;
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.download_complete_toast, null);
        TextView nameView = (TextView) contentView.findViewById(R.id.tv_download_complete_name);
        nameView.setText(fileName);
        TextView openView = (TextView) contentView.findViewById(R.id.tv_download_complete_open);
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                DownloadItemHandler.handle(context, bean);
            }
        });

        if (popupWindow != null) {
            popupWindow.setOnDismissListener(null);
            dismiss();
            downloadCompleteToast = this;
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacks(dismissRunnable);
                downloadCompleteToast = null;
            }
        });
        View anchor = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, DisplayUtils.dpToPx(84));
        handler.postDelayed(dismissRunnable, SHOW_TIME);
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                // The screen went away while the toast was shown.
                e.printStackTrace();
            }
        }
        popupWindow = null;
        downloadCompleteToast = null;
    }
}
