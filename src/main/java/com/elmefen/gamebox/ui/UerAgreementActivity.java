/*
 * Displays a screen with a fixed title, a back icon that closes it, and a WebView that loads
 * HttpUrl.agreement_url.
 */
package com.elmefen.gamebox.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.network.HttpUrl;

/***
 *
 *  用户协议
 */
public class UerAgreementActivity  extends  BaseActivity{

 private   WebView webView ;

 private ImageView imageView;
 private TextView navigation_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uer_agreement);
        ImmersionBar.with(UerAgreementActivity.this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        navigation_title = findViewById(R.id.agree_navigation_title);
        navigation_title.setText("用户协议");
        imageView = findViewById(R.id.tv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
         webView = findViewById(R.id.wv_useragreement_navigation);
        // The page is loaded once in onCreate, and no WebView settings are changed before loading
        // it.
        webView.loadUrl(HttpUrl.agreement_url);
    }
}
