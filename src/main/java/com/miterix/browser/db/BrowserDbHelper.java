/*
 * Singleton OrmLite helper for the database named browser at schema version 2 that hands out one
 * cached Dao per entity class. Table creation and migration share onUpgrade: onCreate calls it
 * with old version 0, so a new install and an upgrade from version 1 both run the bookmark column
 * step.
 */
package com.miterix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.bean.YoutubePlayItem;
import com.plus.utils.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class BrowserDbHelper extends OrmLiteSqliteOpenHelper {


    private static volatile BrowserDbHelper instance ;

  /**
   * Keyed by the entity class's simple name.
   */
  private Map<String,Dao> daoCache = new HashMap<>() ;

    protected BrowserDbHelper(Context context, String databaseName,
                              SQLiteDatabase.CursorFactory factory, int databaseVersion) {
      super(context, databaseName, factory, databaseVersion);
    }

  public static BrowserDbHelper getInstance() {
    if (instance == null) {
      synchronized(BrowserDbHelper.class){
        if(instance == null){
          instance = new BrowserDbHelper(BrowserApp.getAppContext(), "browser", null, 2);
        }
      }
    }
    return instance;
  }

  /**
   * Clears the singleton field so the next getInstance opens a new helper with an empty cache.
   */
  @Override public void close() {
    super.close();
    instance = null ;
    daoCache.clear();
    daoCache = null ;
  }

  /**
   * Synchronized so concurrent callers do not each create and store a Dao for the same class.
   */
  @Override
    public synchronized  Dao getDao(Class clazz) throws SQLException {
    Dao dao = null ;
    String className = clazz.getSimpleName() ;
    if(daoCache.containsKey(className)){
      dao = daoCache.get(className) ;
    }
    if (dao == null) {
      dao = super.getDao(clazz);
      daoCache.put(className, dao);
    }

    return dao;

   }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        onUpgrade(sqLiteDatabase , connectionSource , 0 , 0 );
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1, int oldV, int newV) {
        try{
            // createTableIfNotExists leaves existing tables untouched, so these calls can run on
            // every create or upgrade.
            TableUtils.createTableIfNotExists(arg1, ShortCutItem.class);
            TableUtils.createTableIfNotExists(arg1, InputRecentItem.class);
            TableUtils.createTableIfNotExists(arg1, BookmarkItem.class);
            TableUtils.createTableIfNotExists(arg1, HistoryItem.class);
            TableUtils.createTableIfNotExists(arg1, AdBlockItem.class);
            TableUtils.createTableIfNotExists(arg1, YoutubePlayItem.class);
            TableUtils.createTableIfNotExists(arg1, BrowserUserItem.class);
        }catch(Exception e){
            LogUtil.logThrowable(e);
        }
       // Adds the tree columns to bookmark, then marks each existing row as a link (folder 0)
       // under parent 111111, the uuid BookmarkDao gives the root folder. If a column already
       // exists, the ALTER throws, the catch logs it, and the rest of this step is skipped.
       if(oldV < 2){
         //bookmark 表加字段
         try{
           arg0.execSQL("ALTER TABLE bookmark ADD COLUMN   folder  INTEGER ;");
           arg0.execSQL("ALTER TABLE bookmark ADD COLUMN   uuid  INTEGER ;");
           arg0.execSQL("ALTER TABLE bookmark ADD COLUMN   parent_uuid  INTEGER ;");

           Cursor cursor = arg0.rawQuery("SELECT id from bookmark ",null);
           while (cursor.moveToNext()){
             int id = cursor.getInt(0) ;
             ContentValues values = new ContentValues() ;
             values.put("parent_uuid",111111);
             values.put("folder",0);
             // Each row is updated on its own by id, and the number of changed rows is only
             // logged.
             int updateResult = arg0.update("bookmark",values,"id=" + id,null);
             LogUtil.log("update result=" + updateResult);
           }
           cursor.close();
           LogUtil.log("add bookmark folder column success");
         }catch(Exception e){
           LogUtil.log("add bookmark folder column error====" + e.toString()) ;
         }
       }
    }
}
