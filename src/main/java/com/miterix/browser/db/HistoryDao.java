/*
 * Singleton data access for browsing history. Its queries and deleteAll filter on the current
 * account. deleteById, recordVisit and deleteAll queue event 7008 on the app handler, so listeners
 * run later on that handler's thread rather than inside the call. recordVisit keeps one row per
 * URL and counts repeat visits.
 */
package com.miterix.browser.db;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.dao.BaseDao;
import com.miterix.browser.utils.EventUtils;
import com.plus.utils.LogUtil;

import java.util.List;

public class HistoryDao extends BaseDao<HistoryItem> {

  private static volatile HistoryDao instance ;

  public HistoryDao(){
    super(HistoryItem.class) ;
  }

  public static HistoryDao getInstance() {
    if (instance == null) {
      synchronized(HistoryDao.class){
        if(instance == null){
          instance = new HistoryDao();
        }
      }
    }
    return instance;
  }

  public static void resetInstance(){
    instance = null ;
  }

  @Override
  public int deleteById(int id){
    // The event is only queued here, and it is queued even if the delete then fails.
    BrowserApp.getHandler().post(new Runnable() {
      @Override
      public void run() {
        EventUtils.post(7008);
      }
    });
    return super.deleteById(id) ;
  }

  public void recordVisit(HistoryItem item){
    try {
      List<HistoryItem> historyItems = getDao().queryBuilder()
              .where()
              .eq("url", item.getUrl())
              .and()
              .eq("userName", FeatureFlags.accountName)
              .query();
      // When the check on the query result passes, the item is inserted as a new row. Otherwise
      // the first match supplies the id and visit count: a stored count of 3 saves the item with
      // 4, and the update writes the item's other fields over the stored row.
      if(android.support.design.a.b_2.a(historyItems)){
        insert(item) ;
      }else{
        item.setId(historyItems.get(0).getId());
        item.setVisitedTimes(historyItems.get(0).getVisitedTimes() + 1);
        update(item);
      }
    }catch(Exception e){
      LogUtil.logThrowable(e);
    }
    // Posted whether or not the save succeeded.
    BrowserApp.getHandler().post(new Runnable() {
      @Override
      public void run() {
        EventUtils.post(7008);
      }
    });
  }

  /**
   * Pages start at 1 and hold 40 rows, newest first. Page 1 reads offset 0, and page 3 reads
   * offset 80, which is rows 81 to 120.
   */
  public List<HistoryItem> queryPage(long page){
    try{
      return getDao().queryBuilder()
        .orderBy("createAt", false)
        .limit(40l)
        .offset((page - 1) * 40l)
        .where()
        .eq("userName",FeatureFlags.accountName).query() ;
    }catch(Exception e){
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The page argument is the row limit with offset 0, so it sets how many of the newest matches
   * come back. The keyword is wrapped in % for a substring match on title or url, so % or _ inside
   * it act as LIKE wildcards.
   */
  public List<HistoryItem> searchHistory(long page,String keyword){
    try{
      return getDao().queryBuilder()
        .orderBy("createAt", false)
        .limit(page)
        .offset(0l)
        .where()
        .like("title","%" + keyword + "%")
        .or()
        .like("url", "%" + keyword + "%")
        .and()
        .eq("userName",FeatureFlags.accountName).query() ;
    }catch(Exception e){
      LogUtil.logThrowable(e);
    }
    return null;
  }

  /**
   * 删除当前登录用户的所有历史记录
   */
  @Override public void deleteAll() {
    if(getDao() != null){
      try{
        DeleteBuilder<HistoryItem,Integer> historyItemIntegerDeleteBuilder = getDao().deleteBuilder() ;
        historyItemIntegerDeleteBuilder.where().eq("userName",FeatureFlags.accountName);
        historyItemIntegerDeleteBuilder.delete() ;
      }catch(Exception e){
        LogUtil.logThrowable(e);
      }
    }
    // Posted even when the delete fails or no Dao is available.
    BrowserApp.getHandler().post(new Runnable() {
      @Override
      public void run() {
        EventUtils.post(7008);
      }
    });
  }

  /**
   * Returns the six rows with the highest visit counts for the account, or null on failure.
   */
  public List<HistoryItem> queryTopVisited(){
    try{
      return getDao().queryBuilder()
        .orderBy("visitedTimes", false)
        .limit(6l)
        .where()
        .eq("userName",FeatureFlags.accountName).query() ;
    }catch(Exception e){
      LogUtil.logThrowable(e);
    }
    return null;
  }
}
