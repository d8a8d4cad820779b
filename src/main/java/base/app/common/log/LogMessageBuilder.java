package base.app.common.log;

import app.core.storage.prefs.PrefsReader;

/**
 * Preference read under another name: the stored boolean for key, or defValue when unset.
 */
public class LogMessageBuilder {

    public static boolean matches(boolean defValue, String key) {
        return PrefsReader.getBoolean(defValue, key);
    }
}
