package com.quamedex.spzhwwp.kbdwry.ad;

import android.widget.FrameLayout;

import com.quamedex.spzhwwp.kbdwry.base.BaseActivity;

/**
 * Ad hooks of a screen. The ad network is a plain stand-in: a video ad closes at once, and banners
 * leave their frame empty.
 */
public abstract class AdActivity extends BaseActivity {

    /**
     * adCloseCallBack runs at once, so the screen goes on straight away.
     */
    protected void showVideoAd() {
        adCloseCallBack();
    }

    /**
     * Called once the video ad has closed; screens start their work here.
     */
    protected void adCloseCallBack() {
    }

    /**
     * bannerView is left as it is.
     */
    protected void showSecondPage_OneBanner(FrameLayout bannerView) {
    }

    protected void showSecondPageAd_TwoBanner(FrameLayout bannerView, FrameLayout bannerView2) {
    }
}
