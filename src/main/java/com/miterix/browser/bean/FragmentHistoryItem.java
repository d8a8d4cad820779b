/*
 * Records one fragment transition as a pair of names, the previous fragment and the current one.
 * Both are fixed by the constructor, since there are no setters.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * 用于记录fragment的跳转历史
 */
public class FragmentHistoryItem implements Serializable {

  /**
   * 上一个fragment的名字
   */
  private String lastFragmentName;

  /**
   * fragment的名字
   */
  private String fragmentName;

  public FragmentHistoryItem(String lastFragmentName, String fragmentName) {
    this.lastFragmentName = lastFragmentName;
    this.fragmentName = fragmentName;
  }

  public String getFragmentName() {
    return fragmentName;
  }

  public String getLastFragmentName() {
    return lastFragmentName;
  }
}
