/*
 * Maps home-page section types, given as numeric codes in string form, to stored on/off switches
 * and reads them back. saveSwitch writes the user's choice under a per-type SPUtils key.
 * isDialEnabled reads the same key and falls back to a RemoteConfig default when nothing is
 * stored, so the keys in both methods must stay matched. isRecommendEnabled depends only on remote
 * configuration.
 */
package com.miterix.browser.activity.home.speeddial;

import android.text.TextUtils;

import com.miterix.browser.config.RemoteConfig;
import com.plus.utils.SPUtils;

public class SpeedDialPrefs {
    /**
     * Types outside the five listed codes are ignored, and nothing is stored for them.
     */
    public static void saveSwitch(String type, boolean checked) {
        if (type.equals(String.valueOf(10002))) {
            SPUtils.put("home_switch_news", Boolean.valueOf(checked));
        } else if (type.equals(String.valueOf(10009))) {
            SPUtils.put("home_switch_youtube", Boolean.valueOf(checked));
        } else if (type.equals(String.valueOf(10004))) {
            SPUtils.put("home_switch_game", Boolean.valueOf(checked));
        } else if (type.equals(String.valueOf(10006))) {
            SPUtils.put("home_switch_most_visited", Boolean.valueOf(checked));
        } else if (type.equals(String.valueOf(10010))) {
            SPUtils.put("home_switch_recommend_app", Boolean.valueOf(checked));
        }
    }

    public static boolean isRecommendEnabled() {
        // Both must hold: the remote switch is on and the recommended-app data string is not
        // empty.
        return RemoteConfig.getInstance().getBoolean("home_page_switch_recommend_app") && !TextUtils.isEmpty(RemoteConfig.getInstance().getString("home_page_recommend_app_data"));
    }

    public static boolean isDialEnabled(SpeedDialEntity.DialType dialType) {
        // Types without a switch of their own count as enabled.
        Boolean supported = Boolean.valueOf(true);
        if (dialType.dialType.equals(String.valueOf(10002))) {
            return SPUtils.getBoolean("home_switch_news", RemoteConfig.getInstance().getBoolean("home_page_switch_news_default"));
        } else if (dialType.dialType.equals(String.valueOf(10009))) {
            return SPUtils.getBoolean("home_switch_youtube", RemoteConfig.getInstance().getBoolean("home_page_switch_youtube_default"));
        } else if (dialType.dialType.equals(String.valueOf(10004))) {
            return SPUtils.getBoolean("home_switch_game", RemoteConfig.getInstance().getBoolean("home_page_switch_games_default"));
        } else {
            if (dialType.dialType.equals(String.valueOf(10006))) {
                // Example: with nothing saved under home_switch_most_visited, the result equals
                // the remote home_page_switch_most_visited value; once saveSwitch stores false for
                // this type, false is returned whatever the remote value.
                return SPUtils.getBoolean("home_switch_most_visited", RemoteConfig.getInstance().getBoolean("home_page_switch_most_visited"));
            }
            if (dialType.dialType.equals(String.valueOf(10010))) {
                return SPUtils.getBoolean("home_switch_recommend_app", RemoteConfig.getInstance().getBoolean("home_page_switch_recommend_app_default"));
            }
            return supported.booleanValue();
        }
    }
}
