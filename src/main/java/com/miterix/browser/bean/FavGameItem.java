/*
 * Maps one row of the ORMLite table "favgame", holding a saved game entry with id, name, URL,
 * short description, grading, icon URL and theme URL, all as strings. Fields are public as well as
 * having accessors, so they can be changed directly or through the setters.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 收藏的游戏中心游戏实体
 */
@DatabaseTable(tableName = "favgame")
public class FavGameItem implements Serializable {

  /**
   * No field is declared as id or generatedId, so this table has no ORMLite primary key; DAO
   * update or delete by id is not available, and nothing keeps appId unique.
   */
  @DatabaseField
  public String appId;
  @DatabaseField
  public String appName;
  @DatabaseField
  public String appUrl;
  @DatabaseField
  public String briefDesc;
  @DatabaseField
  public String grading;
  @DatabaseField
  public String iconUrl;
  @DatabaseField
  public String themeUrl;

  public String getAppId() {
    return appId;
  }

  public String getAppName() {
    return appName;
  }

  public String getAppUrl() {
    return appUrl;
  }

  public String getBriefDesc() {
    return briefDesc;
  }

  public String getGrading() {
    return grading;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getThemeUrl() {
    return themeUrl;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setAppUrl(String appUrl) {
    this.appUrl = appUrl;
  }

  public void setBriefDesc(String briefDesc) {
    this.briefDesc = briefDesc;
  }

  public void setGrading(String grading) {
    this.grading = grading;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public void setThemeUrl(String themeUrl) {
    this.themeUrl = themeUrl;
  }

  @Override
  public String toString() {
    // The label printed is GameBean rather than the class name.
    return "GameBean{" + "appUrl='" + appUrl + '\'' + ", appId='" + appId + '\''
        + ", themeUrl='" + themeUrl + '\'' + ", iconUrl='" + iconUrl + '\''
        + ", grading='" + grading + '\'' + ", appName='" + appName + '\''
        + ", briefDesc='" + briefDesc + '\'' + '}';
  }
}
