package com.quamedex.spzhwwp.kbdwry.ad;

import android.app.Activity;

/**
 * Stand-in for the ad network's loader: ads are not rebuilt, so nothing is loaded.
 */
public class AdManager {
    /**
     * A single shared instance for the whole process.
     */
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public AdManager setActivity(Activity activity) {
        return this;
    }

    public void loadFullVideoAd(boolean show) {
    }
}
