package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A privacy-space account. Its name scopes bookmarks, history, shortcuts and recent inputs
 * (FeatureFlags.accountName).
 */
@DatabaseTable(tableName = "browseruser")
public class BrowserUserItem implements Serializable {

  @DatabaseField(generatedId = true)
  private int id;
  @DatabaseField
  private String userName;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
