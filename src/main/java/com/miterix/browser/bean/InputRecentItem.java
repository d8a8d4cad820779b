/*
 * Maps one row of the ORMLite table "inputrecent", storing entered text, an optional custom URL,
 * an update time and a user name, with a generated id. The source type marks an entry as user
 * input (0) or a hot word (1) and defaults to user input.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "inputrecent")
public class InputRecentItem implements Serializable {

  public static final int SOURCE_TYPE_USER = 0;
  public static final int SOURCE_TYPE_HOTWORD = 1;

  @DatabaseField(generatedId = true)
  private int id;
  @DatabaseField
  private String content;
  @DatabaseField
  private String customUrl;
  @DatabaseField
  private long updateTime;
  /**
   * Not annotated, so the source type is never saved; entries read back from the table report
   * SOURCE_TYPE_USER.
   */
  private int sourceType = SOURCE_TYPE_USER;
  /**
   * The column is created with admin as its default value.
   */
  @DatabaseField(defaultValue = "admin")
  private String userName;

  public String getContent() {
    return content;
  }

  public String getCustomUrl() {
    return customUrl;
  }

  public int getId() {
    return id;
  }

  public int getSourceType() {
    return sourceType;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public String getUserName() {
    return userName;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setCustomUrl(String customUrl) {
    this.customUrl = customUrl;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setSourceType(int sourceType) {
    this.sourceType = sourceType;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
