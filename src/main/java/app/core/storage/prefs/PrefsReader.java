package app.core.storage.prefs;

import com.plus.utils.SPUtils;

/**
 * Reads the app's one preferences store (SPUtils, the "<package>_api" file), default first.
 */
public class PrefsReader {

    public static boolean getBoolean(boolean defValue, String key) {
        return SPUtils.getBoolean(key, defValue);
    }
}
