/*
 * Loads remote configuration through a Firebase remote config object that is handed the static
 * DEFAULTS map. Parsed copies of the JSON-valued entries (header rules, title fixes, hidden URLs,
 * spider rules, fullscreen domain patterns, ad block white list) are kept in instance fields. One
 * lazily created instance parses them at construction, then a later callback parses the same keys
 * again. Accessors return those cached fields, while getBoolean and getString read through to the
 * remote object and return false or an empty string on any exception. If setup throws, the
 * unassigned fields stay null.
 */
package com.miterix.browser.config;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.tasks.g;
import com.google.firebase.FirebaseApp;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.FixWebViewTitle;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.webcore.bridge.AdBlockRuleSet;
import com.miterix.browser.webcore.model.RuleGroup;
import com.plus.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RemoteConfig {

    /**
     * Filled once by the static block before any instance is built; its keys match the ones the
     * constructor parses.
     */
    private static final Map<String, Object> DEFAULTS = new HashMap<>();

    /**
     * Volatile so the double-checked getInstance publishes a fully built instance.
     */
    private static volatile RemoteConfig instance = null;

    private com.google.firebase.remoteconfig.a_2 remoteConfig;

    /**
     * Read only once, by the static block, so entries added later do not change DEFAULTS.
     */
    public static final Map<String, Long> newsSourceIndexByLocale = new HashMap<>();

    // Default values used until a remote fetch has been activated
    static {
        // Must be filled before the news_source_index_ext default below reads the map.
        newsSourceIndexByLocale.put("hi_IN", 1L);

        DEFAULTS.put("extra_webview_headers", "[{\"host\":\"alpha-site.example\",\"header\":[{\"name\":\"Referer\",\"value\":\"http://www.alpha-site.example/index.html\"}]}]");
        DEFAULTS.put("fix_webview_titles", "[{\"url\":\".*alpha-site.example.*\",\"title\":\"Google custom search\"}]");
        DEFAULTS.put("hide_urls", "[\".*alpha-site.example.*\"]");
        DEFAULTS.put("force_fullscreen_domains", "[\".*bravo-site.example.*\",\".*charlie-site.example.*\",\".*(pd1|charlie).delta-site.example.*\",\".*app.echo-site.example/.*\",\".*.foxtrot-site.example/.*\",\".*golf-site.example/.*\",\".*m.hotel-site.example/.*\",\".*india-site.example/.*\"]");
        DEFAULTS.put("search_suggest_url", "https://www.google.com/complete/search?client=android&q=%s");
        // A single comma-separated string rather than JSON. The constructor splits it on commas,
        // so no pattern in it may contain a comma.
        DEFAULTS.put("ad_block_white_list", ".*juliet-site.example.*,.*kilo-site.example.*,.*www.lima-site.example.*,.*mike-site.example.*," +
                ".*november-site.example.*,.*oscar-site.example.*,.*bravo-site.example.*,.*charlie-site.example.*,.*delta-site.example.*,.*india-site." +
                "example.*,.*papa-site.example.*,.*m.hotel-site.example.*,.*quebec-site.example.*,.*romeo-site.example.*,.*sierra-site.example.*,.*" +
                "alpha-site.example.*,.*tango-site.example.*,.*golf-site.example.*,.*uniform-site.example.*,.*victor-site.example.*," +
                ".*whiskey-site.example.*,.*xray-site.example.*,.*news.yankee-site.example.*,.*.foxtrot-site.example.*,.*rss.zulu-site.example.*,.*app.echo-site.example.*");
        // A JSON object holding a custom list of domain pattern and limit pairs plus a top-level
        // default value, parsed into AdBlockRuleSet.
        DEFAULTS.put("js_video_spider_rules", "{\"custom\":[{\"domain\":\".*facebook.com.*\",\"limit\":0},{\"domain\":\".*twitter.com.*\",\"limit\":0},{\"domain\":\".*instagram.com.*\",\"limit\":0},{\"domain\":\".*google.com.*\",\"limit\":0},{\"domain\":\".*baidu.com.*\",\"limit\":0},{\"domain\":\".*xnxx.com.*\",\"limit\":1024},{\"domain\":\".*xvideos.com.*\",\"limit\":1024},{\"domain\":\".*pornhub.com.*\",\"limit\":1024},{\"domain\":\".*xhamster.com.*\",\"limit\":1024}],\"default\":100}");
        DEFAULTS.put("home_page_switch_games", false);
        DEFAULTS.put("home_page_switch_youtube", false);
        DEFAULTS.put("home_page_switch_news", false);
        DEFAULTS.put("home_page_switch_adtiming_v2", false);
        DEFAULTS.put("home_page_news_ad", false);
        DEFAULTS.put("news_detail_banner_ad", false);
        String localeString = CommonUtils.getLocaleString();
        // Evaluated once when the class loads. Example: locale hi_IN gives 1L, and any other
        // locale gives 0L.
        DEFAULTS.put("news_source_index_ext", newsSourceIndexByLocale.containsKey(localeString) ? newsSourceIndexByLocale.get(localeString) : 0L);
        DEFAULTS.put("download_list_ad", false);
        DEFAULTS.put("home_page_switch_recommend_app", false);
        DEFAULTS.put("home_page_recommend_app_data", "");
        // True if either condition holds when the class loads; a later language change does not
        // update it.
        DEFAULTS.put("home_page_switch_news_default", android.support.design.a.b_2.g() || CommonUtils.isHindiLanguage());
        DEFAULTS.put("home_page_switch_games_default", false);
        DEFAULTS.put("home_page_switch_youtube_default", android.support.design.a.b_2.g());
        DEFAULTS.put("home_page_switch_recommend_app_default", false);
        DEFAULTS.put("home_page_switch_most_visited", true);
        DEFAULTS.put("push_delay_one_day", false);
        DEFAULTS.put("home_theme_christmas_enable", false);
        DEFAULTS.put("home_page_switch_video_msg", false);
    }

    /**
     * On refresh each field is reassigned as a whole, so a caller holding an earlier array keeps
     * reading the earlier values.
     */
    private RuleGroup[] extraWebViewHeaders;
    private FixWebViewTitle[] fixWebViewTitles;
    private String[] hideUrls;
    private String[] fullscreenDomains;
    private String[] adBlockWhiteList;
    private AdBlockRuleSet spiderRules;

    public RemoteConfig() {
        try {
            // Any exception from this setup or from the first parse is caught at the end of the
            // constructor, leaving later fields null. getInstance still stores the instance, so a
            // failed setup is not retried.
            remoteConfig = FirebaseApp.getInstance().a(com.google.firebase.remoteconfig.c.class).a("firebase");
            remoteConfig.a(DEFAULTS);
            com.google.firebase.remoteconfig.b_2.a_2 settingsBuilder = new com.google.firebase.remoteconfig.b_2.a_2();
            settingsBuilder.a(false);
            remoteConfig.a(settingsBuilder.a());

            // Parsed before the request starts, so the getters have values right after
            // construction.
            extraWebViewHeaders = JSON.parseObject(remoteConfig.c("extra_webview_headers"), RuleGroup[].class);
            fixWebViewTitles = JSON.parseObject(remoteConfig.c("fix_webview_titles"), FixWebViewTitle[].class);
            hideUrls = JSON.parseObject(remoteConfig.c("hide_urls"), String[].class);
            spiderRules = JSON.parseObject(remoteConfig.c("js_video_spider_rules"), AdBlockRuleSet.class);
            fullscreenDomains = JSON.parseObject(remoteConfig.c("force_fullscreen_domains"), String[].class);
            // Example: "a,b" yields {"a","b"}, and an empty string yields one empty element.
            adBlockWhiteList = remoteConfig.c("ad_block_white_list").split(",");

            // Fetch with a one hour cache; on success activate and re-parse the values off the main thread
            remoteConfig.a(3600L).a(new com.google.android.gms.tasks.c<Void>() {
                @Override
                public void a(g<Void> task) {
                    if (task.e()) {
                        BrowserApp.a(new Runnable() {
                            @Override
                            public void run() {
                                // One try covers the whole refresh: if a parse throws midway, the
                                // fields assigned before it hold new values and the rest keep old
                                // ones.
                                try {
                                    remoteConfig.a();
                                    extraWebViewHeaders = JSON.parseObject(remoteConfig.c("extra_webview_headers"), RuleGroup[].class);
                                    fixWebViewTitles = JSON.parseObject(remoteConfig.c("fix_webview_titles"), FixWebViewTitle[].class);
                                    hideUrls = JSON.parseObject(remoteConfig.c("hide_urls"), String[].class);
                                    spiderRules = JSON.parseObject(remoteConfig.c("js_video_spider_rules"), AdBlockRuleSet.class);
                                    fullscreenDomains = JSON.parseObject(remoteConfig.c("force_fullscreen_domains"), String[].class);
                                    adBlockWhiteList = remoteConfig.c("ad_block_white_list").split(",");
                                    // Logging only; nothing below changes state.
                                    LogUtil.logInfoFormat("web header=%s", remoteConfig.c("extra_webview_headers"));
                                    LogUtil.logInfoFormat("fix title=%s", remoteConfig.c("fix_webview_titles"));
                                    LogUtil.logInfoFormat("hide url=%s", remoteConfig.c("hide_urls"));
                                    LogUtil.logInfoFormat("force full screen=%s", remoteConfig.c("force_fullscreen_domains"));
                                    LogUtil.logInfoFormat("ad block white list=%s", remoteConfig.c("ad_block_white_list"));
                                    LogUtil.logInfo("home page switch news=" + remoteConfig.c("home_page_switch_news"));
                                    LogUtil.logInfo("home page switch games=" + remoteConfig.c("home_page_switch_games"));
                                    LogUtil.logInfo("home page switch youtube=" + remoteConfig.c("home_page_switch_youtube"));
                                    LogUtil.logInfo("home page switch recommend app=" + remoteConfig.c("home_page_switch_recommend_app"));
                                    LogUtil.logInfo("home page recommend app data=" + remoteConfig.c("home_page_recommend_app_data"));
                                    LogUtil.logInfo("home page news ad =" + remoteConfig.c("home_page_news_ad"));
                                    LogUtil.logInfo("news detail ad=" + remoteConfig.c("news_detail_banner_ad"));
                                    LogUtil.logInfo("news source index=" + remoteConfig.b("news_source_index_ext"));
                                    LogUtil.logInfo("download list ad=" + remoteConfig.c("download_list_ad"));
                                    LogUtil.logInfo("home theme christmas enable=" + remoteConfig.c("home_theme_christmas_enable"));
                                    LogUtil.logInfo("home page switch video msg=" + remoteConfig.c("home_page_switch_video_msg"));
                                    LogUtil.logInfo("fetch success");
                                } catch (Exception e) {
                                    LogUtil.logThrowable(e);
                                }
                            }
                        });
                    } else {
                        // The values parsed at construction stay in place.
                        LogUtil.logInfo("fetch failed");
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    public static RemoteConfig getInstance() {
        // The first call runs the Firebase setup and JSON parsing on the calling thread.
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the remote object directly instead of a cached field. Any exception, including one
     * from a null remoteConfig after a failed setup, returns false.
     */
    public boolean getBoolean(String key) {
        try {
            return remoteConfig.a(key);
        } catch (Exception e) {
            LogUtil.logInfo("get remote boolean error");
            LogUtil.logThrowable(e);
            return false;
        }
    }

    /**
     * Null if construction threw before the split.
     */
    public String[] getAdBlockWhiteList() {
        return adBlockWhiteList;
    }

    public String getString(String key) {
        try {
            // Reads the remote object directly and returns an empty string on any exception.
            return remoteConfig.c(key);
        } catch (Exception e) {
            LogUtil.logInfo("get remote string error");
            LogUtil.logThrowable(e);
            return "";
        }
    }

    public FixWebViewTitle[] getFixWebViewTitles() {
        return fixWebViewTitles;
    }

    public AdBlockRuleSet getSpiderRules() {
        return spiderRules;
    }

    /**
     * Each pattern is compiled on every call and must match the whole URL (matches, not find),
     * hence the leading and trailing .* in the defaults. A null list, a null url or a bad pattern
     * throws, is logged and gives false; a bad pattern also stops the patterns after it from being
     * tried.
     */
    public boolean matchesFullscreenDomain(String url) {
        try {
            for (String s : fullscreenDomains) {
                if (Pattern.compile(s).matcher(url).matches()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
        return false;
    }

    public RuleGroup[] getExtraWebViewHeaders() {
        return extraWebViewHeaders;
    }

}
