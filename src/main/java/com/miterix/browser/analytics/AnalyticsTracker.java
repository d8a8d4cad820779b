/*
 * Declares the events an analytics backend records: one method per named user action, plus
 * logEventMap for a named event with key/value parameters. AnalyticsUtil forwards each call to a
 * Firebase implementation and a Flurry implementation.
 */
package com.miterix.browser.analytics;

import java.util.ArrayList;
import java.util.Map;

public interface AnalyticsTracker {
    //添加收藏
    void addBookmarkEvent(String host);
    //添加快捷方式
    void addShortCutEvent(String host);
    void menuSwitchEvent(String item, boolean pattern);
    void settingsSwitchEvent(String item, boolean pattern);
    //下载类型
    void downloadType(String host);
    void savePageHostEvent(String host);
    void showDownloadVideoEvent();
    //push
    void openReceivedPushMessageEvent(String host);
    //push
    void receivedPushMessageEvent(String host);
    void checkDownloadFile(String host);
    //下载视频
    void clickedDownloadVideo(String host);
    //广告拦截
    void adBlockEvent(String ad);
    //关闭推送
    void closePushMessageEvent(boolean key);
    void visitWebsiteEvent(String host);
    //设置浏览器为默认浏览器
    void setAsDefaultEvent();
    void userLanguageEvent();
    //用戶網絡類型
    void userNetWorkEvent();
    void showDialogEvent(String tag, String item);
    void hotUpdateEvent(String type, ArrayList<String> hosts);
    //点击首页logo事件
    void homeLogoClickEvent();
    //用戶从搜索记录进入搜索网页
    void inputRecentClickEvent(String host);
    void homeEnter();
    //用戶进入youtube player
    void enterInYoutubePlayer();
    void videoPlay(String host);
    //进入第二屏幕
    void enterIntoSecondScreenEvent();

    /**
     * AnalyticsUtil passes a null map when an event has no parameters.
     */
    void logEventMap(String eventKey, Map<String, String> data);
}
