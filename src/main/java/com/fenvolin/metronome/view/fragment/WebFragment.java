/*
 * Displays a web page whose title and address arrive as a serialized WebViewBean in the arguments
 * set by newInstance. initView configures the WebView, attaches a chrome client that drives the
 * progress bar and a view client that keeps navigation inside the same WebView, then loads the
 * address; with no bean nothing is configured or loaded. onDestroy tears the WebView down.
 */
package com.fenvolin.metronome.view.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.bean.WebViewBean;
import com.fenvolin.metronome.util.LogUtil;
import com.fenvolin.metronome.weight.BaseProgress;

public class WebFragment extends BaseFragment {

    @BindView(R.id.webViewProgress)
    BaseProgress webProgress;
    @BindView(R.id.webView)
    WebView webView;
    private WebViewBean webViewBean;

    public static WebFragment newInstance(WebViewBean bean) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        // The key "BEAN" must match the one read back in initView.
        bundle.putSerializable("BEAN", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void initView(View view) {
        // If the fragment is created without arguments, getArguments() returns null and this line
        // throws.
        webViewBean = (WebViewBean) getArguments().getSerializable("BEAN");
        if (webViewBean != null) {
            getWeightToolbar().setTitle(webViewBean.getTitle());
            // 5.0之后支持允许webcontent中支持http或https
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets a secure page load some insecure subresources; the
                // setting exists only from API 21, hence the version check.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            LogUtil.i("WebFragment loadUrl: " + webViewBean.getUrl());

            //把网页设置为自适应屏幕大小:
            //设置这个属性可以调整当前网页是否完全显示(true为显示)

            WebSettings webSetting = webView.getSettings();
            // Together with overview mode below, the wide viewport lets the page lay out at its
            // own width and then zoom out to fit the screen.
            webSetting.setUseWideViewPort(true);
            //自适应屏幕
            webSetting.setLoadWithOverviewMode(true);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is checked for null because page callbacks can still arrive after
                    // the binding has cleared this field.
                    if (webProgress != null) {
                        webProgress.setProgress(newProgress);
                    }

                    // At 100 the bar hides; onPageStarted shows it again for the next page.
                    if (newProgress == 100 && webProgress != null) {
                        webProgress.setVisibility(View.GONE);//隐藏进度条
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                //点击网页里面的链接还是在当前的webView里跳转
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true tells the WebView the app handled the link itself, so
                    // addresses ending in .apk are dropped without loading anything.
                    if (!url.endsWith(".apk")) webView.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (webProgress != null) webProgress.setVisibility(View.VISIBLE);//显示进度条
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling the handler stops the load on any certificate error instead of
                    // proceeding.
                    handler.cancel(); //证书无效时不加载
                }
            });
            webView.loadUrl(webViewBean.getUrl());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Child views are removed, then destroy releases the WebView; it must not be used
            // after this.
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void onFirstLoadData() {

    }


}
