/*
 * Settings screen. Its five tappable rows all route through viewClick, which the binding class
 * attaches as a click listener. Each row either opens another activity or launches a system share
 * chooser. The layout comes from getLayoutId, and init has no setup of its own.
 */
package com.quamedex.spzhwwp.kbdwry.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.quamedex.spzhwwp.kbdwry.activity.AboutActivity;
import com.quamedex.spzhwwp.kbdwry.activity.FeedbackActivity;
import com.quamedex.spzhwwp.kbdwry.activity.PrivacyActivity;
import com.quamedex.spzhwwp.kbdwry.activity.SetPersonalizedActivity;
import com.quamedex.spzhwwp.kbdwry.ad.AdFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import jzfd.spzhwwp.kbdwry.R;

public class SetFragment extends AdFragment {


    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;


    @OnClick({com.quamedex.spzhwwp.kbdwry.R.id.qib_share, com.quamedex.spzhwwp.kbdwry.R.id.qib_ad_set, com.quamedex.spzhwwp.kbdwry.R.id.qib_feedback, com.quamedex.spzhwwp.kbdwry.R.id.qib_about,com.quamedex.spzhwwp.kbdwry.R.id.qib_private})
    public void viewClick(View view) {
        // Dispatches on the clicked view's id. An id that matches no case does nothing.
        switch (view.getId()) {
            case com.quamedex.spzhwwp.kbdwry.R.id.qib_feedback:
                startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;
            case com.quamedex.spzhwwp.kbdwry.R.id.qib_about:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case com.quamedex.spzhwwp.kbdwry.R.id.qib_share:
                // Builds the shared text from a fixed message with the localized app name inserted
                // into it.
                shareString(mActivity , "这么有趣的APP,赶快搜索" + mActivity.getString(com.quamedex.spzhwwp.kbdwry.R.string.app_name) + "来下载体验下吧!");
                break;
            case com.quamedex.spzhwwp.kbdwry.R.id.qib_ad_set:
                startActivity(new Intent(mActivity,SetPersonalizedActivity.class));
                break;
            case com.quamedex.spzhwwp.kbdwry.R.id.qib_private:
                PrivacyActivity.showRule(mActivity,0);
                break;

        }
    }

    /**
     * Wraps a plain-text ACTION_SEND intent in a chooser titled with the app name, so the user
     * picks the receiving app. The method is static and needs only a Context, so callers outside
     * this fragment can reuse it.
     */
    public static void shareString(Context activity, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
        // Without it, calls made with such a context would fail.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, activity.getString(com.quamedex.spzhwwp.kbdwry.R.string.app_name)));
    }

    @Override
    protected void init() {
    }
    @Override
    protected int getLayoutId() {
        return com.quamedex.spzhwwp.kbdwry.R.layout.fragment_set;
    }

}
