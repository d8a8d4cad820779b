/*
 * Holds the ad JavaScript configuration as an array of AdConfigJsItem entries, null until set.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * 广告JS配置
 */
public class AdConfig implements Serializable {

  private AdConfigJsItem[] adJsMapList;

  public AdConfigJsItem[] getAdJsMapList() {
    return adJsMapList;
  }

  public void setAdJsMapList(AdConfigJsItem[] adJsMapList) {
    this.adJsMapList = adJsMapList;
  }
}
