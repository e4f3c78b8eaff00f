/*
 * Shows either the privacy policy or the user terms in a web view, chosen by the integer extra
 * that showRule puts: 1 means the terms, any other value the policy. init asks the backend's
 * policy endpoint for the page, sending the channel id and the type as query parameters. On
 * OkHttp's worker thread the JSON reply is parsed into PolicyInfoModel. The UI thread then loads
 * its page URL, or shows the reply's message when its code is not the success code. A network
 * failure shows a fixed error tip instead.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.base.BaseActivity;
import com.quamedex.spzhwwp.kbdwry.entity.ApiConfig;
import com.quamedex.spzhwwp.kbdwry.entity.ChannelIdConfig;
import com.quamedex.spzhwwp.kbdwry.entity.PolicyInfoModel;
import com.quamedex.spzhwwp.kbdwry.entity.PolicyModel;
import com.quamedex.spzhwwp.kbdwry.util.RxHttpManager;
import com.quamedex.spzhwwp.kbdwry.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The privacy policy (type 0) or the user terms (type 1): the backend names the page for the app's
 * channel, and the page is shown.
 */
public class PrivacyActivity extends BaseActivity {
    /**
     * Intent extra key written by showRule and read back in init.
     */
    private static final String TYPE = "type";

    private QMUITopBarLayout topBar;
    private ProgressWebView webView;

    public static void showRule(Activity activity, int type) {
        activity.startActivity(new Intent(activity, PrivacyActivity.class).putExtra(TYPE, type));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void init() {
        // A missing extra reads as 0, which shows the privacy policy.
        int type = getIntent().getIntExtra(TYPE, 0);
        topBar = findViewById(R.id.topBar);
        topBar.setTitle(type == 1 ? "用户协议" : "隐私政策").setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.feed_black_back, R.id.top_bar_right_image).setOnClickListener(v -> finish());
        webView = findViewById(R.id.webView);

        HttpUrl url = HttpUrl.get(ApiConfig.baseUrl + ApiConfig.getPolicyInfo).newBuilder()
                .addQueryParameter("channelId", String.valueOf(ChannelIdConfig.getValue()))
                .addQueryParameter("type", String.valueOf(type))
                .build();
        RxHttpManager.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // OkHttp calls back off the UI thread, so the tip is posted to it.
                runOnUiThread(() -> showErrorTip(topBar, "网络错误，请稍后重试"));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read and parsed here on the callback thread; only the view work
                // below is posted to the UI thread.
                PolicyInfoModel model = new Gson().fromJson(response.body().string(), PolicyInfoModel.class);
                runOnUiThread(() -> {
                    if (model.getCode() == PolicyModel.SUCCESSCODE) {
                        webView.loadUrl(model.getObj().getPageUrl());
                    } else {
                        showErrorTip(topBar, model.getMsg());
                    }
                });
            }
        });
    }
}
