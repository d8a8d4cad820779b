/*
 * One ORMLite row of the history table, with plain getters and setters for each column.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One visited page per URL and account, with the time of the last visit and a visit counter.
 */
@DatabaseTable(tableName = "history")
public class HistoryItem implements Serializable {

  /**
   * Assigned by the database on insert. Before that it keeps Java's default of 0.
   */
  @DatabaseField(generatedId = true)
  private int id;
  @DatabaseField
  private String url;
  @DatabaseField
  private String title;
  /**
   * The page icon, stored as a blob. It is null when the page has none.
   */
  @DatabaseField(dataType = DataType.BYTE_ARRAY)
  private byte[] iconBytes;
  @DatabaseField
  private long createAt;
  // A new item stands for one visit; HistoryDao.recordVisit counts the later ones.
  @DatabaseField
  private int visitedTimes = 1;
  // 用户名
  @DatabaseField(defaultValue = "admin")
  private String userName;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public byte[] getIconBytes() {
    return iconBytes;
  }

  public void setIconBytes(byte[] iconBytes) {
    this.iconBytes = iconBytes;
  }

  public long getCreateAt() {
    return createAt;
  }

  public void setCreateAt(long createAt) {
    this.createAt = createAt;
  }

  public int getVisitedTimes() {
    return visitedTimes;
  }

  public void setVisitedTimes(int visitedTimes) {
    this.visitedTimes = visitedTimes;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * The icon bytes and createAt are left out, so log lines stay short.
   */
  @Override
  public String toString() {
    return "HistoryItem{id=" + id + ", title='" + title + "', url='" + url + "', visitedTimes="
      + visitedTimes + ", userName='" + userName + "'}";
  }
}
