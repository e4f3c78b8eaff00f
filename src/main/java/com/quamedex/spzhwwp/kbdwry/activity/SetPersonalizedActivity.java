/*
 * Shows one switch bound to the boolean "personalized" in the "ad_setting" preferences file. Each
 * flip is written at once, so the choice outlasts the screen. The public constants let other code
 * read the same setting.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.base.BaseActivity;
import com.quamedex.spzhwwp.kbdwry.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * One switch for personalised ads, kept between visits.
 */
public class SetPersonalizedActivity extends BaseActivity {
    public static final String PREFERENCES = "ad_setting";
    public static final String KEY_PERSONALIZED = "personalized";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_set_personalized;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("个性化广告").setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.feed_black_back, R.id.top_bar_right_image).setOnClickListener(v -> finish());

        SharedPreferencesUtils preferences = new SharedPreferencesUtils(this, PREFERENCES);
        CompoundButton personalized = findViewById(R.id.switch_personalized);
        // With nothing saved yet, the switch starts checked, so personalised ads count as on until
        // the user turns them off.
        personalized.setChecked(preferences.getValue(KEY_PERSONALIZED, true));
        personalized.setOnCheckedChangeListener((button, checked) -> preferences.putValue(KEY_PERSONALIZED, checked));
    }
}
