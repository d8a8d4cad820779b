/*
 * Public-field holder for one news entry with title, snippet, URL and source text, all null until
 * assigned. toString lists all four fields by name.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * 该类记录Google News的每项数据
 */
public class GoogleNewsItem implements Serializable {

  /**
   * 标题
   */
  public String news_item_title;
  /**
   * 新闻内容
   */
  public String news_item_snippet;
  /**
   * 新闻链接
   */
  public String news_item_url;
  /**
   * 新闻来源
   */
  public String news_item_source;

  @Override
  public String toString() {
    return "GoogleNewsItem{" + "news_item_title='" + news_item_title + '\''
        + ", news_item_snippet='" + news_item_snippet + '\'' + ", news_item_url='"
        + news_item_url + '\'' + ", news_item_source='" + news_item_source + '\'' + '}';
  }
}
