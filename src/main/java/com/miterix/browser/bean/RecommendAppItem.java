/*
 * Serializable holder for one recommended app entry, pairing an image link with the link to open.
 * Both are strings that stay null until their setters are called.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * 推荐的应用元素
 */
public class RecommendAppItem implements Serializable {

  /**
   * 单条推荐的图片链接
   */
  private String recommend_image;

  /**
   * 单条推荐的跳转链接
   */
  private String recommend_url;

  public String getRecommend_image() {
    return recommend_image;
  }

  public String getRecommend_url() {
    return recommend_url;
  }

  public void setRecommend_image(String recommend_image) {
    this.recommend_image = recommend_image;
  }

  public void setRecommend_url(String recommend_url) {
    this.recommend_url = recommend_url;
  }
}
