/*
 * Shows an article page in a WebView, opened through startSelf with the page address in the "url"
 * extra. The custom WebViewClient lets http and https links load inside the WebView. It takes
 * every other scheme away from the WebView: tel links open the dialer and mqq or mqqapi links go
 * to ACTION_VIEW. Any other non-http link is dropped.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmefen.gamebox.R;

/**
 * 资讯详情页面
 */

public class MessageDetailsActivity extends BaseActivity {
    private WebView webView;
    private TextView navigation_title;
    private ImageView tv_back;
    private String url;

    /**
     * Packs the address under the "url" key that onCreate reads back.
     */
    public static void startSelf(Context context, String url) {
        Intent intent = new Intent(context, MessageDetailsActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        // Read before initView, because initView passes it straight to loadUrl.
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        webView = findViewById(R.id.message_webview);
        webView.setWebViewClient(new WebViewClient() {

            // These two callbacks only call super.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Non-http schemes are handed to external apps instead of the WebView
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // Starting the intent is wrapped in try/catch, so a device with no matching
                    // app prints the error instead of crashing.
                    if (url.startsWith("tel:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // mqq and mqqapi links are handed to whatever app handles ACTION_VIEW for
                    // them.
                    if (url.startsWith("mqq:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (url.startsWith("mqqapi:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning true stops the WebView from loading the link. A non-http scheme
                    // that matches none of these checks, such as mailto:, is silently dropped.
                    return true;
                }
                // Returning false lets the WebView load the http or https page itself.
                return false;
            }
        });

        webView.loadUrl(url);

        navigation_title = findViewById(R.id.navigation_title);
        navigation_title.setText("资讯详情");

        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
