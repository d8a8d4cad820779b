/*
 * Holds one trending term as six public strings plus an optional list of GoogleNewsItem entries.
 */
package com.miterix.browser.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌趋势热词列表
 */

public class GoogleTrendsItem implements Serializable {

  public String title;
  public String description;
  public String picture;
  public String link;
  public String traffic_num;
  public String pubDate;

  public List<GoogleNewsItem> googleNewsItems = null;

  public void addGoogleNewsItems(GoogleNewsItem item) {
    // The list is created lazily on the first add, so it stays null when no item was added.
    if (this.googleNewsItems == null) {
      googleNewsItems = new ArrayList<>();
    }
    googleNewsItems.add(item);
  }
}
