/*
 * Shows the VIP introduction page by loading its web address in a WebView under a fixed title.
 */
package com.elmefen.gamebox.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.network.HttpUrl;

/**
 * VIP 介绍页（welcome/vip）
 */
public class IntroductionVIPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_vip);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title, R.id.tv_back, "VIP介绍");
        WebView webView = findViewById(R.id.wv_vip_intro);
        // Setting a WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpUrl.vip_intro);
    }
}
