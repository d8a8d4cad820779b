/*
 * Builds a bottom-anchored chooser for sharing an image, text or file. Each public show method
 * builds an ACTION_SEND intent and hands it to showShareDialog. That method asks the package
 * manager for matching activities, splits them into pages of eight shown as four-column grids in a
 * ViewPager, and adds a page indicator when there is more than one page. Tapping a cell aims the
 * intent at that activity, starts it, closes the dialog and logs an analytics event. Closing any
 * other way reports onCancel to the optional listener. ShareAdapter supplies one icon-and-label
 * cell per ResolveInfo for a single page.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.a.b_2;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.view.home.CirclePageIndicator;
import com.plus.utils.DisplayUtils;
import com.plus.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareDialog {
    /**
     * Adapter for one page of the grid; its list is that page's own slice, so positions start at
     * zero on every page.
     */
    static class ShareAdapter extends BaseAdapter {
        List<ResolveInfo> resolveInfos;
        Context context;

        public ShareAdapter(List<ResolveInfo> resolveInfos, Context context) {
            this.resolveInfos = resolveInfos;
            this.context = context;
        }

        @Override
        public int getCount() {
            return resolveInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return resolveInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handler looks items up by position, never by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on each call; both icon and label are loaded from the package
            // manager for this position.
            View view = LayoutInflater.from(context).inflate(R.layout.f6, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.on);
            TextView textView = (TextView) view.findViewById(R.id.oo);
            Drawable drawable = resolveInfos.get(position).loadIcon(context.getPackageManager());
            imageView.setImageDrawable(drawable);
            CharSequence label = resolveInfos.get(position).activityInfo.loadLabel(context.getPackageManager());
            textView.setText(label);
            return view;
        }
    }

    /**
     * Shares an existing local image through a FileProvider content URI whose authority is the
     * app's package name. If the file is missing, nothing happens and the listener is not called.
     * Exceptions, such as getUriForFile rejecting a file outside the provider's configured paths,
     * are logged and swallowed.
     */
    public static void showShareImageDialog(Context context, String title, String path, OnDialogListener listener) {
        try {
            File file = new File(path);
            if (file.exists()) {
                Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                Intent shareImgIntent = new Intent(Intent.ACTION_SEND);
                shareImgIntent.setType("image/*");
                shareImgIntent.putExtra(Intent.EXTRA_STREAM, imageUri); // 分享的内容
                shareImgIntent.putExtra(Intent.EXTRA_SUBJECT, title); // 分享的主题
                showShareDialog(context, shareImgIntent, listener);
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    /**
     * Same as the listener variant, but with no cancel callback and with a fallback for paths that
     * are not existing files.
     */
    public static void showShareImageDialog(Context context, String title, String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                Intent shareImgIntent = new Intent(Intent.ACTION_SEND);
                shareImgIntent.setType("image/*");
                shareImgIntent.putExtra(Intent.EXTRA_STREAM, imageUri); // 分享的内容
                shareImgIntent.putExtra(Intent.EXTRA_SUBJECT, title); // 分享的主题
                showShareDialog(context, shareImgIntent, null);
            } else {
                // When no file exists at path, the string itself is parsed as a URI and sent as
                // the stream, so an already-formed URI string can be passed in.
                Uri imageUri = Uri.parse(path);
                Intent shareImgIntent = new Intent(Intent.ACTION_SEND);
                shareImgIntent.setType("image/*");
                shareImgIntent.putExtra(Intent.EXTRA_STREAM, imageUri); // 分享的内容
                shareImgIntent.putExtra(Intent.EXTRA_SUBJECT, title); // 分享的主题
                showShareDialog(context, shareImgIntent, null);

            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    /**
     * Shares plain text: text goes in EXTRA_TEXT and title in EXTRA_SUBJECT, with no cancel
     * callback.
     */
    public static void showShareTextDialog(Context context, String title, String text) {
        Intent shareTextIntent = new Intent(Intent.ACTION_SEND);
        shareTextIntent.setType("text/plain");
        shareTextIntent.putExtra(Intent.EXTRA_TEXT, text); // 分享的内容
        shareTextIntent.putExtra(Intent.EXTRA_SUBJECT, title); // 分享的主题
        showShareDialog(context, shareTextIntent, null);
    }

    /**
     * Shares a file using the caller's MIME type; a missing file does nothing. There is no try
     * block here, so an exception from getUriForFile reaches the caller.
     */
    public static void showShareDownloadDialog(Context context, String title, String path, String type, OnDialogListener listener) {
        File file = new File(path);
        if (file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // 临时权限
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The flags above give the receiving app temporary read and write access to the
            // content URI, which it could not open otherwise.
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shareIntent.setType(type);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri); // 分享的内容
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title); // 分享的主题
            showShareDialog(context, shareIntent, null);
        }
    }

    /**
     * Returns without a dialog and without calling onCancel when no target remains. onCancel is
     * called once when the dialog is closed without a share. Every failure here is logged, not
     * thrown.
     */
    public static void showShareDialog(Context context, final Intent intent, final OnDialogListener listener) {
        final Resources resources = context.getResources();
        try {
            // MATCH_ALL turns off the platform's default filtering of results, so targets that a
            // plain query would drop can appear here.
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            Iterator<ResolveInfo> iterator = resolveInfos.iterator();
            // Removes only the first target from the com.android.mms package and then stops; any
            // further entries from that package stay in the list.
            while (iterator.hasNext()) {
                if (iterator.next().activityInfo.packageName.equals("com.android.mms")) {
                    iterator.remove();
                    break;
                }
            }
            final List<View> views = new ArrayList<>();
            if (resolveInfos.size() == 0) {
                return;
            }
            // 每页 8 个应用
            int pageSize = (resolveInfos.size() - 1) / 8 + 1;

            // The frame is the dialog's content view with 15dp top and bottom padding; it holds
            // the pager and, when there is one, the indicator overlaid at its bottom.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setPadding(0, DisplayUtils.dpToPx(15.0F), 0, DisplayUtils.dpToPx(15.0F));
            // The dialog is created before the grids so each grid's click handler can capture it
            // and dismiss it.
            final CustomDialog dialog = new CustomDialog.Builder(context)
                    .setMargin(0)
                    .setGravity(Gravity.BOTTOM)
                    .setTitle(context.getString(R.string.share_choosertitle_sharevia))
                    .setView(frameLayout).setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dlg) {
                            // dismiss reaches the dismiss listener below, which reports the cancel.
                            dlg.dismiss();
                        }
                    }).setDismissListener(new CustomDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Runs for the cancel button and for any dismiss while this listener
                            // is still set; a successful pick detaches it first.
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .create();

            // pageSize is the target count divided by eight, rounded up. Page i holds targets i*8
            // up to (i+1)*8, and the last page takes the rest. For 17 targets, (17-1)/8+1 = 3
            // pages, holding indexes 0-7, 8-15 and 16. For 8 targets, 7/8+1 = 1 page.
            for (int i = 0; i < pageSize; i++) {
                GridView gridView = new GridView(context);
                gridView.setPadding(resources.getDimensionPixelOffset(R.dimen.ey), 0, resources.getDimensionPixelOffset(R.dimen.ey), 0);
                gridView.setNumColumns(4);
                // Each page gets its own copy of the slice, so its adapter does not hold a subList
                // view of the full list.
                List<ResolveInfo> subList = new ArrayList<>();
                if (i == pageSize - 1) {
                    subList.addAll(resolveInfos.subList(i * 8, resolveInfos.size()));
                } else {
                    subList.addAll(resolveInfos.subList(i * 8, (i + 1) * 8));
                }
                ShareAdapter adapter = new ShareAdapter(subList, context);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // parent's adapter is this page's own, so position is relative to the
                            // page and not to the full list.
                            ResolveInfo resolveInfo = (ResolveInfo) parent.getAdapter().getItem(position);
                            // The same Intent object is shared by every grid, so each tap
                            // retargets it as an explicit intent before starting it.
                            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                            // If startActivity throws, the steps below are skipped: the dialog
                            // stays open and only a log entry is written.
                            context.startActivity(intent);
                            // A share is not a cancel: drop the dismiss listener before closing.
                            dialog.setDismissListener(null);
                            dialog.dismiss();
                            Map<String, String> params = new HashMap<>();
                            params.put("share_category", intent.getType());
                            params.put("share_package_name", resolveInfo.activityInfo.packageName);
                            // getExtras is non-null for the callers in this file, since each puts
                            // at least EXTRA_SUBJECT on the intent.
                            params.put("share_content", intent.getExtras().toString());
                            AnalyticsUtil.logEventMap("share_module", params);
                        } catch (Exception e) {
                            LogUtil.logThrowable(e);
                        }
                    }
                });
                views.add(gridView);
            }
            ViewPager viewPager = new ViewPager(context);
            // Pages are the prebuilt grids. instantiateItem attaches the grid itself and returns
            // it as the page key, which isViewFromObject compares by identity.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(views.get(position));
                }

                @Override
                public int getCount() {
                    return views.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = views.get(position);
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    return view;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

            });

            // Fewer than 5 targets fit in one row of four columns, so the pager gets half the
            // configured height. From 5 targets up it gets the full height.
            int gridViewHeight = resources.getDimensionPixelOffset(R.dimen.mt);
            frameLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, resolveInfos.size() < 5 ?
                    gridViewHeight / 2 : gridViewHeight);
            // The indicator appears only when there are two or more pages, that is, more than 8
            // targets.
            if (pageSize >= 2) {
                CirclePageIndicator indicator = new CirclePageIndicator(context);
                indicator.setViewPager(viewPager);
                FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                indicatorParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                frameLayout.addView(indicator, indicatorParams);
                indicator.setPageColor(b_2.c(R.color.circle_page_indicator_page_color));
                indicator.setStrokeColor(b_2.c(R.color.base_background));
            }
            dialog.show();
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    public interface OnDialogListener {
        void onCancel();
    }
}
