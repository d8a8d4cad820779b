/*
 * Maps the ORMLite table "syncsetting", where a row captures browser settings: a font index, a
 * PCUA flag, a YouTube switch, swiping back or forward, a search engine name, a toolbar style,
 * full screen, and restoring the last opened page.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 设置同步至数据库
 */
@DatabaseTable(tableName = "syncsetting")
public class SyncSettingItem implements Serializable {

  /**
   * There is no id field, so ORMLite DAO calls that update or delete by id cannot be used with
   * this table, and rows are told apart only by their values.
   */
  @DatabaseField
  private int fontIndex;
  /**
   * The column takes the field name isPCUA, while the accessors are isPCUA and setPCUA, so
   * renaming the field also renames the stored column.
   */
  @DatabaseField
  private boolean isPCUA;
  @DatabaseField
  private boolean youtubeEnable;
  @DatabaseField
  private boolean slideBackOrForward;
  @DatabaseField
  private String searchEngine;
  @DatabaseField
  private int toolbarStyle;
  @DatabaseField
  private boolean fullScreen;
  @DatabaseField
  private boolean restoreLastOpenedPage;

  public int getFontIndex() {
    return fontIndex;
  }

  public boolean isFullScreen() {
    return fullScreen;
  }

  public boolean isPCUA() {
    return isPCUA;
  }

  public boolean isRestoreLastOpenedPage() {
    return restoreLastOpenedPage;
  }

  public boolean isSlideBackOrForward() {
    return slideBackOrForward;
  }

  public boolean isYoutubeEnable() {
    return youtubeEnable;
  }

  public String getSearchEngine() {
    return searchEngine;
  }

  public int getToolbarStyle() {
    return toolbarStyle;
  }

  public void setFontIndex(int fontIndex) {
    this.fontIndex = fontIndex;
  }

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  public void setPCUA(boolean PCUA) {
    isPCUA = PCUA;
  }

  public void setRestoreLastOpenedPage(boolean restoreLastOpenedPage) {
    this.restoreLastOpenedPage = restoreLastOpenedPage;
  }

  public void setSearchEngine(String searchEngine) {
    this.searchEngine = searchEngine;
  }

  public void setSlideBackOrForward(boolean slideBackOrForward) {
    this.slideBackOrForward = slideBackOrForward;
  }

  public void setToolbarStyle(int toolbarStyle) {
    this.toolbarStyle = toolbarStyle;
  }

  public void setYoutubeEnable(boolean youtubeEnable) {
    this.youtubeEnable = youtubeEnable;
  }
}
