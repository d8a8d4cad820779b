// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings and its Builder; not
// served by any registry), under the shortened names config/RemoteConfig uses.
package com.google.firebase.remoteconfig;

public class b_2 {

    final boolean developerMode;

    b_2(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /**
     * Builder.
     */
    public static class a_2 {
        private boolean developerMode;

        /**
         * setDeveloperModeEnabled.
         */
        public a_2 a(boolean enabled) {
            developerMode = enabled;
            return this;
        }

        /**
         * build.
         */
        public b_2 a() {
            return new b_2(developerMode);
        }
    }
}
