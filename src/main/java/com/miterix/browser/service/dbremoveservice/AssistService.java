package com.miterix.browser.service.dbremoveservice;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.miterix.browser.config.AppSettings;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.constant.ShortcutDefaults;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.plus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssistService extends IntentService {

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            //快捷方式为空且尚未初始化时，写入默认快捷方式（最多9个）
            if (ShortCutDao.getInstance().getTopShortCuts().size() == 0) {
                if (!AppSettings.isShortCutInitialized()) {
                    List<ShortCutItem> shortCutItems = new ArrayList<>();
                    // Items follow the map's iteration order, so which nine sites are kept depends
                    // on the map type behind defaultSites.
                    for (Map.Entry<String, String> entry : ShortcutDefaults.defaultSites.entrySet()) {
                        if (shortCutItems.size() < 9) {
                            ShortCutItem item = new ShortCutItem();
                            item.setTitle(entry.getKey());
                            item.setUrl(entry.getValue());
                            if (item.getUrl() != null && !item.getUrl().startsWith("http")) {
                                item.setUrl("http://" + item.getUrl());
                            }
                            //将assets内置的icon放入数据库
                            String iconRootPath = CommonUtils.getLocalIconRelativePath(item.getUrl());
                            try {
                                if (!TextUtils.isEmpty(iconRootPath)) {
                                    Bitmap bmp = ImageUtils.getImageFromAssetsFile(iconRootPath);
                                    if (bmp != null) {
                                        byte[] bitmapBytes = ImageUtils.getBytesFromBitmap(bmp);
                                        if (bitmapBytes != null && bitmapBytes.length > 0) {
                                            item.setIconBytes(bitmapBytes);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.logThrowable(e);
                            }
                            shortCutItems.add(item);
                        } else {
                            break;
                        }
                    }
                    // All items are saved in one call after the loop.
                    ShortCutDao.getInstance().saveAll(shortCutItems);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when shortcuts already existed or an exception was thrown, so listeners
            // get event 2010 and the initialized flag is set either way.
            EventUtils.post(2010);
            AppSettings.markShortCutInitialized();
        }
    }

    public AssistService() {
        // The name is given to IntentService's worker thread.
        super("AssistService");
    }
}
