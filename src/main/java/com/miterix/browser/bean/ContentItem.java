/*
 * Serializable holder for one home page content unit: its name, tag name, link, image link,
 * JavaScript file link and script version string. Fields are set and read only through the plain
 * accessors, with no validation, so any of them may be null.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * 首页内容单元数据
 */
public class ContentItem implements Serializable {

  /**
   * 内容单元的名字
   */
  private String name;

  /**
   * 内容单元的标签中的名字
   */
  private String tagName;

  /**
   * 内容单元的链接
   */
  private String contentUrl;

  /**
   * 内容单元的图片链接
   */
  private String imageUrl;

  /**
   * Js文件链接
   */
  private String jsFileUrl;

  /**
   * 此单元内容的Js版本号
   */
  private String jsVersion;

  public String getContentUrl() {
    return contentUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getJsFileUrl() {
    return jsFileUrl;
  }

  /**
   * The version is returned exactly as stored, as a String rather than a number.
   */
  public String getJsVersion() {
    return jsVersion;
  }

  public String getName() {
    return name;
  }

  public String getTagName() {
    return tagName;
  }

  public void setContentUrl(String contentUrl) {
    this.contentUrl = contentUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setJsFileUrl(String jsFileUrl) {
    this.jsFileUrl = jsFileUrl;
  }

  public void setJsVersion(String jsVersion) {
    this.jsVersion = jsVersion;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }
}
