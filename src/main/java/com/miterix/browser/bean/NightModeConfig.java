/*
 * Wraps the downloaded web page dark mode configuration as an array of NightModeConfigItem
 * entries, null until set.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * 下载的网页黑暗模式
 */
public class NightModeConfig implements Serializable {

  private NightModeConfigItem[] nightModeList;

  public NightModeConfigItem[] getNightModeList() {
    return nightModeList;
  }

  public void setNightModeList(NightModeConfigItem[] nightModeList) {
    this.nightModeList = nightModeList;
  }
}
