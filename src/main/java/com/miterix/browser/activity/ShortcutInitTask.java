package com.miterix.browser.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.constant.ShortcutDefaults;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.plus.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShortcutInitTask implements Runnable {

    ShortcutInitTask(BrowserActivity activity) {
    }

    @Override
    public void run() {
        try {
            if (ShortCutDao.getInstance().getTopShortCuts().size() == 0 && !AppSettings.isShortCutInitialized()) {
                List<ShortCutItem> defaultShortCuts = new ArrayList<>();
                Set<Map.Entry<String, String>> entrySet = ShortcutDefaults.defaultSites.entrySet();
                Iterator<Map.Entry<String, String>> it = entrySet.iterator();
                // Stops at nine items even if the map holds more, and the order follows the map's
                // iteration order.
                while (defaultShortCuts.size() < 9 && it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    ShortCutItem item = new ShortCutItem();
                    item.setTitle(entry.getKey());
                    item.setUrl(entry.getValue());
                    if (item.getUrl() != null && !item.getUrl().startsWith("http")) {
                        item.setUrl("http://" + item.getUrl());
                    }
                    String assetsIconPath = CommonUtils.getLocalIconRelativePath(item.getUrl());
                    // An icon failure is only logged, and the item is still added without icon
                    // bytes.
                    try {
                        if (!TextUtils.isEmpty(assetsIconPath)) {
                            Bitmap bitmap = ImageUtils.getImageFromAssetsFile(assetsIconPath);
                            if (bitmap != null) {
                                byte[] bytes = ImageUtils.getBytesFromBitmap(bitmap);
                                if (bytes != null && bytes.length > 0) {
                                    item.setIconBytes(bytes);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logThrowable(e);
                    }
                    defaultShortCuts.add(item);
                }
                ShortCutDao.getInstance().saveAll(defaultShortCuts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            EventUtils.post(2010);
            AppSettings.markShortCutInitialized();
        }
    }

}
