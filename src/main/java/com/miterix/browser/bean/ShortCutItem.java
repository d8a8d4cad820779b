/*
 * One ORMLite row of the shortcut table. The home grid orders the rows by index, and fillColor
 * shows whether the shortcut has a real icon or a letter icon.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A speed-dial shortcut on the home page, stored per account.
 */
@DatabaseTable(tableName = "shortcut")
public class ShortCutItem implements Serializable {

  /**
   * Assigned by the database on insert, and 0 until then.
   */
  @DatabaseField(generatedId = true)
  private int id;
  @DatabaseField
  private String title;
  @DatabaseField
  private String url;
  /**
   * Either the downloaded icon image or iconUrl, the address the icon comes from, can describe the
   * shortcut's picture.
   */
  @DatabaseField(dataType = DataType.BYTE_ARRAY)
  private byte[] iconBytes;
  @DatabaseField
  private String iconUrl;
  // Background of a generated letter icon; Color.WHITE (-1) means the item has a real icon.
  @DatabaseField
  private int fillColor;
  // Position on the home grid, ascending.
  @DatabaseField
  private int index;
  // 用户名
  @DatabaseField(defaultValue = "admin")
  private String userName;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public byte[] getIconBytes() {
    return iconBytes;
  }

  public void setIconBytes(byte[] iconBytes) {
    this.iconBytes = iconBytes;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  /**
   * For example, -1 (white) marks a real icon, and any other value is the background color drawn
   * behind the letter icon.
   */
  public int getFillColor() {
    return fillColor;
  }

  public void setFillColor(int fillColor) {
    this.fillColor = fillColor;
  }

  /**
   * Lower values come first on the home grid, so moving a shortcut means rewriting its index.
   */
  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * The icon fields and fillColor are left out, so log lines stay short.
   */
  @Override
  public String toString() {
    return "ShortCutItem{id=" + id + ", title='" + title + "', url='" + url + "', index=" + index
      + ", userName='" + userName + "'}";
  }
}
