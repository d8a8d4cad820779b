// Stand-in for Firebase's FirebaseApp (not served by any registry; the app has no Firebase project):
// the one app instance, handing out the Remote Config component that config/RemoteConfig asks for.
package com.google.firebase;

import com.google.firebase.remoteconfig.c;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private final Map<Class<?>, Object> components = new HashMap<>();

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    /**
     * The component of the given type (get). Only the Remote Config component exists.
     */
    public synchronized <T> T a(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            if (type != c.class) {
                throw new IllegalArgumentException("No Firebase component " + type.getName());
            }
            component = new c();
            components.put(type, component);
        }
        return type.cast(component);
    }
}
