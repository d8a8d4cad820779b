/*
 * Singleton data access for bookmarks kept as a tree per account. Folders have folder 1 and links
 * have folder 0, each row points to its parent through parent_uuid, and the root folder sits at
 * parent_uuid 0 with uuid 111111. Every query filters on the current account name. The insert,
 * update, delete and swap methods post event 7007 so listeners can refresh, while the root
 * creation in getRootFolder posts nothing.
 */
package com.miterix.browser.db;

import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.dao.BaseDao;
import com.miterix.browser.utils.EventUtils;
import com.plus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDao extends BaseDao<BookmarkItem> {

  private static volatile BookmarkDao instance ;

  public BookmarkDao(){
    super(BookmarkItem.class) ;
  }

  public static BookmarkDao getInstance() {
    if (instance == null) {
      synchronized(BookmarkDao.class){
        if(instance == null){
          instance = new BookmarkDao();
        }
      }
    }
    return instance;
  }

  public static void resetInstance(){
    instance = null ;
  }

  /**
   * Returns the newest top-level folder followed by all other folders, newest first. When no
   * top-level folder exists, the first element is null. A failure in either query leaves the list
   * empty, since nothing is added until both queries finish.
   */
  public List<BookmarkItem> queryFolders(){
    List<BookmarkItem> folders = new ArrayList<>();
    try{
      BookmarkItem root =
        getDao().queryBuilder()
          .orderBy("createAt",false)
          .where()
          .eq("folder",1)
          .and()
          .eq("parent_uuid",0)
          .and().eq("userName",FeatureFlags.accountName)
          .queryForFirst();

      List<BookmarkItem> folders2 = getDao().queryBuilder()
        .orderBy("createAt",false)
        .where()
        .eq("folder",1)
        .and()
        .ne("parent_uuid", 0)
        .and().eq("userName",FeatureFlags.accountName)
        .query() ;
      folders.add(root);
      folders.addAll(folders2);
    }catch(Exception e){
      e.printStackTrace();
    }
    return folders;
  }

  public List<BookmarkItem> queryChildren(long args){
    try{
    // Returns direct children only, with subfolders before links (folder descending) and then
    // newest first. Returns null on failure.
    return getDao().queryBuilder()
      .orderBy("folder",false)
      .orderBy("createAt",false)
      .where()
      .eq("parent_uuid", args)
      .and().eq("userName",FeatureFlags.accountName)
      .query();
    }catch(Exception e){
      e.printStackTrace();
    }
   return null;
  }

  public List<BookmarkItem> queryLinks() {
    try{
      return getDao().queryBuilder()
        .orderBy("createAt",false)
        .where()
        .eq("userName",FeatureFlags.accountName)
        .and()
        .eq("folder", 0).query();
    }catch(Exception e){
      e.printStackTrace();
    }
    return null;
  }

  /**
   * For a folder, its direct children from queryChildren are deleted before the folder itself.
   * Deletion stops at the first exception and returns false, items already deleted stay deleted,
   * and no event is posted.
   */
  public boolean deleteBookmarks(List<BookmarkItem> items){

    try{
      for (BookmarkItem item : items) {
        if(item.isFolder()){
          List<BookmarkItem> children = queryChildren(item.getUuid());
          getDao().delete(children);
        }
        getDao().delete(item) ;
      }
      EventUtils.post(7007);
    }catch (Exception e){
      e.printStackTrace();
      return false ;
    }

    return true;
  }

  public boolean deleteBookmark(BookmarkItem item){
    if(item != null) {

      List<BookmarkItem> dels = new ArrayList<>() ;
      dels.add(item) ;
      return deleteBookmarks(dels) ;
    }
    return false;
  }


  /**
   * Finds the top-level folder titled root for the account and creates it when absent. It uses
   * super.insert because the overriding insert calls this method and would recurse.
   */
  public BookmarkItem getRootFolder(){
    try{
      BookmarkItem root =
      getDao().queryBuilder()
        .where()
        .eq("folder",1)
        .and()
        .eq("parent_uuid", 0)
        .and().eq("title","root")
        .and().eq("userName",FeatureFlags.accountName)
        .queryForFirst();
      if(root == null){
        root = new BookmarkItem();
        root.setParent_uuid(0L);
        root.setUuid(111111L);
        root.setCreateAt(System.currentTimeMillis());
        root.setFolder(1);
        root.setTitle("root");
        root.setUserName(FeatureFlags.accountName);
        super.insert(root);
      }
      return root ;
    }catch(Exception e){
      LogUtil.logThrowable(e);
    }
    return null;
  }

  /**
   * Returns -2 without inserting when the account already has a bookmark with this URL, otherwise
   * 1, whatever the base insert returns. A failed duplicate lookup counts as not found. Any parent
   * already set on the item is replaced by the root folder's uuid.
   */
  @Override
  public int insert(BookmarkItem addItem) {
    boolean found = false ;
    String url = addItem.getUrl() ;
    if (this.getDao() != null){
      try{
        List<BookmarkItem> bookmarkItemList =
          getDao().queryBuilder().where().eq("url",url).and().eq("userName",FeatureFlags.accountName).query() ;
        if(bookmarkItemList.size() > 0){
          found = true ;
        }
      }catch(Exception e){
        LogUtil.logThrowable(e);
      }
    }
    if(found){
      return -2;
    }
    BookmarkItem root = getRootFolder() ;
    if(root != null){
      addItem.setParent_uuid(root.getUuid());
    }
    super.insert(addItem) ;
    EventUtils.post(7007);
    return 1;
  }




  @Override
  public int update(BookmarkItem updateItem) {
    int ret = super.update(updateItem) ;
    EventUtils.post(7007);
    return ret ;
  }


  /**
   * Lists sort by createAt descending, so swapping the values swaps the two items' places. For
   * example, a at 100 and b at 200 become a at 200 and b at 100, which puts a first.
   */
  public void swapCreateAt(BookmarkItem a,BookmarkItem b){
     Long tmp = a.getCreateAt() ;
     a.setCreateAt(b.getCreateAt());
     b.setCreateAt(tmp);
     super.update(a);
    EventUtils.post(7007);
    super.update(b);
    EventUtils.post(7007);
    EventUtils.post(7007);
  }
}
