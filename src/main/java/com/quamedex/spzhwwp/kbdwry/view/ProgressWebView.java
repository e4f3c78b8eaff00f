/*
 * A WebView with an 8-pixel-high horizontal ProgressBar added as its child and kept in step with
 * page loading. Every chrome client set on it is wrapped, so each progress update drives the bar
 * first and is then passed on to that client.
 */
package com.quamedex.spzhwwp.kbdwry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar on top while a page loads. Links open inside it.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar mProgressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // Uses the WebView's absolute layout params, which pin the bar at 0,0 across the full
        // width.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again as soon as a new load reports less.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                client.onProgressChanged(view, newProgress);
            }
        });
    }
}
