/*
 * Builds the JavaScript to inject into a page from its URL: auto-fill code first, then a night or
 * day mode script, ad blocking code when enabled, a translate script for one exact host, the video
 * script, and an extra script for two host families. Each piece is appended to one string in that
 * fixed order.
 */
package com.miterix.browser.constant;

import com.miterix.browser.bean.NightModeConfigItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.Remote;
import com.miterix.browser.webcore.bridge.ModeScripts;
import com.plus.utils.LogUtil;

import java.net.URL;

public class JsConstants {
  /**
   * Script that empties the page body.
   */
  public static String ERROR_JS_SRC = "document.body.innerHTML=\"\"" ;

  public static final String[] NIGHT_MODE_DENY_LIST = {"plus.google.com" , "bing.com"} ;

  /**
   * If the URL cannot be parsed, the catch returns only the auto-fill code, because parsing
   * happens before anything else is appended.
   */
  public static String getInjectString(String url) {
    String basicJs = Remote.getAutoFillJs();
    try {
      URL url2 = new URL(url);
      // With night mode off, every site gets the day script. With night mode on but no config or
      // list, every site gets the night script.
      if(AppSettings.isNightMode()){
        if(AppSettings.getNightModeConfig() != null && AppSettings.getNightModeConfig().getNightModeList() != null){
          // sites listed here, or in NIGHT_MODE_DENY_LIST, get the day mode script
          boolean isNightSite = false ;
          for (NightModeConfigItem item : AppSettings.getNightModeConfig().getNightModeList()) {
            // This is a substring test on the whole URL, so a listed domain that appears in a path
            // or query also matches.
            if(url.contains(item.getNightModeDomain())){
              isNightSite = true ;
              break;
            }
          }
          if(!isNightSite){
            for (String domain : NIGHT_MODE_DENY_LIST) {
              if(url.contains(domain)){
                isNightSite = true ;
                break;
              }
            }
          }
          if(!isNightSite){
            basicJs += ModeScripts.getInstance().getNightModeScript() ;
          }else{
            basicJs += ModeScripts.getInstance().getDayModeScript() ;
          }
        }else{
          basicJs += ModeScripts.getInstance().getNightModeScript() ;
        }
      }else{
        basicJs += ModeScripts.getInstance().getDayModeScript() ;
      }
      if (AppSettings.isAdBlockEnabled()) {
        String blockJs = Remote.getAdBlockJs();
        basicJs = basicJs + blockJs;
      }
      url.startsWith("https://m.youtube.com/watch");
      // This is an exact host match, unlike the contains tests below.
      if ("translate.googleusercontent.com".equals(url2.getHost())) {
        basicJs = basicJs + Remote.getTranslateJs();
      }
      basicJs = basicJs + Remote.getVideoSpiderJs();
      if (url2.getHost().contains("facebook.com") || url2.getHost().contains("instagram.com")) {
        basicJs = basicJs + Remote.getDivBgJs();
      }
    } catch (Exception e) {
      LogUtil.logThrowable(e);
      return basicJs;
    }
    return basicJs;
  }
}
