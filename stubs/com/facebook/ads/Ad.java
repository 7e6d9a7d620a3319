// Stand-in for the Meta Audience Network SDK (no registry here serves it): only what the app calls.
package com.facebook.ads;

public interface Ad {
    void destroy();

    /** The load configuration, its own builder. */
    class LoadAdConfig {
        AdListener adListener;

        public LoadAdConfig withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
