package com.quamedex.spzhwwp.kbdwry.ad;

import android.widget.FrameLayout;

import com.quamedex.spzhwwp.kbdwry.base.BaseFragment;

/**
 * Ad hooks of a tab. The ad network is a plain stand-in: a video ad closes at once, and feeds leave
 * their frame empty.
 */
public abstract class AdFragment extends BaseFragment {

    /**
     * feedView is left as it is.
     */
    protected void showFeedAd(FrameLayout feedView) {
    }

    /**
     * fragmentAdClose runs at once, so the tapped action starts without delay.
     */
    protected void showVideoAd() {
        fragmentAdClose();
    }

    /**
     * Called once the video ad has closed; tabs start the tapped action here.
     */
    protected void fragmentAdClose() {
    }
}
