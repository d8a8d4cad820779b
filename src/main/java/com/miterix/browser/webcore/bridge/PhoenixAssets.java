package com.miterix.browser.webcore.bridge;

import com.miterix.browser.BrowserApp;
import com.plus.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhoenixAssets {

  private static volatile PhoenixAssets instance = null;

  public static PhoenixAssets getInstance() {
    if (instance == null) {
      synchronized (PhoenixAssets.class) {
        if (instance == null) {
          instance = new PhoenixAssets();
        }
      }
    }
    return instance;
  }

  public InputStream openFrame(String url) {
    InputStream is = null;
    if (url != null && url.startsWith("phoenix://")) {
      url = url.substring("phoenix://".length());
      try {
        is = BrowserApp.getAppContext().getAssets().open("frame" + File.separator + url);
      } catch (IOException e) {
        LogUtil.logThrowable(e);
      }
    }
    return is;
  }

  public String getMimeType(String url) {
    String mimeType = "*/*";
    // Only the suffix is checked, and the check is case-sensitive, so .JPG or a URL ending in a
    // query string gets application/octet-stream.
    if (url != null && url.startsWith("phoenix://")) {
      if (url.endsWith(".js")) {
        mimeType = "text/javascript";
      } else if (url.endsWith(".css")) {
        mimeType = "text/css";
      } else if (url.endsWith(".jpg")
          || url.endsWith(".png")
          || url.endsWith(".webp")
          || url.endsWith(".bmp")) {
        mimeType = "image/*";
      } else {
        mimeType = "application/octet-stream";
      }
    }
    return mimeType;
  }
}
