/*
 * Singleton data access for recently entered input text, one row per content string per account.
 * saveRecent refreshes the time of an existing entry instead of adding a duplicate. queryRecent
 * both reads the list and trims it to the 15 newest.
 */
package com.miterix.browser.db;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.dao.BaseDao;
import com.plus.utils.LogUtil;

import java.util.List;

public class InputRecentDao extends BaseDao<InputRecentItem> {

  private static volatile InputRecentDao instance ;

  public InputRecentDao(){
    super(InputRecentItem.class) ;
  }

  public static InputRecentDao getInstance() {
    if (instance == null) {
      synchronized(InputRecentDao.class){
        if(instance == null){
          instance = new InputRecentDao();
        }
      }
    }
    return instance;
  }

  public static void resetInstance(){
    instance = null ;
  }

  /**
   * On an existing match, only its updateTime changes and the passed item is discarded. A failed
   * lookup counts as no match, so the item is inserted.
   */
  public int saveRecent(InputRecentItem item) {
    String content = item.getContent() ;
    InputRecentItem oldOne = null ;
    try{
      List<InputRecentItem> items = getDao().queryBuilder().where().eq("content",content)
        .and().eq("userName",FeatureFlags.accountName).query() ;
      if(items != null && items.size() > 0){
        oldOne = items.get(0) ;
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    if(oldOne != null){
      oldOne.setUpdateTime(System.currentTimeMillis());
      return update(oldOne) ;
    }else{
      return super.insert(item) ;
    }
  }

  public List<InputRecentItem> queryRecent(){
    List<InputRecentItem> items  = null ;
    try{
      items = getDao().queryBuilder().orderBy("updateTime", false)
        .where().eq("userName",FeatureFlags.accountName).query();
      // Rows beyond the 15 newest are deleted from the table: with 18 rows, the 3 oldest go and 15
      // are returned. If that delete throws, the full list is returned untrimmed.
      if(items != null && items.size() > 15){
        getDao().delete(items.subList(15,items.size()));
        items = items.subList(0, 15);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    return items;
  }

  /**
   * 删除当前登录用户的所有输入框记录
   */
  @Override public void deleteAll() {
    if(getDao() != null){
      try{
        DeleteBuilder<InputRecentItem,Integer> historyItemIntegerDeleteBuilder = getDao().deleteBuilder() ;
        historyItemIntegerDeleteBuilder.where().eq("userName",FeatureFlags.accountName);
        historyItemIntegerDeleteBuilder.delete() ;
      }catch(Exception e){
        LogUtil.logThrowable(e);
      }
    }
  }

}
