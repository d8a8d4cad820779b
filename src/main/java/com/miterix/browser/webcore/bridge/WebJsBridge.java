/*
 * Gives page JavaScript, through JavascriptInterface, per-site value storage, ad-block hit
 * logging, password save prompts, bookmark and navigation actions, a YouTube hand-off and video
 * sniffing. These calls arrive off the UI thread, so most methods post work to the web view. Each
 * posted task checks webView again, because detach can set it to null in the meantime. Stored
 * values are keyed by pageHost, and the password classes share the dialog field so that at most
 * one password dialog is open.
 */
package com.miterix.browser.webcore.bridge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.DownloadVideoItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.Utils;
import com.miterix.browser.webcore.WebViewHelper;
import com.miterix.browser.webcore.callback.WebViewProxy;
import com.miterix.browser.youtube.YouTubeActivity;
import com.miterix.downloader.DownloadUtils2;
import com.plus.utils.LogUtil;
import com.plus.utils.SPUtils;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

@SuppressWarnings({"unused", "deprecation"})
public class WebJsBridge {

    // The open password dialog, or null; SavePasswordTask sets it and
    // PasswordDialogDismissListener clears it.
    CustomDialog dialog = null;
    // Lower-case endings that a probed video's guessed file name must have for the video to be
    // listed.
    public static final String[] videoExtensions = {
            ".mp4", ".3gp", ".3gpp", ".avi", ".mkv", ".m3u8", ".webm", ".mp3"
    };
    // Cast to View for post and getContext, so the proxy must be a View; null after detach.
    WebViewProxy webView;
    /**
     * Host of the page shown, set by the web view when a page commits. Values are kept under it, so
     * a page reaches only its own site's values.
     */
    public volatile String pageHost = "";
    /** The no-argument web view methods that onEvent may call; a page can do each of them itself. */
    private static final List<String> PAGE_EVENTS = Arrays.asList("reload", "stopLoading", "goBack", "goForward");

    public WebJsBridge(WebViewProxy proxy) {
        this.webView = proxy;
    }

    @JavascriptInterface
    public void setValue(String key, String value) {
        // A null value from script removes the entry instead of storing it.
        if (value == null) {
            SPUtils.clear(storedKey(pageHost, key));
        } else {
            SPUtils.put(storedKey(pageHost, key), value);
        }
    }

    @JavascriptInterface
    public String getValue(String key) {
        return SPUtils.getString(storedKey(pageHost, key));
    }

    // Example: site example.com and key token give js_interface_example.com/token.
    static String storedKey(String site, String key) {
        return "js_interface_" + site + "/" + key;
    }

    /**
     * 没有拦截到广告的情况
     */
    @JavascriptInterface
    public void notifyNotFindAd() {
        LogUtil.logInfo("AD notifyNotFindAd");
  }

  /**
   * 拦截到广告的情况
   */
  @JavascriptInterface
  public void addAdBlockRule(final String hostName, final String ruleItem) {
    LogUtil.logInfo("TTT Block ad addAdBlockRule  hostName: " + hostName + "  ruleItem: " + ruleItem);
    // The hit result's extra becomes the event name; with no hit result or an empty extra, nothing
    // is recorded.
    if (webView != null) {
      ((View) webView).post(new Runnable() {
        @Override
        public void run() {
          if (webView != null && webView.getHitResult() != null) {
            if(TextUtils.isEmpty(webView.getHitResult().getExtra())){
              return;
            }
            final AdBlockItem adBlockItem = new AdBlockItem();
            adBlockItem.setHostName(hostName);
            adBlockItem.setEventName(webView.getHitResult().getExtra());
            adBlockItem.setTime(System.currentTimeMillis());
            // Stored as the string "1" for a media hit and "0" otherwise.
            adBlockItem.setType(String.valueOf(WebViewHelper.isMediaHit(webView.getHitResult()) ? 1 : 0));
            if (webView.getFavicon() != null) {
              byte[] bytes = ImageUtils.getBytesFromBitmap(webView.getFavicon());
              adBlockItem.setIconBytes(bytes);
            }
            // Database or analytics failures are logged so they don't escape the posted task.
            try {
              AdBlockDao.getInstance().addItem(adBlockItem);
              AnalyticsUtil.adBlockEvent(adBlockItem.getHostName());
            } catch (Exception e) {
              LogUtil.logThrowable(e);
            }
          }
        }
      });
    }
  }

