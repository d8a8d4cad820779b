/*
 * Opens the sync_cache.db SQLite database at schema version 101 through one shared OrmLite helper,
 * and hands out one cached DAO per entity class. Table creation lives only in onUpgrade, which
 * onCreate calls, so first install and any version bump both create whichever of the seven entity
 * tables are missing and never alter existing ones. close drops the shared instance and its cache,
 * so the next getInstance opens a new helper.
 */
package com.miterix.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.bean.FavGameItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.bean.SyncSettingItem;
import com.plus.utils.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class SyncCacheDbHelper extends OrmLiteSqliteOpenHelper {

    protected SyncCacheDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    private static volatile SyncCacheDbHelper instance;

    public static SyncCacheDbHelper getInstance() {
        if (instance == null) {
            synchronized (SyncCacheDbHelper.class) {
                if (instance == null) {
                    instance = new SyncCacheDbHelper(BrowserApp.getAppContext(), "sync_cache.db", null, 101);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the static field makes getInstance build a new helper after close; this
        // instance's cache becomes null, so callers should go back through getInstance rather than
        // reuse it.
        instance = null;
        daoCache.clear();
        daoCache = null;
    }

    private Map<String, Dao> daoCache = new HashMap<String, Dao>();

    @Override
    public synchronized Dao getDao(Class cls) throws SQLException {
        Dao dao = null;
        String className = cls.getSimpleName();
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(cls);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        onUpgrade(sqLiteDatabase, connectionSource, 0, 0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        // A failure on one table is logged and ends the remaining creations in this call.
        try {
            TableUtils.createTableIfNotExists(connectionSource, BookmarkItem.class);
            TableUtils.createTableIfNotExists(connectionSource, AdBlockItem.class);
            TableUtils.createTableIfNotExists(connectionSource, SyncSettingItem.class);
            TableUtils.createTableIfNotExists(connectionSource, FavGameItem.class);
            TableUtils.createTableIfNotExists(connectionSource, BrowserUserItem.class);
            TableUtils.createTableIfNotExists(connectionSource, InputRecentItem.class);
            TableUtils.createTableIfNotExists(connectionSource, ShortCutItem.class);
        } catch (Exception ex) {
            LogUtil.logThrowable(ex);
        }
    }

}
