/*
 * Singleton data access for ad block records that keeps an in-memory list of all rows beside the
 * table. The list stays null until a background load started in the constructor fills it, and
 * addItem and deleteByHost change it only when it is present. queryAdList reads the table directly
 * and groups rows by host.
 */
package com.miterix.browser.db;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.AdListItem;
import com.miterix.browser.db.dao.BaseDao;
import com.plus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdBlockDao extends BaseDao<AdBlockItem> {

  private static volatile AdBlockDao instance;

  /**
   * Null until the background query finishes. It also stays null when that query fails, since
   * queryAll returns null then.
   */
  private List<AdBlockItem> cache = null;

  public AdBlockDao(){
    super(AdBlockItem.class);
    BrowserApp.runInBackground(new Runnable() {
      @Override public void run() {
        cache = queryAll();
      }
    });
  }

  /**
   * Double-checked locking on the volatile field builds only one instance under concurrent first
   * calls. After resetInstance, the next call builds a new instance with a fresh background load.
   */
  public static AdBlockDao getInstance() {
    if (instance == null) {
      synchronized(AdBlockDao.class){
        if(instance == null){
          instance = new AdBlockDao();
        }
      }
    }
    return instance;
  }

  public static void resetInstance(){
    instance = null ;
  }

  public List<AdBlockItem> queryAll(){
    try{
      return getDao().queryForAll() ;
    }catch(Exception e){
      e.printStackTrace();
    }
    return null;
  }

  public List<AdListItem> queryAdList(){
    List<AdListItem> ret= new ArrayList<>();
    try{
      // Column order must match the DataType array: host as string, row count as integer, icon as
      // byte array. Three rows for one host and one row for another give two items with counts 3
      // and 1, and SQLite takes iconBytes from one row of each group.
      GenericRawResults<Object[]> rawResults =
        getDao().queryRaw("select hostName, count(*), iconBytes from adblock group by hostName",
          new DataType[]{DataType.STRING, DataType.INTEGER, DataType.BYTE_ARRAY});

      for (Object[] objects : rawResults) {
        AdListItem item = new AdListItem();
        item.setAdHostName(String.valueOf(objects[0]));
        item.setAdCount((Integer)objects[1]);
        item.setIconBytes((byte[])objects[2]);
        ret.add(item);
      }
      rawResults.close();
    }catch(Exception e){
      LogUtil.logThrowable(e);
    }
    return ret;
  }


  public int addItem(AdBlockItem item) {
    try{
      return super.insert(item);
    }finally{
      if(cache != null){
        cache.add(item) ;
      }
    }
  }

  public void deleteByHost(String host) {
    try{
      if(cache != null){
        // Matches are gathered first and removed afterwards, because removing from the list while
        // iterating it would throw.
        List<AdBlockItem> delCache = new ArrayList<>() ;
        if (cache != null) {
          for (AdBlockItem item : cache) {
            if(item.getHostName().equals(host)){
              delCache.add(item) ;
            }
          }
        }
        cache.removeAll(delCache);
      }
      DeleteBuilder<AdBlockItem,Integer> deleteBuilder = getDao().deleteBuilder() ;
      Where<AdBlockItem,Integer> where = deleteBuilder.where() ;
      where.eq("hostName",host) ;
      getDao().delete(deleteBuilder.prepare()) ;
    }catch(Exception e){
      LogUtil.logThrowable(e);
    }
  }
}
