/*
 * Opens the sign-in page in a WebView inside the app. initView builds a signed URL for the current
 * user before onCreate loads it. The time is formatted as a 14-digit yyyyMMddHHmmss string, and an
 * MD5 sign is computed over the username, app key, that time and a fixed trailing segment.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.network.HttpUrl;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.Md5Util;
import com.elmefen.gamebox.util.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QianDaoActivity extends BaseActivity {

    private WebView wv;
    private String url;

    /**
     * Convenience launcher. No extras are passed, because the URL is built entirely from
     * MyApplication state.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, QianDaoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);

        ImmersionBar.with(this)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();
        initTitle(R.id.navigation_title, R.id.tv_back, "签到");

        wv = findViewById(R.id.wv_lottery);
        // Must run before loadUrl, since this is what assigns url.
        initView();
        wv.loadUrl(url);// 加载需要显示的网页
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
    }

    private void initView() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = format.format(new Date(System.currentTimeMillis())).trim();

        String base = HttpUrl.URL_RELEASE + "Qiandao/index?";
        String sign = Md5Util.md5("username=" + MyApplication.username + "&key=" + MyApplication.appkey + "&logintime=" + time + "&SIGN_SALT_PLACEHOLDER");
        // The query carries username, logintime, sign and appid. The app key itself is not in the
        // URL; it only enters the hashed input of sign.
        url = base + "username=" + MyApplication.username + "&logintime=" + time + "&sign=" + sign + "&appid=" + MyApplication.appId;
        LogUtils.e(url);
    }
}
