/*
 * Describes one video offered for download by its URL, length, type, disposition, file name and
 * image URL. Two items are equal when their URLs match ignoring case. hashCode folds case the same
 * way, so equal items also hash alike in sets and maps.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * 视频列表
 */
public class DownloadVideoItem implements Serializable {

  String url;
  long length;
  String type;
  String disposition;
  String fileName;
  String imageUrl;

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof DownloadVideoItem) {
      DownloadVideoItem downloadVideoItem = (DownloadVideoItem) obj;
      // An item with a null URL equals no DownloadVideoItem, not even itself.
      if (this.url != null) {
        return this.url.equalsIgnoreCase(downloadVideoItem.url);
      }
      return false;
    }
    // Objects of other types, including null, reach Object.equals here and yield false.
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    if (url == null) {
      return 0;
    }
    int h = 0;
    for (int i = 0; i < url.length(); i++) {
      // Upper-casing and then lower-casing each char mirrors equalsIgnoreCase, so "A.mp4" and
      // "a.MP4" hash alike. For example, url "Ab" gives 31*97+98 = 3105.
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(url.charAt(i)));
    }
    return h;
  }

  public String getDisposition() {
    return disposition;
  }

  public String getFileName() {
    return fileName;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public long getLength() {
    return length;
  }

  public String getType() {
    return type;
  }

  public String getUrl() {
    return url;
  }

  public void setDisposition(String disposition) {
    this.disposition = disposition;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setLength(long length) {
    this.length = length;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    return "DownloadVideoItem{" + "url='" + url + '\'' + ", length='" + length + '\''
        + ", type='" + type + '\'' + ", disposition='" + disposition + '\''
        + ", fileName='" + fileName + '\'' + '}';
  }
}
