/*
 * Serializable holder for one ad script entry: the domain it belongs to, a name and the script
 * URL. It exposes plain getters and setters with no checks, so every field may be null until set.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * 广告配置中的每项配置实例
 */
public class AdConfigJsItem implements Serializable {

  /**
   * 广告Js的域名
   */
  private String adJsDomain;

  /**
   * 广告Js的命名
   */
  private String adJsName;

  /**
   * 广告Js的URL
   */
  private String adJsUrl;

  public String getAdJsDomain() {
    return adJsDomain;
  }

  public String getAdJsName() {
    return adJsName;
  }

  public String getAdJsUrl() {
    return adJsUrl;
  }

  public void setAdJsDomain(String adJsDomain) {
    this.adJsDomain = adJsDomain;
  }

  public void setAdJsName(String adJsName) {
    this.adJsName = adJsName;
  }

  public void setAdJsUrl(String adJsUrl) {
    this.adJsUrl = adJsUrl;
  }
}
