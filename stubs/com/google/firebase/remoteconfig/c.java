// Stand-in for Firebase Remote Config's component (RemoteConfigComponent; not served by any registry),
// under the shortened name config/RemoteConfig uses: one config instance per namespace.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class c {

    private final Map<String, a_2> configs = new HashMap<>();

    /**
     * The config of a namespace (get), created on first use.
     */
    public synchronized a_2 a(String namespace) {
        a_2 config = configs.get(namespace);
        if (config == null) {
            config = new a_2();
            configs.put(namespace, config);
        }
        return config;
    }
}