  @JavascriptInterface
  public void confirmSavePassword(String pageUrl, String password) {
    // 0 asks the user, 1 stores without asking, 2 only logs; any other value does nothing.
    int save = AppSettings.getSavePassword();
    switch (save) {
      case 0:
        if (webView != null) {
          ((View) webView).post(new SavePasswordTask(this, pageUrl, password));
        }
        break;
      case 1:
        // Goes through setValue, so the key is storedKey(pageHost, pageUrl), the same form
        // SavePasswordTask checks.
        setValue(pageUrl, password);
        break;
      case 2:
        LogUtil.logInfo("save password closed");
        break;
    }
  }

  @JavascriptInterface
  public void addToBookmarks() {
    if (webView != null) {
      ((View) webView).post(new Runnable() {
        @Override
        public void run() {
          if (webView == null) {
            return;
          }
          Utils.addBookmarks(((View) webView).getContext());
        }
      });
    }
  }

  @JavascriptInterface
  public void reload() {
    if (webView != null) {
      ((View) webView).post(new Runnable() {
        @Override
        public void run() {
          if (webView == null) {
            return;
          }
          webView.reload();
        }
      });
    }
  }

  @JavascriptInterface
  public void onYoutubeVideoPlay(final String url) {
    if (webView != null) {
      // Only URLs with this exact, case-sensitive prefix are handled.
      if (url.startsWith("https://m.youtube.com/watch")) {
        ((View) webView).post(new Runnable() {
          @Override
          public void run() {
            try {
              if (webView == null) {
                return;
              }
              URL uri = new URL(url);
              String query = uri.getQuery();
              String[] params = query.split("&");
              if (params.length > 0) {
                for (String param : params) {
                  String[] paramSplit = param.split("=");
                  if (paramSplit != null && paramSplit.length == 2) {
                    String paramName = paramSplit[0];
                    String paramValue = paramSplit[1];
                    if ("v".equals(paramName)) {
                      Intent intent = new Intent(((View) webView).getContext(), YouTubeActivity.class);
                      intent.putExtra("youtube_video_id", paramValue);
                      ((View) webView).getContext().startActivity(intent);
                      return;
                    }
                  }
                }
              }
            } catch (Exception e) {
              LogUtil.logThrowable(e);
            }
          }
        });
      }
    }
  }

  @JavascriptInterface
  public void onEvent(final String eventName) {
    if (webView != null) {
      ((View) webView).post(new Runnable() {
        @Override
        public void run() {
          try {
            // Only names in PAGE_EVENTS reach reflection; getMethod looks up a public no-argument
            // method on the proxy's class, and a missing one throws and is logged.
            if (webView == null || !PAGE_EVENTS.contains(eventName)) {
              return;
            }
            Method method = webView.getClass().getMethod(eventName);
            method.invoke(webView);
          } catch (Exception e) {
            LogUtil.logThrowable(e);
          }
        }
      });
    }
  }

  // Calls arriving after this, and tasks already queued, check webView and stop before using it.
  public void detach() {
    webView = null;
  }

  @JavascriptInterface
  public void OnVideoFound(final String url, final String contentType) {
    // Same as the three-argument form with no preview image.
    OnVideoFound(url, contentType, null);
  }

