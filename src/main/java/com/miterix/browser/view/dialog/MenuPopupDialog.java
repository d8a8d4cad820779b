/*
 * Shows the browser's popup menu: a grid of entries built from menuItems, plus four fixed buttons.
 * initView installs MenuAdapter. onItemClick dispatches by grid position, and getView sets the
 * state of cells 5, 7 and 8 from the current tab, so both switches depend on the row order of
 * menuItems. Most branches dismiss the dialog, start an activity or another dialog, and log an
 * analytics key chosen in that branch. The clear-data entry opens a second dialog whose confirmed
 * list is handed to ClearDataAnimActivity.
 */
package com.miterix.browser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.a.b_2;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.download.DownloadListFileActivity;
import com.miterix.browser.activity.download.OfflinePageActivity;
import com.miterix.browser.activity.hisfav.BookmarkHistoryActivity;
import com.miterix.browser.activity.hisfav.EditBookmarkActivity;
import com.miterix.browser.activity.settings.ClearDataAdapter;
import com.miterix.browser.activity.settings.ClearDataAnimActivity;
import com.miterix.browser.activity.settings.SettingsActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseDialog;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XCToast;
import com.miterix.browser.view.XToast;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.browser.webcore.callback.WebViewProxy;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadListener2;
import com.miterix.downloader.DownloadManager;
import com.miterix.downloader.DownloadQuery;
import com.plus.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MenuPopupDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * These fields are package-private so MenuPopupDialog$$ViewBinder, in the same package, can
     * assign them in bind and null them in unbind.
     */
    @Bind(R.id.er) GridView gv_table;
    @Bind(R.id.l2) LinearLayout ly_dialog_container;
    @Bind(R.id.uk) View v_red_point;

    /**
     * These are column indexes into each two-element row of menuItems: the drawable id first, then
     * the string id.
     */
    public static final int COLUMN_ICON=0;
    public static final int COLUMN_TITLE=1;

    /**
     * A row's index is its grid position, and onItemClick and getView both switch on these
     * positions. Moving a row therefore means updating both switches.
     */
    private static final int menuItems[][] ={
            {R.drawable.menu_bookmarks,R.string.bh_bookmark_title},     //bookmark
            {R.drawable.menu_history,R.string.bh_history_title},        //history
            {R.drawable.menu_video,R.string.menu_video},                //video
            {R.drawable.menu_downloads,R.string.base_download},         //download management
            {R.drawable.menu_tools,R.string.menu_tool_box},              //tool
            {R.drawable.menu_add_bookmark,R.string.menu_add_bookmarks}, //add bookmark
            {R.drawable.menu_night_mode,R.string.menu_night_time},             //night shift mode
            {R.drawable.menu_refresh,R.string.web_error_refresh},       //refresh
            {R.drawable.menu_save_page, R.string.menu_save_page},       //save webpage.
            {R.drawable.menu_clear_complete ,R.string.menu_clear_complete},          //clear data
    };

    @Override
    protected int getLayoutId() {
        return R.layout.bq;
    }

    @Override
    protected void initView(View view) {
        gv_table.setAdapter(new MenuAdapter());
        gv_table.setOnItemClickListener(this);
        // The dialog-level red point is always hidden here; the download cell shows its own red
        // point in getView instead.
        v_red_point.setVisibility(View.GONE);
    }

    @Override
    @OnClick({R.id.e1,R.id.dn,R.id.dp,R.id.dw})
    public void onClick(View v){
        // str collects the analytics key. Branches that return early skip the logEvent call at the
        // end.
        String str = null;
        switch (v.getId()) {
            case R.id.e1:                                           //settings
                dismiss();
                v.getContext().startActivity(new Intent(v.getContext(), SettingsActivity.class));
                str = "menu_settings";
                break;
            // These two ids only close the dialog and log nothing.
            case R.id.dn:
            case R.id.dw:
                dismiss();
                return;
            case R.id.dp:                                          //exit
                // The exit path clears the tabs and marks the manager as exiting. It then removes
                // this fragment before finishing the host activity.
                TabManager.clearAll();
                TabManager.getInstance(context).setExiting(true);
                FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.remove(this);
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, where a plain commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
                ((Activity)context).finish();
                str = "menu_exit";
                break;
            default:
                return;
        }
        AnalyticsUtil.logEvent(str);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final WebTab tab = TabManager.getInstance(context).getCurrentTab();
        // With no current tab, nothing happens and the dialog stays open.
        if (tab == null) return;
        MixedWebView webView = tab.webView;
        String str = null;
        switch (position){
            case 0:
                //Bookmark
                dismiss();
                Intent intent = new Intent(context, BookmarkHistoryActivity.class);
                // The extra is 0 here and 1 in the history branch below, so one activity serves
                // both entries.
                intent.putExtra("bookmark_history_tab",0);
                context.startActivity(intent);
                str = "menu_bookmarks";
                break;
            case 1:
                //History record
                dismiss();
                Intent intent1 = new Intent(context, BookmarkHistoryActivity.class);
                intent1.putExtra("bookmark_history_tab",1);
                context.startActivity(intent1);
                str = "menu_history";
                break;
            case 2:
                //videos
                dismiss();
                // The listener is added before query() so that it receives the loaded list. It
                // logs the event itself, which is why this branch returns instead of reaching the
                // shared logEvent.
                DownloadManager.getInstance().addListener(new DownloadListener2() {
                    @Override
                    public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
                        super.onDownloadListLoaded(query, list);
                        ArrayList<DownloadBean> result = new ArrayList<>();
                        // Worked case: a bean with status 200 and tag "video/mp4" is kept. One
                        // with status 200 and a null tag is skipped, as is any bean with another
                        // status.
                        for (DownloadBean bean : list) {
                            // 200: download finished
                            if (bean.getStatus() == 200
                                    && bean.getTag() !=null && bean.getTag().contains("video")) {
                                result.add(bean);
                            }
                        }
                        Intent intent = new Intent(context, DownloadListFileActivity.class);
                        intent.putParcelableArrayListExtra("info", result);
                        intent.putExtra("title",b_2.i(R.string.download_file_video));
                        context.startActivity(intent);

                        AnalyticsUtil.logEvent("menu_video");
                        // The listener removes itself after the first list arrives, so later
                        // queries do not open the activity again.
                        DownloadManager.getInstance().removeListener(this);
                    }
                });
                DownloadManager.getInstance().query(new DownloadQuery());
                return;
            case 3:
                //Downloads
                dismiss();
                context.startActivity(new Intent(context, DownLoadActivity.class));
                str = "menu_download";
                break;
            case 4:
                //Tools
                dismiss();
                new MenuToolsDialog().show(getFragmentManager(),"toolMenu");
                str = "menu_tools";
                break;
            case 5:
                //Add bookmark
                if(tab.isHome()||!view.isEnabled()) return;
                dismiss();
                // context is copied into a final local so the toast callback below can use it when
                // it runs later.
                final Context tContext = context;
                if(tContext!=null){
                    WebTab webTab = TabManager.getInstance(tContext).getCurrentTab();
                    if(!webTab.isHome()){
                        String title = "";
                        if(webTab.webView!=null){
                            title = webTab.webView.getTitle();
                            // A null title becomes "" so the isEmpty check below treats it the
                            // same as an empty one.
                            if(title==null) title = "";
                        }
                        if(webTab.webView!=null) {
                            String url = webTab.webView.getUrl();
                            // With an empty title, only a toast is shown and no bookmark is
                            // inserted.
                            if(TextUtils.isEmpty(title)){
                                XToast.showToast(R.string.menu_addbookmark_title_not_none);
                            } else {
                                final BookmarkItem item = new BookmarkItem();
                                item.setTitle(title);
                                item.setUrl(url);
                                item.setUserName(FeatureFlags.accountName);
                                item.setIconBytes(ImageUtils.getBytesFromBitmap(webTab.webView.getFavicon()));
                                item.setCreateAt(System.currentTimeMillis());
                                // insert's result picks the feedback. -2 shows the already-exists
                                // toast; 1 shows a success toast with an edit action and logs the
                                // host. Any other value shows nothing.
                                int add_status = BookmarkDao.getInstance().insert(item);
                                if(add_status == -2){
                                    XToast.showToast(R.string.shortcut_has_existed);
                                }else {
                                    if(add_status == 1){
                                        /**
                                         * display commit success toast.
                                         */
                                        XCToast.showToast(tContext, R.string.add_bookmark_success, R.string.base_edit, new XCToast.OnToastClickListener() {
                                            @Override
                                            public void onToastClick() {
                                                Intent intent = new Intent(tContext, EditBookmarkActivity.class);
                                                intent.putExtra("bookmark", item);
                                                tContext.startActivity(intent);
                                            }
                                        });
                                        AnalyticsUtil.addBookmarkEvent(UrlUtils.getHost(url));
                                    }
                                }
                            }
                        }
                    }
                }
                // The key is logged on every path past the early return, including when no
                // bookmark was saved.
                str = "menu_add_bookmark";
                break;
            case 6:
                //Night mode
                EventUtils.post(5016);
                dismiss();
                str = "menu_night_time";
                break;
            case 7: //refresh
                // Refresh needs a web page with a non-null webView. It logs before reloading and
                // returns so that it does not log twice.
                if(tab.isHome() || webView == null) return;
                dismiss();
                AnalyticsUtil.logEvent("menu_refresh");
                webView.reload();
                return;
            case 8://save web page.
                if(tab.isHome() || !view.isEnabled()) return;
                dismiss();
                //save page...
                PermissionUtils.requestPermission(getActivity(),
                        PermissionUtils.PERMISSION_STORAGE, new PermissionUtils.PermissionListener() {
                            @Override
                            public void onGranted() {
                                // The proxy is read when permission is granted, not when the menu
                                // item was tapped.
                                WebViewProxy proxy = TabManager.getInstance(context).getCurrentProxy();
                                if(proxy!=null){
                                    String fileName = FileUtils.getOfflinePageFileName(proxy.getTitle());
                                    // The file is written as <offline path>/<name from title>.mht.
                                    proxy.saveWebArchive(FileUtils.getOfflinePath() + File.separator + fileName + ".mht");
                                    XCToast.showToast(context, R.string.download_toast_offlinepage, R.string.download_toast_view
                                            , new XCToast.OnToastClickListener() {
                                                @Override
                                                public void onToastClick() {
                                                    Intent intent = new Intent(context, OfflinePageActivity.class);
                                                    context.startActivity(intent);
                                                }
                                            });
                                    AnalyticsUtil.savePageHostEvent(UrlUtils.getHost(proxy.getUrl()));
                                }

                                // This event is logged on every grant, even when proxy is null and
                                // nothing was saved.
                                AnalyticsUtil.logEvent("menu_save_page_disable");
                            }
                            @Override
                            public void onDenied() {
                            }
                        });
                return;
            case 9:
                dismiss();
                //clear data.
                clearData();
                return;
            default:
                return;
        }

        AnalyticsUtil.logEvent(str);
    }

    /**
     * getItem returns null and getItemId returns 0 for every position. onItemClick relies only on
     * position.
     */
    public class MenuAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuHolder holder = null;
            // Recycled cells reuse the MenuHolder stored in the view's tag, so findViewById runs
            // only when a cell is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(BrowserApp.getAppContext()).
                        inflate(R.layout.br, parent, false);
                holder = new MenuHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MenuHolder) convertView.getTag();
            }
            holder.iv_item_icon.setImageResource(menuItems[position][COLUMN_ICON]);
            holder.tv_item_title.setText(menuItems[position][COLUMN_TITLE]);
            // Only the downloads row sets its red point, from the "key_download_notice"
            // preference.
            if (menuItems[position][COLUMN_TITLE] == R.string.base_download) {
                Boolean notice = SPUtils.getBoolean("key_download_notice");
                holder.view_item_red_point.setVisibility(notice ? View.VISIBLE : View.GONE);
            }
            final WebTab webTab = TabManager.getInstance(MenuPopupDialog.this.context).getCurrentTab();
            // With no current tab, the cell is returned before the position-specific setup below.
            if (webTab == null) return convertView;
            MixedWebView webView = webTab.webView;
            switch (position) {
                //add bookmark
                case 5:
                    // The add-bookmark cell gets true for any page other than home. onItemClick
                    // checks view.isEnabled() for this position.
                    b_2.a(holder.v_item, !webTab.isHome());
                    break;
                //night shift mode
                case 6:
                    holder.iv_item_icon.setSelected(AppSettings.isNightMode());
                    holder.tv_item_title.setSelected(AppSettings.isNightMode());
                    break;
                //save page, refresh.
                case 8://save page.
                // Cases 8 and 7 share this code. When their condition holds, they pass true and
                // break; otherwise they fall through to the false call below. Example: save page
                // while the page is still loading passes false.
                case 7://refresh
                    if(position == 7){//refresh
                        if(!webTab.isHome() && webView !=null){
                            b_2.a(holder.v_item,true);
                            break;
                        }
                    } else {//save page
                        if(!webTab.isHome() && webView!=null && !webView.isLoading() && !webView.isErrorPage()){
                            b_2.a(holder.v_item,true);
                            break;
                        }
                    }
                    b_2.a(holder.v_item,false);
                    break;
            }
            return convertView;
        }
    }

    /**
     * MenuHolder caches one cell's root view and its icon, title and red-point children.
     */
    public static class MenuHolder{
        public View v_item;
        public ImageView iv_item_icon;
        public TextView tv_item_title;
        public View view_item_red_point;

        public MenuHolder(View v_item) {
            this.v_item = v_item;
            iv_item_icon = (ImageView)v_item.findViewById(R.id.hy);
            tv_item_title = (TextView)v_item.findViewById(R.id.ss);
            view_item_red_point = v_item.findViewById(R.id.va);
        }
    }


    /**
     * Display clear data dialog
     */
    public void clearData(){

        View dialogView = b_2.g(R.layout.bh);
        RecyclerView rv_dialog_content = (RecyclerView)dialogView.findViewById(R.id.nk);
        rv_dialog_content.setLayoutManager(new LinearLayoutManager(context));
        // The adapter supplies the selectable items, and its getListData is read only when OK is
        // pressed.
        final ClearDataAdapter adapter = new ClearDataAdapter(context, ClearDataAdapter.State.MENU_CLEAR);
        rv_dialog_content.setAdapter(adapter);
        new CustomDialog.Builder(context)
                .setView(dialogView)
                .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                        // Every item from the adapter is copied, in order, into the list handed to
                        // ClearDataAnimActivity.
                        List<InDialogListItem> finalList = new ArrayList<>();
                        List<InDialogListItem> items = adapter.getListData();
                        for (InDialogListItem item : items) {
                            finalList.add(item);
                            // a selected cache entry also clears items 3, 4 and 5
                            if (Objects.equals(item.getDisplayStr(), b_2.i(R.string.settings_clear_cache))
                                    && item.getSelectId()== 2) {
                                InDialogListItem item1 = new InDialogListItem();
                                item1.setSelectId(3);
                                InDialogListItem item2 = new InDialogListItem();
                                item2.setSelectId(4);
                                InDialogListItem item3 = new InDialogListItem();
                                item3.setSelectId(5);
                                finalList.add(item1);
                                finalList.add(item2);
                                finalList.add(item3);
                            }
                        }
                        ClearDataAnimActivity.start(context, finalList);
                        AnalyticsUtil.logEvent("menu_clear");
                    }
                })
                .create().show();
    }
}
