/*
 * A JzvdStd player that tells an optional listener about each startVideo call, after the player's
 * own start logic has run.
 */
package com.quamedex.spzhwwp.kbdwry.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * A JzvdStd that tells its listener when a video starts playing.
 */
public class CustomJzvdStd extends JzvdStd {

    public interface IVideoStatus {
        void onStartVideo();
    }

    private IVideoStatus mVideoStatus;

    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoStatusListener(IVideoStatus videoStatus) {
        mVideoStatus = videoStatus;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // Without a listener the player behaves exactly like the base class.
        if (mVideoStatus != null) mVideoStatus.onStartVideo();
    }
}