  @JavascriptInterface
  public void OnVideoFound(final String url, final String contentType, final String img) {
    LogUtil.logInfo("img=" + img);
    // The setting is read on the calling thread; when it is off, the report is dropped before any
    // network work.
    if (!AppSettings.isResourceSnifferEnabled()) {
      return;
    }
    try {
      // Runs in the background because the probe below may open an HTTP connection.
      BrowserApp.runInBackground(new Runnable() {

        @Override
        public void run() {
          if (webView == null) {
            return;
          }
          final DownloadVideoItem item = new DownloadVideoItem();
          final WebTab tab = TabManager.getInstance(((View) webView).getContext()).getCurrentTab();
          if (tab == null) {
            return;
          }
          item.setUrl(url);
          item.setImageUrl(img);
          List<DownloadVideoItem> videoList = tab.getDownloadVideos();
          // An early duplicate check, using DownloadVideoItem.equals, avoids probing an item
          // already listed.
          if (videoList.contains(item)) {
            return;
          }
          try {
            // The value prohibit skips probing and the size filter, so the item is listed with
            // only its URL and image set.
            if (!"prohibit".equals(url)) {
              URL realUrl = new URL(url);
              String path = realUrl.getPath();
              // m3u8先加入列表中
              if (path != null && path.endsWith("m3u8")) {
                // Playlists are listed without probing; length -1 lets them through the size
                // filter later.
                item.setType("video/mp4");
                item.setFileName(DownloadUtils2.guessFileName(url, null, item.getType()));
                // 长度设置为负数
                item.setLength(-1L);
              } else {
                // Reading headers sends the request; finally disconnects on every path, including
                // the early returns below.
                HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
                try {
                String protocol = realUrl.getProtocol();
                if ("https".equals(protocol)) {
                  HttpsURLConnection scon = (HttpsURLConnection) connection;
                  DownloadUtils2.configureSsl(scon);
                }
                Map<String, List<String>> headerFields = connection.getHeaderFields();
                // Header names are case-insensitive, while the map keeps the server's spelling.
                if (headerFields.containsKey("Content-Length") || connection.getHeaderField("Content-Length") != null) {
                  // A non-numeric header throws here; the outer catch prints it and the item is
                  // dropped. A zero or negative length also drops it.
                  long length = Long.parseLong(connection.getHeaderField("Content-Length"));
                  if (length <= 0) {
                    return;
                  }
                  item.setLength(length);
                }
                String type = connection.getHeaderField("Content-Type");
                String disposition = connection.getHeaderField("Content-Disposition");
                item.setType(type);
                item.setDisposition(disposition);
                // Example: a guessed name clip.MP4 becomes clip.mp4 and passes, while clip.html is
                // logged and dropped.
                String fileName = DownloadUtils2.guessFileName(url, disposition, type);
                String fileName_e = fileName.toLowerCase();
                boolean right = false;
                for (String end : videoExtensions) {
                  if (fileName_e.endsWith(end)) {
                    right = true;
                    break;
                  }
                }
                if (!right) {
                  LogUtil.logInfo("not supported video type, now=" + fileName_e);
                  return;
                }
                item.setFileName(fileName);
                } finally {
                  connection.disconnect();
                }
              }
            }
            // Checked again before posting, since detach may have run during the network probe.
            if (webView == null) {
              return;
            }
            ((View) webView).post(new Runnable() {
              @Override
              public void run() {
                if (!"prohibit".equals(url)) {
                  if (webView != null && webView.getUrl() != null) {
                    String url = webView.getUrl();
                    // Nothing is listed while the shown page is on youtube.com, or when the page
                    // has no URL.
                    if (url.contains("youtube.com")) {
                      return;
                    }
                  } else {
                    return;
                  }
                  long duration_size = 0;
                  try {
                    // The threshold starts from the rule set's default and is replaced by the
                    // duration of the first rule whose regex matches the whole page URL. A bad
                    // pattern or missing rule set is logged, and the value set so far is kept.
                    duration_size = RemoteConfig.getInstance().getSpiderRules().getVersion();
                    if (!android.support.design.a.b_2.a(RemoteConfig.getInstance().getSpiderRules().getRules())) {
                      for (AdBlockRuleSet.AdBlockRule rule : RemoteConfig.getInstance().getSpiderRules().getRules()) {
                        String ruleItem = rule.getPattern();
                        Pattern pattern = Pattern.compile(ruleItem);
                        if (pattern.matcher(webView.getUrl()).matches()) {
                          duration_size = rule.getDuration();
                          break;
                        }
                      }
                    }
                  } catch (Exception e) {
                    LogUtil.logThrowable(e);
                  }
                  // m3u8 items carry length -1 and are kept, as the comment above intends.
                  if (item.getLength() >= 0 && item.getLength() < duration_size * 1000) {
                    return;
                  }
                }
                // Checked again on the UI thread, because another report may have added the same
                // item while this one was probing.
                List<DownloadVideoItem> videoList = tab.getDownloadVideos();
                if (videoList.contains(item)) {
                  return;
                }
                videoList.add(item);
                EventUtils.post(4029);
              }
            });

          } catch (Exception e) {
            // Malformed URLs and connection failures end here, and the item is not listed.
            e.printStackTrace();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
