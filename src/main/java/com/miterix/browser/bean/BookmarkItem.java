/*
 * Maps one row of the ORMLite table "bookmark", where bookmarks and folders share a table, each
 * carrying a uuid and a parent_uuid. A folder flag of 1 marks a folder, and the folder with uuid
 * 111111 counts as the root. When its stored title is exactly "root", getTitle returns a resource
 * string instead.
 */
package com.miterix.browser.bean;

import android.support.design.a.b_2;

import com.anka.browset.R;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 本地存储的收藏夹数据
 */
@DatabaseTable(tableName = "bookmark")
public class BookmarkItem implements Serializable {

  @DatabaseField(generatedId = true)
  private int id;
  @DatabaseField
  private String title;
  @DatabaseField
  private String url;
  @DatabaseField
  private long createAt;
  @DatabaseField
  private String hostName;
  @DatabaseField
  private long uuid;
  @DatabaseField
  private long parent_uuid;
  @DatabaseField
  private int folder;
  @DatabaseField
  private int index;
  /**
   * Not annotated, so status is kept only in memory; it is lost after a database round trip and
   * reads back as 0.
   */
  private int status;
  @DatabaseField(dataType = DataType.BYTE_ARRAY)
  private byte[] iconBytes;
  // 用户名
  @DatabaseField(defaultValue = "admin")
  private String userName;

  public long getCreateAt() {
    return createAt;
  }

  public String getHostName() {
    return hostName;
  }

  public byte[] getIconBytes() {
    return iconBytes;
  }

  public int getId() {
    return id;
  }

  public int getIndex() {
    return index;
  }

  public long getParent_uuid() {
    return parent_uuid;
  }

  public int getStatus() {
    return status;
  }

  public String getTitle() {
    // Throws NullPointerException when title is null; only the exact string root is swapped for
    // the value b_2.i gives for R.string.base_bookmark, and other titles are returned unchanged.
    if (title.equals("root")) {
      return b_2.i(R.string.base_bookmark);
    }
    return title;
  }

  public String getUrl() {
    return url;
  }

  public String getUserName() {
    return userName;
  }

  public long getUuid() {
    return uuid;
  }

  /**
   * 是否为文件夹
   *
   * @return 文件夹true
   */
  public boolean isFolder() {
    // Any folder value other than 1, including 0 or a negative value, counts as a bookmark.
    return this.folder == 1;
  }

  /**
   * 是否为根目录
   *
   * @return 根目录true
   */
  public boolean isRootFolder() {
    // Both checks are needed: an entry with uuid 111111 but folder 0 is not the root.
    return this.folder == 1 && this.uuid == 111111;
  }

  public void setCreateAt(long createAt) {
    this.createAt = createAt;
  }

  public void setFolder(int folder) {
    this.folder = folder;
  }

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setIconBytes(byte[] iconBytes) {
    this.iconBytes = iconBytes;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setParent_uuid(long parent_uuid) {
    this.parent_uuid = parent_uuid;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setUuid(long uuid) {
    this.uuid = uuid;
  }
}
