/*
 * Extends ShortcutRecommend with three extra fields kept only on this subclass: raw icon bytes, a
 * createAt time and an integer status. Each is read and written through plain accessors without
 * checks.
 */
package com.miterix.browser.bean;

import com.phoenixsdk.bean.ShortcutRecommend;

import java.io.Serializable;

public class ExtensionsItem extends ShortcutRecommend implements Serializable {

  private byte[] iconBytes;
  private long createAt;
  private int status;

  public long getCreateAt() {
    return this.createAt;
  }

  public byte[] getIconBytes() {
    return this.iconBytes;
  }

  public int getStatus() {
    return this.status;
  }

  public void setCreateAt(long createAt) {
    this.createAt = createAt;
  }

  public void setIconBytes(byte[] iconBytes) {
    this.iconBytes = iconBytes;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
