/*
 * Reads the bundled search engine list, a JSON array in the asset search_engine_icon/engine whose
 * objects carry a name (t), a query URL template (u) and an icon file name (icon). The current
 * engine is the entry at the position stored by AppSettings, and the name, URL and icon helpers
 * all resolve it through getCurrentEnginesJSON. When that fails they fall back to Google values,
 * the name and URL helpers also resetting the stored position to 0. getSearchSuggestionUrl picks a
 * suggestion endpoint from the current engine's URL.
 */
package com.miterix.browser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.a.b_2;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.anka.browset.R;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.RemoteConfig;
import com.plus.utils.FileUtils2;
import com.plus.utils.LogUtil;
import com.plus.utils.SPUtils;

public class SearchEngineUtils {
    /**
     * Asset folder holding both the engine list and the icon files it names.
     */
    public static final String SEARCH_ENGINE_ICON = "search_engine_icon/";

    public static Bitmap getCurrentEngineBitmap(){
        try {
            // When no icon can be read, bytes is null and the length access throws, landing on the
            // bundled Google drawable below.
            byte[] bytes = getCurrentEngineIcon();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeResource(b_2.c(), R.drawable.icon_google);
    }

    public static byte[] getCurrentEngineIcon() {
        try {
            JSONObject engine = getCurrentEnginesJSON();
            return FileUtils2.readAssetBytes(SEARCH_ENGINE_ICON + engine.getString("icon"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCurrentEngineName(){
        try {
            JSONObject engine = getCurrentEnginesJSON();
            return engine.getString("t");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any lookup failure resets the stored engine to position 0 and falls back to Google.
        AppSettings.setSearchEngines(0);
        return "Google";
    }

    public static String getCurrentEngineUrl(){
        try {
            JSONObject engine = getCurrentEnginesJSON();
            return engine.getString("u");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppSettings.setSearchEngines(0);
        // Fallback query template for when the current engine cannot be read.
        return "http://www.google.com.ng/m/search?hl=en&q=%s";
    }

    public static String[] getCurrentEnginesArrayName(){
        String[] s = null;
        try {
           JSONArray array = getSearchEngineJSON();
           // If the list cannot be read, array is null, the size call throws and null is returned;
           // a failure inside the loop leaves the later slots null.
           s = new String[array.size()];
           for(int i = 0; i < array.size(); i ++){
               JSONObject object = array.getJSONObject(i);
               s[i] = object.getString("t");
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Names come out in list order, so index i here is the same position that
        // getEngineIconByIndex takes.
        return s;
    }

    public static JSONObject getCurrentEnginesJSON() {
        try {
            int currentId = AppSettings.getSearchEngines();
            JSONArray array = getSearchEngineJSON();
            for(int i = 0; i < array.size(); i ++){
                JSONObject object = array.getJSONObject(i);
                // The stored choice is the row position (chooser and settings list), so match on
                // array position.
                if(i == currentId){
                    return object;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when no entry has the stored position or the list cannot be read.
        return null;
    }

    public static byte[] getEngineIconByIndex(int index){
        try {
            JSONArray array = getSearchEngineJSON();
            // An index outside the list throws and yields null.
            JSONObject jsonObject = array.getJSONObject(index);
            return FileUtils2.readAssetBytes(SEARCH_ENGINE_ICON + jsonObject.getString("icon"));
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes an icon file name rather than a position and reads it from the same asset folder.
     */
    public static byte[] getEngineIconByIndex(String name){
        try {
            return FileUtils2.readAssetBytes(SEARCH_ENGINE_ICON + name);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the list afresh on each call; a missing asset or bad JSON is logged and returns null,
     * which callers turn into their own fallbacks.
     */
    public static JSONArray getSearchEngineJSON() {
        String json;
        JSONArray hotArray = null;
        try {
            json = FileUtils2.readAssetText(SEARCH_ENGINE_ICON + "engine");
            hotArray = JSON.parseArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotArray;
    }

    public static String getSearchSuggestionUrl(){
        // Engines whose URL contains baidu or sogou get Baidu suggestions; all others get the
        // remote-config search_suggest_url (its default is Google's).
        if(getCurrentEngineUrl().contains("baidu") || getCurrentEngineUrl().contains("sogou")){
            return "http://suggestion.baidu.com/su?action=opensearch&ie=utf8&wd=%s";
        }
        // Only consulted for other engines; an empty or missing remote value falls through to the
        // built-in Google endpoint.
        String remoteUrl = RemoteConfig.getInstance().getString("search_suggest_url");
        if (!TextUtils.isEmpty(remoteUrl)) {
            return remoteUrl;
        }
        return "https://www.google.com/complete/search?client=android&q=%s";
    }

    /**
     * Writes the engine choice straight to preferences under search_engines; a negative id clears
     * the key instead of storing it.
     */
    public static void setDefaultEngine(int id){
        try {
            if(id < 0){
                SPUtils.clear("search_engines");
                return;
            }
            SPUtils.put("search_engines", id);
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }
}
