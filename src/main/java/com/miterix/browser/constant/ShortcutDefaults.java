/*
 * Holds static defaults built once at class initialization, in declaration order: an
 * insertion-ordered map from shortcut title to start address, the path of a redirect shortcut
 * cache file, and a map from app package name to a class name. Region and device brand are read
 * during that initialization, so they fix the shortcut map for the whole process.
 */
package com.miterix.browser.constant;

import android.os.Build;

import com.miterix.browser.utils.CommonUtils;
import com.plus.utils.DisplayUtils;
import com.plus.utils.FileUtils2;

import java.io.File;
import java.util.LinkedHashMap;

public class ShortcutDefaults {
  /**
   * Double-brace initialization makes an anonymous LinkedHashMap subclass whose entries keep the
   * order they are put in, so callers iterating it see this order. Values are stored as written,
   * and some are bare host names with no scheme.
   */
  public static LinkedHashMap<String, String> defaultSites = new LinkedHashMap<String, String>(){
    {
      put("Facebook", "https://m.facebook.com");
      put("Youtube", "https://m.youtube.com");
      put("Twitter", "https://mobile.twitter.com");
      put("Gmail", "https://www.google.com/gmail");
      put("Amazon", "https://www.amazon.com");
      put("Instagram", "https://www.instagram.com");

      // Every branch puts exactly one entry here, so the map always holds 40 entries with this one
      // seventh. Inside the region check, two device brands, matched ignoring case, get a
      // region-specific search entry, and every other case gets the same default entry.
      if (CommonUtils.isRU()) {
        if ("tecno".equalsIgnoreCase(Build.BRAND)) {
          put("Yandex", "https://www.yandex.ru/?clid=CLID_PLACEHOLDER_1");
        } else if ("infinix".equalsIgnoreCase(Build.BRAND)) {
          put("Yandex", "https://www.yandex.ru/?clid=CLID_PLACEHOLDER_2");
        }else {
          put("Yahoo", "https://www.yahoo.com");
        }
      }else {
        put("Yahoo", "https://www.yahoo.com");
      }
      put("Wikipedia", "https://www.wikipedia.org");
      put("Booking", "https://www.booking.com");
      put("Pinterest", "https://www.pinterest.com");
      put("Reddit", "https://www.reddit.com");
      put("Imdb", "https://www.imdb.com");
      put("Quora", "https://www.quora.com");
      put("Tumblr", "https://www.tumblr.com");
      put("Netflix", "https://www.netflix.com");
      put("Twitch", "https://www.twitch.tv");
      put("Rotten Tomatoes", "https://www.rottentomatoes.com");
      put("Vimeo", "https://vimeo.com");
      put("Hulu", "https://www.hulu.com");
      put("Linkedin", "https://www.linkedin.com");
      put("Google+", "https://plus.google.com/discover");
      put("Spotify", "https://www.spotify.com");
      put("BBC", "www.bbc.com");
      put("CNN", "https://www.cnn.com");
      put("Time", "www.time.com");
      put("Nytime", "https://www.nytimes.com");
      put("Ebay", "https://www.ebay.com");
      put("Outlook", "https://outlook.live.com");
      put("500px", "https://500px.com");
      put("Vine", "https://vine.co");
      put("Digg", "digg.com");
      put("9GAG", "https://9gag.com");
      put("New Yorker", "https://www.newyorker.com");
      put("Engadget", "https://www.engadget.com");
      put("Flickr", "https://www.flickr.com");
      put("TED", "https://www.ted.com");
      put("National Geographic", "www.nationalgeographic.com");
      put("Dailymotion", "www.dailymotion.com");
      put("Imgur", "https://imgur.com");
      put("FML", "www.fmylife.com");
    }
  };

  /**
   * Resolved once when the class loads, so the files directory must be available at that point.
   */
  public static final String redirectCachePath =
    FileUtils2.getFilesDir2() + File.separator + "redirect_shortcut_cache.txt";

  /**
   * Four package names each map to a class name. The last two keys share one value, a class under
   * the shorter package name.
   */
  public static LinkedHashMap<String,String> packageRedirects = new LinkedHashMap<String, String>(){
    {
      put("com.dv.adm",
        "com.dv.adm.AEditor");
      put("com.dv.adm.pay",
        "com.dv.adm.pay.AEditor");
      put("idm.internet.download.manager",
        "idm.internet.download.manager.Downloader");
      put("idm.internet.download.manager.plus",
        "idm.internet.download.manager.Downloader");
    }
  };

  static {
    // the result is not used
    int iconSize = DisplayUtils.getScreenHeight() / 10;
  }

}
