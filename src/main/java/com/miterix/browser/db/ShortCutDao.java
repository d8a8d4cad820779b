package com.miterix.browser.db;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.design.a.b_2;
import android.text.TextUtils;

import com.anka.browset.R;
import com.j256.ormlite.dao.Dao;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.dao.BaseDao;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.plus.utils.FileUtils2;
import com.plus.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortCutDao extends BaseDao<ShortCutItem> {

    /**
     * Ten palette entries from the shortcut_random_colors resources; getColorForUrl and fillIcon
     * both pick from this list, so its size sets their index ranges.
     */
    public static final List<Integer> shortCutColors = new ArrayList<Integer>() {{

        add(b_2.c(R.color.shortcut_random_colors_1));
        add(b_2.c(R.color.shortcut_random_colors_2));
        add(b_2.c(R.color.shortcut_random_colors_3));
        add(b_2.c(R.color.shortcut_random_colors_4));
        add(b_2.c(R.color.shortcut_random_colors_5));
        add(b_2.c(R.color.shortcut_random_colors_6));
        add(b_2.c(R.color.shortcut_random_colors_7));
        add(b_2.c(R.color.shortcut_random_colors_8));
        add(b_2.c(R.color.shortcut_random_colors_9));
        add(b_2.c(R.color.shortcut_random_colors_10));

    }};

    public boolean isShortCutExists(String url) {
        boolean isShortCutExists = false;
        String userName = FeatureFlags.accountName;
        Dao<ShortCutItem, Integer> dao2 = getDao();
        if (dao2 != null) {
            try {
                //查询URL匹配且登录用户也匹配的快捷方式
                if (url != null) {
                    if (url.endsWith("/")) {
                        url = url.substring(0, url.length() - 1);
                        if (!url.startsWith("http"))
                            url = "http://" + url;
                        if (getDao().queryBuilder().where().eq("url", url).and().eq("userName", userName).query().size() > 0) {
                            isShortCutExists = true;
                        }
                    } else {
                        if (!url.startsWith("http"))
                            url = "http://" + url;
                        if (getDao().queryBuilder().where().eq("url", url).and().eq("userName", userName).query().size() > 0) {
                            isShortCutExists = true;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        // False when the URL is null, the DAO is missing or the query throws.
        return isShortCutExists;
    }

    /**
     * Hashing the host gives one site the same color every time: if the host's absolute hash were
     * 1234, 1234 % 10 = 4 picks the fifth entry. Without a host, a random entry is chosen on each
     * call.
     */
    public int getColorForUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            return shortCutColors.get((int) (Math.random() * shortCutColors.size()));
        }
        int key = Math.abs(uri.getHost().hashCode()) % shortCutColors.size();
        return shortCutColors.get(key);
    }


    /**
     * Tries the bundled asset for this URL first, logging a failure and falling through, then a
     * host-named ".txt" file in the app files directory; returns null when neither yields bytes.
     */
    public byte[] loadIconBytes(String url) {
        String localIconPath = CommonUtils.getLocalIconRelativePath(url);
        if (!TextUtils.isEmpty(localIconPath)) {
            try {
                return b_2.a(BrowserApp.getAppContext().getAssets().open(localIconPath));
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }
        String host = uri.getHost();
        if (host != null) {
            String path = FileUtils2.getFilesDir2() + File.separator + host + ".txt";
            File f = new File(path);
            if (f.exists()) {
                return FileUtils2.readBytes(f);
            }
        }
        return null;
    }

    /**
     * @param shortCutItem
     * @return -2: 已存在该书签，-1: 超过最大个数限制，0：添加失败，1：添加成功
     */
    public int addShortCut(ShortCutItem shortCutItem) {
        // A null item returns 0 before any query; the duplicate check gets the raw URL, which
        // isShortCutExists normalizes itself.
        if (shortCutItem == null)
            return 0;
        if (isShortCutExists(shortCutItem.getUrl()))
            return -2;
        List<ShortCutItem> before = ShortCutDao.getInstance().getAll();
        // Caps the current account at 20 shortcuts; getAll returns null on failure, and null skips
        // the cap.
        if (before != null && before.size() >= 20) {
            return -1;
        }
        if (shortCutItem.getUrl() != null) {
            if (shortCutItem.getUrl().endsWith("/")) {
                shortCutItem.setUrl(shortCutItem.getUrl().substring(0, shortCutItem.getUrl().length() - 1));
            }
        }
        if (!shortCutItem.getUrl().startsWith("http"))
            shortCutItem.setUrl("http://" + shortCutItem.getUrl());
        // The icon is filled before the insert so the stored row carries its bytes and fill color.
        fillIcon(shortCutItem, before);
        // query all shortcut to get the max index
        if (before != null) {
            // The new shortcut goes after the highest existing index: indices 0, 3 and 1 give 4,
            // and an empty list gives -1 + 1 = 0. When getAll returned null, the index keeps
            // whatever the item already had.
            int index = -1;
            for (ShortCutItem scI : before) {
                if (index < scI.getIndex())
                    index = scI.getIndex();
            }
            shortCutItem.setIndex(index + 1);
        }
        shortCutItem.setUserName(FeatureFlags.accountName);
        super.insert(shortCutItem);
        EventUtils.post(2010);
        // If a non-empty host.txt file exists, its bytes replace the generated tile, the fill
        // becomes white and the row is updated, and the event is posted again only when update
        // reports 1.
        if (shortCutItem.getFillColor() != Color.WHITE) {
            Uri uri = Uri.parse(shortCutItem.getUrl());
            String host = uri.getHost();
            if (host != null) {
                String path = FileUtils2.getFilesDir2() + File.separator + host + ".txt";
                File f = new File(path);
                if (f.exists() && f.length() > 0) {
                    byte[] iconBytes = FileUtils2.readBytes(f);
                    if (iconBytes != null && iconBytes.length > 0) {
                        shortCutItem.setIconBytes(iconBytes);
                        shortCutItem.setFillColor(Color.WHITE);
                        if (getInstance().update(shortCutItem) == 1) {
                            EventUtils.post(2010);
                        }
                        return 1;
                    }
                }
                HashMap<String, String> httpHeaders = new HashMap<>();
                int startPos = -1;
                int count = 0;
                for (int i = host.length() - 1; i > 0; i--) {
                    if (host.charAt(i) == '.') {
                        count++;
                    }
                    if (count == 2) {
                        startPos = i + 1;
                        break;
                    }
                }

                int endPos = host.length();
                if (startPos >= 0 && startPos < endPos)
                    httpHeaders.put("domainName", host.substring(startPos, endPos));


                // Every path after the insert returns 1, whether or not a cached icon was found.
                return 1;
            }
        }
        return 1;
    }

    public ShortCutDao() {
        super(ShortCutItem.class);

    }

    /**
     * Bundled asset bytes are loaded only when the item has none, and a missing asset is logged.
     * Without an icon URL, the check on the icon bytes decides between drawing a rounded solid
     * tile in a random palette color, sized square by the mv dimension, and marking the item
     * white. With an icon URL, the item is simply marked white.
     */
    private void fillIcon(ShortCutItem shortCutItem, List<ShortCutItem> before) {
        try {
            if (shortCutItem.getIconBytes() == null) {
                String iconAssertPath = CommonUtils.getLocalIconRelativePath(shortCutItem.getUrl());
                shortCutItem.setIconBytes(b_2.a(BrowserApp.getAppContext().getAssets().open(iconAssertPath)));
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
        if (TextUtils.isEmpty(shortCutItem.getIconUrl())) {
            //用纯色icon显示
            try {
                if (b_2.c(shortCutItem.getIconBytes())) {
                    // 纯色icon的底色列表
                    List<Integer> random_colors = new ArrayList<>(shortCutColors);
                    // Rounding random × 9 gives an index from 0 to 9 across the ten-entry copy.
                    shortCutItem.setFillColor(random_colors.get((int) Math.round(Math.random() * (random_colors.size() - 1))));
                    GradientDrawable drawable = (GradientDrawable) b_2.f(R.drawable.drawable_empty_shortcut_corner);
                    drawable.setColor(shortCutItem.getFillColor());
                    int sc = (int) b_2.d(R.dimen.mv);
                    Bitmap bitmap = ImageUtils.drawable2Bitmap(drawable, sc, sc);
                    if (bitmap != null) {
                        shortCutItem.setIconBytes(ImageUtils.getBytesFromBitmap(bitmap));
                        bitmap.recycle();
                    }
                } else {
                    shortCutItem.setFillColor(Color.WHITE);
                }
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        } else {
            shortCutItem.setFillColor(Color.WHITE);
        }
    }


    private static volatile ShortCutDao instance = null;

    /**
     * Uses the same double-checked, volatile singleton as the other DAOs; resetInstance lets the
     * next call build a fresh one.
     */
    public static ShortCutDao getInstance() {
        if (instance == null) {
            synchronized (ShortCutDao.class) {
                if (instance == null) {
                    instance = new ShortCutDao();
                }
            }
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }


    /**
     * Inserts each item after the same URL normalization and icon filling as addShortCut. There is
     * no duplicate check, 20-item cap, index assignment or account stamp, so those fields keep
     * what the caller set.
     */
    public void saveAll(List<ShortCutItem> shortCutItems) {
        //查询之前存的快捷
        List<ShortCutItem> before = ShortCutDao.getInstance().getAll();
        for (ShortCutItem shortCutItem : shortCutItems) {
            if (shortCutItem.getUrl() != null) {
                if (shortCutItem.getUrl().endsWith("/")) {
                    shortCutItem.setUrl(shortCutItem.getUrl().substring(0, shortCutItem.getUrl().length() - 1));
                }
            }
            if (!shortCutItem.getUrl().startsWith("http"))
                shortCutItem.setUrl("http://" + shortCutItem.getUrl());
            fillIcon(shortCutItem, before);
            super.insert(shortCutItem);
        }
    }


    @Override
    public List<ShortCutItem> getAll() {
        List<ShortCutItem> shortCutItems = null;
        if (getDao() != null) {
            try {
                shortCutItems = getDao().queryForEq("userName", FeatureFlags.accountName);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        return shortCutItems;

    }

    public List<ShortCutItem> getTopShortCuts() {
        try {
            // Returns at most 20 of the current account's shortcuts, ascending by index; an
            // exception yields an empty list.
            return getDao().queryBuilder().limit((long) 20).orderBy("index", true).where().eq("userName", FeatureFlags.accountName).query();
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
        return new ArrayList<>();
    }
}
