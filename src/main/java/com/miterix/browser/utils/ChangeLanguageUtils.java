/*
 * Maps the app's saved language name to a Locale and applies it to resources. getSupportLanguages
 * builds the fixed table of language code, optional country and display names. getLocalByLanguage
 * and getLocale turn a stored name into a Locale with an English fallback, while
 * getDefaultLanguageName goes the other way and picks a name for a device Locale. updateLanguage
 * pushes the chosen locale into a context's resources, whereas wrapContext returns a new context
 * configured for it and also sets the process default locale list.
 */
package com.miterix.browser.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.miterix.browser.bean.LanguageItem;
import com.miterix.browser.config.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 国际化相关处理类
 */

public class ChangeLanguageUtils {

    /**
     * 支持的语言列表
     */
    public static List<LanguageItem> getSupportLanguages() {
        // A new list is built on every call. Order matters: getDefaultLanguageName keeps the last
        // language-only match, and getLocalByLanguage takes the first name match, so names must
        // differ (the Brazilian "pt" entry says so in its name). "iw" and "in"
        // are the codes Java's Locale.getLanguage reports for Hebrew and Indonesian, which is why
        // they are used as the keys.
        List<LanguageItem> languageItems = new ArrayList<>();
        // Three-argument entries pass no country code, and four-argument entries pass one as their
        // second argument; only an entry with a non-empty country can end the search in
        // getDefaultLanguageName early.
        languageItems.add(new LanguageItem("en", "English", "\u82f1\u8bed"));
        languageItems.add(new LanguageItem("fr", "fran\u00e7ais", "\u6cd5\u8bed"));
        languageItems.add(new LanguageItem("ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "\u963f\u62c9\u4f2f\u8bed"));
        languageItems.add(new LanguageItem("am", "ET", "\u12a0\u121b\u122d\u129b", "\u963f\u59c6\u54c8\u62c9\u8bed"));
        languageItems.add(new LanguageItem("gu", "IN", "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0", "\u53e4\u5409\u62c9\u7279\u8bed"));
        languageItems.add(new LanguageItem("km", "KH", "\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a", "\u9ad8\u68c9\u8bed"));
        languageItems.add(new LanguageItem("iw", "\u05e2\u05d1\u05e8\u05d9\u05ea", "\u5e0c\u4f2f\u6765\u8bed"));
        languageItems.add(new LanguageItem("es", "US", "Espa\u00f1ol", "\u897f\u73ed\u7259\u8bed"));
        languageItems.add(new LanguageItem("ur", "PK", "\u0627\u0631\u062f\u0648", "\u4e4c\u5c14\u90fd\u8bed"));
        languageItems.add(new LanguageItem("in", "Bahasa Indonesia", "\u5370\u5c3c\u8bed"));
        languageItems.add(new LanguageItem("ru", "\u0440\u0443\u0441\u0441\u043a\u0438\u0439", "\u4fc4\u8bed"));
        languageItems.add(new LanguageItem("pt", "PT", "Portugu\u00eas", "\u8461\u8404\u7259\u8bed"));
        languageItems.add(new LanguageItem("mr", "IN", "\u092e\u0930\u093e\u0920\u0940", "\u9a6c\u62c9\u5730\u8bed"));
        languageItems.add(new LanguageItem("tr", "T\u00fcrk\u00e7e", "\u571f\u8033\u5176\u8bed"));
        languageItems.add(new LanguageItem("lo", "LA", "\u0e9e\u0eb2\u0eaa\u0eb2\u0ea5\u0eb2\u0ea7", "\u8001\u631d\u8bed"));
        languageItems.add(new LanguageItem("tl", "Wikang Tagalog", "\u83f2\u5f8b\u5bbe\u4ed6\u52a0\u7984\u8bed"));
        languageItems.add(new LanguageItem("vi", "Ti\u1ebfng Vi\u1ec7t", "\u8d8a\u5357\u8bed"));
        languageItems.add(new LanguageItem("my", "ZG", "\u1017\u1019\u102c\u1005\u102c", "\u7f05\u7538\u8bed"));
        languageItems.add(new LanguageItem("ta", "IN", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "\u6cf0\u7c73\u5c14\u8bed"));
        languageItems.add(new LanguageItem("si", "LK", "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd", "\u50e7\u4f3d\u7f57\u8bed"));
        languageItems.add(new LanguageItem("bn", "BD", "\u09ac\u09be\u0982\u09b2\u09be", "\u5b5f\u52a0\u62c9\u8bed"));
        languageItems.add(new LanguageItem("fa", "\u0641\u0627\u0631\u0633\u06cc", "\u6ce2\u65af\u8bed"));
        languageItems.add(new LanguageItem("hi", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u5370\u5730\u8bed"));
        languageItems.add(new LanguageItem("ms", "MY", "Melayu", "\u9a6c\u6765\u8bed"));
        languageItems.add(new LanguageItem("uk", "UA", "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "\u4e4c\u514b\u5170\u6587"));
        languageItems.add(new LanguageItem("pt", "BR", "Portugu\u00eas (Brasil)", "\u62c9\u4e01\u8461\u8bed"));
        languageItems.add(new LanguageItem("ti", "ET", "\u1275\u130d\u122d\u129b", "\u63d0\u683c\u96f7\u8bed"));
        languageItems.add(new LanguageItem("th", "TH", "\u0e44\u0e17\u0e22", "\u6cf0\u8bed"));
        languageItems.add(new LanguageItem("sw", "Kiswahili", "\u65af\u74e6\u897f\u91cc\u8bed"));
        languageItems.add(new LanguageItem("te", "IN", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u6cf0\u5362\u56fa\u8bed"));
        languageItems.add(new LanguageItem("kn", "IN", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1", "\u5361\u7eb3\u8fbe\u8bed"));
        languageItems.add(new LanguageItem("pa", "IN", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40", "\u65c1\u906e\u666e\u8bed"));
        languageItems.add(new LanguageItem("om", "ET", "Afaan Oromoo", "\u5965\u7f57\u83ab\u8bed"));
        languageItems.add(new LanguageItem("ne", "NP", "\u0928\u0947\u092a\u093e\u0932\u0940", "\u5c3c\u6cca\u5c14\u8bed"));
        languageItems.add(new LanguageItem("zh", "TW", "\u7e41\u9ad4\u4e2d\u6587", ""));//中文繁體
        languageItems.add(new LanguageItem("zh", "CN", "\u7b80\u4f53\u4e2d\u6587", ""));//简体中文
        return languageItems;
    }

    /**
     * 根据语言名称获取Locale
     */
    public static Locale getLocalByLanguage(String name) {
        Locale locale = null;
        try {
            List<LanguageItem> languageItems = getSupportLanguages();
            for (LanguageItem item : languageItems) {
                // Names are compared exactly and case-sensitively. A null or unknown name matches
                // nothing and the method returns null, and any exception thrown while searching is
                // printed and also yields null.
                if (item.name.equals(name)) {
                    // The Locale is built from the item's language and country fields, so the two
                    // pt entries give different locales even though they share a language code.
                    locale = new Locale(item.lang, item.country);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }

    /**
     * 获取当前应用Locale
     */
    public static Locale getLocale() {
        String langName = AppSettings.getLanguageName();
        Locale local = getLocalByLanguage(langName);
        if (local != null) {
            return local;
        }
        // A saved name that getLocalByLanguage cannot match falls back to Locale.ENGLISH, so
        // getLocale never returns null.
        return Locale.ENGLISH;
    }

    /**
     * 获取默认语言名称
     */
    public static String getDefaultLanguageName(Locale locale) {
        // English is returned when nothing in the table matches, and also when locale is null,
        // because the resulting exception is caught below.
        String name = "English";
        try {
            String country = locale.getCountry();
            String lang = locale.getLanguage();
            List<LanguageItem> languageItems = getSupportLanguages();

            for (int i = 0; i < languageItems.size(); i++) {
                LanguageItem item = languageItems.get(i);
                String lang2 = item.lang;
                String country2 = item.country;
                String name2 = item.name;
                // Trace for pt_BR: the pt/PT entry matches language only, so name becomes its name
                // and the loop goes on. The pt/BR entry then matches the country too and breaks.
                // For zh_HK neither zh entry matches the country, so the last language match, the
                // zh/CN entry, wins.
                if (lang2.equals(lang)) {
                    // An entry with an empty country can never end the loop, so a later entry with
                    // the same language can still replace its name.
                    if (!TextUtils.isEmpty(country2) && country2.equals(country)) {
                        name = name2;
                        break;
                    }
                    name = name2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 更新用户选择语言
     */
    public static void updateLanguage(Context c) {
        // The current Configuration gets the chosen locale and is applied back with
        // updateConfiguration along with the display metrics. Later lookups through these
        // resources then use that locale.
        Configuration configuration = c.getResources().getConfiguration();
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        Locale locale = getLocale();
        configuration.setLocale(locale);
        c.getResources().updateConfiguration(configuration, dm);
    }

    /**
     * LocaleList and setLocales need API 24; TargetApi only tells lint so, so callers must keep
     * this method to devices at that level or above.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Context wrapContext(Context context) {
        Locale locale = getLocale();
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        // Setting the default LocaleList changes the locale list the whole process uses by
        // default, not just the returned context.
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        // Only the returned context carries the new configuration, so callers must use it in place
        // of the one passed in for the locale to apply.
        return context.createConfigurationContext(configuration);
    }
}
