/*
 * Plain holder for one ad list row: a host name, an ad count and icon bytes. Unlike AdBlockItem it
 * carries no ORMLite annotations, so it is not mapped to a table.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

public class AdListItem implements Serializable {

  private byte[] iconBytes;
  private String adHostName;
  private int adCount;

  public int getAdCount() {
    return adCount;
  }

  public String getAdHostName() {
    return adHostName;
  }

  public byte[] getIconBytes() {
    return iconBytes;
  }

  public void setAdCount(int adCount) {
    this.adCount = adCount;
  }

  public void setAdHostName(String adHostName) {
    this.adHostName = adHostName;
  }

  public void setIconBytes(byte[] iconBytes) {
    this.iconBytes = iconBytes;
  }
}
