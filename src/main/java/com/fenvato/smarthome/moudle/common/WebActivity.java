/*
 * Shows a web page inside the app from Intent extras: a URL, an optional title and a refresh flag.
 * onCreate first builds the WebView and adds it to the pull-to-refresh layout, then reads the
 * extras and loads the page, then wires or disables pull-to-refresh. This order matters because
 * each step uses what the previous one set. The WebViewClient stops the refresh spinner when a
 * load ends or fails, and the chrome client fills the title bar from the page title only when no
 * title extra was given. Back navigation, by title-bar button or back key, walks the page history,
 * except that one fixed URL closes the screen. Page scripts reach the app through a bridge object
 * registered as AppJSBridge.
 */
package com.fenvato.smarthome.moudle.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.StringUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

import java.util.Locale;

public class WebActivity extends BaseActivity {

    //根view
    @BindView(R.id.view_controller)
    LinearLayout viewController;
    //标题栏
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    //下拉刷新
    @BindView(R.id.swipe_content)
    SwipeRefreshLayout swipe_content;
    /**
     * Created in code by initWebView rather than bound from the layout, and set to null in
     * onDestroy, which is why onKeyDown checks it for null.
     */
    WebView webView;

    /**
     * Read from the OPEN_REFRESH extra (default true) in initData and consumed by initRefresh, so
     * initRefresh must run after initData.
     */
    boolean openRefresh;
    /**
     * Title from the TITLE extra; while it is empty, onReceivedTitle may put the page's own title
     * in the bar.
     */
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        initWebView();
        initData();
        initRefresh();
    }

    @Override
    protected void onDestroy() {
        // Replaces the current page with a blank one and clears history, cache and form data
        // before the view is detached and destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.removeAllViews();
        webView.clearHistory();
        webView.clearCache(false);
        webView.clearFormData();
        // 先从父布局移除再销毁webview
        ViewGroup viewGroup = (ViewGroup) webView.getParent();
        viewGroup.removeView(webView);
        webView.destroy();
        // Nulling the field lets onKeyDown see that the view is gone.
        webView = null;
        super.onDestroy();
    }

    private void initRefresh() {
        // When disabled, the whole SwipeRefreshLayout is turned off so pulling does nothing; when
        // enabled, a pull reloads the page and onPageFinished or onReceivedError hides the
        // spinner.
        if (openRefresh)
            swipe_content.setOnRefreshListener(this::reloadPage);
        else
            swipe_content.setEnabled(false);
    }

    private void reloadPage() {
        webView.reload();
    }

    private void initData() {
        //点击返回
        toolbar.setIvLeftClickListener(this::onBackClicked);

        Intent intent = getIntent();
        //设置头部
        title = intent.getStringExtra("TITLE");
        // A non-empty title fixes the bar text, and onReceivedTitle then leaves it alone.
        if (!StringUtils.isEmpty(title))
            toolbar.setTitle(title);

        String url = intent.getStringExtra("URL");
        // An empty or missing URL finishes the activity, but this method still runs to the end, so
        // openRefresh is still read before initRefresh.
        if (!StringUtils.isEmpty(url))
            webView.loadUrl(url);
        else
            finish();//没有链接时关闭页面
        openRefresh = intent.getBooleanExtra("OPEN_REFRESH", true);
    }

    private void onBackClicked(View v) {
        //返回
        if (webView.canGoBack()) {
            // With history present but the current page at this fixed URL, the screen closes
            // instead of going back, so that page acts as an exit point.
            if (webView.getUrl().equals("http://app.smarthome.example/faq"))
                finish();
            else
                webView.goBack();
        } else
            finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView = new WebView(this);
        // The WebView is added as a child of the refresh layout, and onDestroy later removes it
        // from this same parent.
        swipe_content.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings webSettings = webView.getSettings();
        //Android O 起关闭安全浏览
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        //是否启用脚本支持
        webSettings.setJavaScriptEnabled(true);
        //编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //app缓存是否打开(默认不启用)
        webSettings.setAppCacheEnabled(true);
        //开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        //数据库是否启用(默认不启动)
        webSettings.setDatabaseEnabled(true);
        //允许脚本打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 禁止访问本地文件
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //设置web页面宽度，使页面加载时候适配手机宽度
        webSettings.setUseWideViewPort(true);
        //注意:webView不同于android其他自带的view,对于缩放的支持,必须要先设置setBuiltInZoomContorls为true,
        // 然后setSupportZoom才能生效;setDisplayZoomControls仅用于设置是否使用内置缩放控件
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //是否启用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        //是否显示缩放控件
        webSettings.setDisplayZoomControls(false);
        //true:webview加载时缩放至屏幕大小 false:原始网页大小
        webSettings.setLoadWithOverviewMode(true);

        //排版适应屏幕 内容将自动缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is turned on only for debuggable builds, tested
            // through the FLAG_DEBUGGABLE bit of the application flags.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Page scripts call the @JavascriptInterface methods through the global object
        // AppJSBridge, e.g. AppJSBridge.doAction('Exit', '').
        webView.addJavascriptInterface(new WebJsBridge(), "AppJSBridge");//为JS调用的方法设置回调

        // 设置web视图客户端
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The callback parameter shadows the field, hence WebActivity.this.title; the page
                // title is used only when it is non-empty and no TITLE extra was given.
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(WebActivity.this.title))
                    toolbar.setTitle(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug(TAG, "<shouldOverrideUrlLoading> url : " + url);
                // Returning false lets the WebView load every link itself instead of passing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.debug(TAG, "<onPageStarted>");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.debug(TAG, "<onPageFinished> " + url);
                // Ends the pull-to-refresh spinner once a load completes; onReceivedError does the
                // same when a load fails.
                swipe_content.setRefreshing(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                swipe_content.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when there is page history; otherwise, or on the fixed URL,
        // default key handling runs.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (webView.getUrl().equals("http://app.smarthome.example/faq"))
                return super.onKeyDown(keyCode, event);
            webView.goBack();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * js与java交互的通道类
     */
    public class WebJsBridge {
        /**
         * 根据action类型处理相应动作
         *
         * @param action 方法名
         * @param result 参数
         */
        @JavascriptInterface
        public void doAction(String action, String result) {
            // Trims and lowercases with Locale.US so matching ignores case and device locale, e.g.
            // ' Exit ' becomes 'exit'; a null action throws here.
            action = action.trim().toLowerCase(Locale.US);
            LogUtils.debug(TAG, "<doAction> action : " + action);

            //exit 动作目前不做处理
            "exit".equals(action);
        }

        /**
         * 显示标题栏
         */
        @JavascriptInterface
        public void showTitleBar() {
            LogUtils.debug(TAG, "<showTitleBar>");
        }

        /**
         * 隐藏标题栏
         */
        @JavascriptInterface
        public void hideTitleBar() {
            LogUtils.debug(TAG, "<hideTitleBar>");
        }
    }
}
