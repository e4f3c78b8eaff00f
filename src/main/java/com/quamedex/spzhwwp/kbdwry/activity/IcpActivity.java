/*
 * Shows a web page, whose address comes from the icp_url string resource, in a ProgressWebView
 * under a titled top bar. init applies WebView settings through authorization and then loads the
 * page. The top-bar back button and doOnBackPressed step back through the page history before
 * closing the screen.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.graphics.Color;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.quamedex.spzhwwp.kbdwry.App;
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity;
import com.quamedex.spzhwwp.kbdwry.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import jzfd.spzhwwp.kbdwry.R;

public class IcpActivity extends AdActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(com.quamedex.spzhwwp.kbdwry.R.id.webView)
    ProgressWebView webView;

    private WebSettings webSettings;

    @Override
    protected int getContentViewId() {
        return com.quamedex.spzhwwp.kbdwry.R.layout.activity_icp;
    }

    @Override
    protected void init() {
        // The top-bar button goes through doOnBackPressed, so it shares the history-first
        // handling.
        topBar.addLeftImageButton(com.quamedex.spzhwwp.kbdwry.R.mipmap.feed_black_back,
                        com.quamedex.spzhwwp.kbdwry.R.id.top_bar_right_image)
                .setOnClickListener(v -> {
                    doOnBackPressed();
                });

        // enableSlowWholeDocumentDraw exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        topBar.setTitle("ICP/IP地址/域名信息备案管理系统").setTextColor(Color.BLACK);

        // Must be assigned before authorization(), which reads this field.
        this.webSettings = webView.getSettings();
        authorization();

        // Set before loadUrl, so the first load already has a chrome client.
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(App.getContext().getString(com.quamedex.spzhwwp.kbdwry.R.string.icp_url));
    }

    @Override
    protected void doOnBackPressed() {
        // The null check covers calls after the binding has cleared the field. goBack runs only
        // when there is history. For example, after one followed link, the first back returns to
        // the start page and the second finishes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void authorization() {
        // 设置数据的默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // This replaces the whole default user-agent string instead of appending to it.
        webSettings.setUserAgentString("User-Agent:Android");
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置是否允许window.open使用JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 启用DOM Storage
        webSettings.setDomStorageEnabled(true);
        // 启用数据库存储
        webSettings.setDatabaseEnabled(true);
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
        //是否允许访问文件
        webSettings.setAllowFileAccess(true);
        //是否保存密码
        webSettings.setSavePassword(true);
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //显示内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        //调整到适合webView大小，不至于出现缩放滚动状况，还是用于有不兼容网页出现
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持页面的viewport设置
        webSettings.setUseWideViewPort(true);
    }
}
