/*
 * Full-screen browser screen: builds a WebView in code, enables JavaScript and wide-viewport
 * scaling, keeps link clicks inside the same view and refuses pages whose certificate fails. Back
 * steps through the page history before closing, and onDestroy destroys the WebView.
 */
package com.fenvolin.metronome.view;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolin.metronome.util.LogUtil;

/**
 * Shows the page of the "url" extra in a full-screen WebView. Back goes back in the page history
 * first, then closes the screen.
 */
public class WebVesActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        WebSettings webSetting = webView.getSettings();
        // 5.0之后支持允许webcontent中支持http或https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure content instead of blocking
            // all of it.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setJavaScriptEnabled(true);
        //自适应屏幕
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            //点击网页里面的链接还是在当前的webView里跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every link means this method alone decides: links ending in
                // .apk are neither loaded here nor passed elsewhere.
                if (!url.endsWith(".apk")) view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); //证书无效时不加载
            }
        });

        String url = getIntent().getStringExtra("url");
        LogUtil.i("WebVesActivity loadUrl: " + url);
        // Without a url extra the page simply stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }
}
