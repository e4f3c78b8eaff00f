package com.quamedex.spzhwwp.kbdwry.ad;

import android.app.Activity;

/**
 * Stand-in for the ad network's loader: ads are not rebuilt, so nothing is loaded.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private Activity mActivity;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdManager setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public void loadFullVideoAd(boolean show) {
    }
}
