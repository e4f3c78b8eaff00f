/*
 * About screen with a back button, a fixed version label and four clickable items. The text item
 * and the ICP item both open IcpActivity. The user-agreement item and the privacy item open
 * PrivacyActivity.showRule with codes 1 and 0.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quamedex.spzhwwp.kbdwry.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import jzfd.spzhwwp.kbdwry.R;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(com.quamedex.spzhwwp.kbdwry.R.id.version)
    TextView version;
    @BindView(com.quamedex.spzhwwp.kbdwry.R.id.tv)
    TextView tv;

    @Override
    protected int getContentViewId() {
        return com.quamedex.spzhwwp.kbdwry.R.layout.activity_about;
    }

    @Override
    protected void init() {
        topBar.setTitle("关于我们").setTextColor(Color.BLACK);
        // The back image button reuses the top_bar_right_image id and simply finishes the
        // activity.
        topBar.addLeftImageButton(com.quamedex.spzhwwp.kbdwry.R.mipmap.feed_black_back,
                com.quamedex.spzhwwp.kbdwry.R.id.top_bar_right_image).setOnClickListener(v -> {
            finish();
        });

        // The version text is hard-coded here, not read from the package info.
        version.setText("V2.0.3");
    }

    @OnClick({com.quamedex.spzhwwp.kbdwry.R.id.tv, com.quamedex.spzhwwp.kbdwry.R.id.qib_user,
            com.quamedex.spzhwwp.kbdwry.R.id.qib_private, com.quamedex.spzhwwp.kbdwry.R.id.tv_icp})
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same case, so either item opens the ICP page.
            case com.quamedex.spzhwwp.kbdwry.R.id.tv_icp:
            case com.quamedex.spzhwwp.kbdwry.R.id.tv:
                startActivity(new Intent(mContext, IcpActivity.class));
                break;
            case com.quamedex.spzhwwp.kbdwry.R.id.qib_user:
                // PrivacyActivity.showRule decides what each code means; 1 is the one passed for
                // the user item.
                PrivacyActivity.showRule(mActivity, 1);
                break;
            case com.quamedex.spzhwwp.kbdwry.R.id.qib_private:
                PrivacyActivity.showRule(mActivity, 0);
                break;
        }
    }
}
