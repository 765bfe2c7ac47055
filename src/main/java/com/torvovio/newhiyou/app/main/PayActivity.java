/*
 * Hosts a payment web page loaded from the URL in the intent, with the same WebView setup, back
 * handling and pause/resume forwarding as the plain web screen. Two indicators, a bar and a
 * spinner, appear when each page starts loading and hide when it finishes. When a page whose URL
 * contains the text checked in onPageStarted starts to load, the screen closes itself. finish is
 * overridden to post a PayEvent on the default EventBus, so each finish call here notifies
 * subscribers: the close icon, back with no history, or the URL match.
 */
package com.torvovio.newhiyou.app.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseActivity;
import com.torvovio.newhiyou.app.widget.LollipopFixedWebView;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends the plain base activity; the engine callbacks near the end are overridden with empty
 * bodies.
 */
public class PayActivity extends BaseActivity {

    public Navigationbar navigationbar;
    public LollipopFixedWebView wvView;
    public ProgressBar pb;
    /**
     * Spinner shown alongside the bar while a page loads.
     */
    public ProgressBar pbcircle;
    public FrameLayout flLayout;

    public String originalUrl;
    /**
     * Order number taken from the second extra that startAct writes.
     */
    public String  orderId;
    /**
     * 是否是onPause，避免WebView重复调用onResume
     */
    public boolean isOnPause = true;

    @Override
    public int initLayout() {
        return R.layout.activity_pay_doky;
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }


    @Override
    public void initView() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        navigationbar = (Navigationbar) findViewById(R.id.navigation_header_container);
        // The second extra holds the order id here, under the same key the plain web screen uses
        // for its title.
        originalUrl = intent.getStringExtra("start_act_data");
        orderId = intent.getStringExtra("start_act_data_one");
        wvView = (LollipopFixedWebView) findViewById(R.id.wv_view);
        pb = (ProgressBar) findViewById(R.id.pb);
        pbcircle = (ProgressBar) findViewById(R.id.progressbar);
        flLayout = (FrameLayout) findViewById(R.id.fl_layout);
        WebSettings webSettings = wvView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // File-scheme URLs are blocked, while content-provider URLs are allowed below.
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        // Skips the HTTP cache, so each payment page load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        // Compatibility mode lets an HTTPS page load some HTTP subresources, as the platform
        // decides.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Listeners are attached before loadUrl, so the first page start shows the indicators.
        initListener();
        // Registers this activity as the close icon's listener; widgetClick finishes when it gets
        // that id.
        findView(R.id.img_close).setOnClickListener(this);
        wvView.loadUrl(originalUrl);
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {
        // Finishing runs the overridden finish, which also posts PayEvent.
        if (v.getId() == R.id.img_close) {
            finish();
        }
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }



    private void initListener(){
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wvView != null && wvView.canGoBack()) {
                    wvView.goBack();
                } else {
                    PayActivity.this.finish();
                }
            }
        });
        MyWebViewClient webViewClient = new MyWebViewClient();
        wvView.setWebViewClient(webViewClient);
        wvView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Caps updates at 100, the top of the reported range.
                if (newProgress <= 100) {
                    pb.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Drives both indicators and closes the screen when the watched URL starts loading.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Both indicators hide on every finished page, including pages reached by back
            // navigation.
            pb.setVisibility(View.GONE);
            pbcircle.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 跳转到该地址时关闭支付页面
            if(url.contains("www.google.com")){
                // contains is a substring test, so the URL matches with any scheme, path or query
                // around that text. Finishing here closes the screen as soon as the load starts,
                // and the overridden finish then posts PayEvent; the indicators are left as they
                // were.
                finish();
            } else {
                pb.setVisibility(View.VISIBLE);
                pbcircle.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading( WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * The orderId travels in the second extra, and initView reads it back from the same key.
     */
    public static void startAct(Context context, String url, String orderId) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("start_act_data", url);
        intent.putExtra("start_act_data_one", orderId);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Steps back in page history first, so back closes the screen only from the first page.
        if (wvView != null && wvView.canGoBack()) {
            wvView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (wvView != null) {
                // 通过反射调用WebView的onPause
                wvView.getClass().getMethod("onPause").invoke(wvView, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // isOnPause starts true, so the first resume runs; a failed reflective call leaves it
            // true, so the next resume retries.
            if (isOnPause) {
                if (wvView != null) {
                    // 通过反射调用WebView的onResume
                    wvView.getClass().getMethod("onResume").invoke(wvView, (Object[]) null);
                }

                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFacePositionChanged(int i, int i1, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    /**
     * super.finish runs first, then the event is posted. Posting happens on each call, so two
     * finish calls post two events.
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new PayEvent());
    }
}
