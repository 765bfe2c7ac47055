/*
 * Shows one web page inside the app, taking its URL and optional title from the intent extras that
 * startAct writes. initView binds the views, configures the WebView, attaches the listeners and
 * only then loads the URL, so the first page's events reach the listeners. Page-start and
 * page-finish callbacks show and hide a horizontal progress bar, and the chrome client fills that
 * bar as loading advances. Back presses walk the WebView history before closing the screen.
 * onPause and onResume forward to the WebView's own pause and resume, and a flag keeps resume from
 * running twice in a row.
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
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.widget.LollipopFixedWebView;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Engine and messaging callbacks from the base activity are overridden near the end with empty
 * bodies, so this screen does nothing with those events.
 */
public class MyWebActivity extends BaseCallActivity {

    public Navigationbar navigationbar;
    public LollipopFixedWebView wvView;
    public ProgressBar pb;
    public FrameLayout flLayout;

    /**
     * Page title from the second extra; when it is null, setTitle is skipped.
     */
    public String title;
    /**
     * Address loaded once, at the end of initView.
     */
    public String originalUrl;
    /**
     * 是否是onPause，避免WebView重复调用onResume
     */
    public boolean isOnPause = true;

    @Override
    public int initLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }


    /**
     * Reads the extras only after the window flags are set; a missing extra gives null for that
     * field.
     */
    @Override
    public void initView() {
        // 沉浸式状态栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Together with the layout-fullscreen flags above, the transparent status bar lets page
        // content draw behind it.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        navigationbar = (Navigationbar) findViewById(R.id.navigation_header_container);
        // These keys must match the ones startAct writes, or url and title come back null.
        originalUrl = intent.getStringExtra("start_act_data");
        title = intent.getStringExtra("start_act_data_one");
        if (title != null) {
            navigationbar.setTitle(title);
        }
        wvView = (LollipopFixedWebView) findViewById(R.id.wv_view);
        pb = (ProgressBar) findViewById(R.id.pb);
        flLayout = (FrameLayout) findViewById(R.id.fl_layout);
        // Settings are applied before loadUrl, so the first request already uses them.
        WebSettings webSettings = wvView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // File-scheme URLs are blocked here, while content-provider URLs are allowed further down.
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        // Every load goes to the network instead of the HTTP cache.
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
        // Scripts are enabled; with the flag above, pages may also open windows without a user
        // gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        // Compatibility mode lets an HTTPS page load some HTTP subresources, as the platform
        // decides, instead of blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Listeners go on before loading, so onPageStarted and progress updates for the first page
        // are not missed.
        initListener();
        wvView.loadUrl(originalUrl);
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }



    /**
     * Gives the navigation-bar back button the same history-then-finish rule as onBackPressed, and
     * attaches the clients that drive the progress bar.
     */
    private void initListener(){
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wvView != null && wvView.canGoBack()) {
                    wvView.goBack();
                } else {
                    MyWebActivity.this.finish();
                }
            }
        });
        MyWebViewClient webViewClient = new MyWebViewClient();
        wvView.setWebViewClient(webViewClient);
        wvView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Caps updates at 100, the top of the range the chrome client reports.
                if (newProgress <= 100) {
                    pb.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Shows the progress bar when a page starts and hides it when it finishes, so the bar
     * reappears for every navigation, back steps included.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading( WebView view, WebResourceRequest request) {
            // Returns the default, so the WebView loads every link itself.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * The url goes under the key initView reads as the address, and the title under the key it
     * reads as the title.
     */
    public static void startAct(Context context, String url, String title) {
        Intent intent = new Intent(context, MyWebActivity.class);
        intent.putExtra("start_act_data", url);
        intent.putExtra("start_act_data_one", title);
        context.startActivity(intent);
    }

    /**
     * Steps back one history entry when it can, so back closes the screen only from the first
     * page.
     */
    @Override
    public void onBackPressed() {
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
        // Calls WebView.onPause through reflection. Any failure, a missing method included, is
        // caught and printed and leaves isOnPause unchanged.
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
            // isOnPause starts true, so the first resume runs; after that, a resume runs only
            // after a matching pause. If the reflective call throws, the flag stays true and the
            // next onResume tries again.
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
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }
}
