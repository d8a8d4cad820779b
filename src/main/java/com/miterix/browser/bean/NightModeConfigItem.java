/*
 * Serializable pair of strings for one web page dark mode entry: the domain it applies to and the
 * entry's name. Both are set and read through plain accessors with no checks.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * 下载的网页黑暗模式配置元素
 */
public class NightModeConfigItem implements Serializable {

  /**
   * 网页黑暗模式配置的域名
   */
  private String nightModeDomain;

  /**
   * 网页黑暗模式配置条目命名
   */
  private String nightModeName;

  public String getNightModeDomain() {
    return nightModeDomain;
  }

  public String getNightModeName() {
    return nightModeName;
  }

  public void setNightModeDomain(String nightModeDomain) {
    this.nightModeDomain = nightModeDomain;
  }

  public void setNightModeName(String nightModeName) {
    this.nightModeName = nightModeName;
  }
}
