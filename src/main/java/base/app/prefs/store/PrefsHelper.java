package base.app.prefs.store;

import app.core.storage.prefs.PrefsReader;

/**
 * The same read as PrefsReader.getBoolean, on the same preferences store.
 */
public class PrefsHelper {

    public static boolean getBoolean(boolean defValue, String key) {
        return PrefsReader.getBoolean(defValue, key);
    }
}
