/*
 * Hosts a bridged WebView page inside a fragment, with a title bar, a progress bar and a retry
 * layer that covers the page when there is no network or a main-frame load fails. The page URL
 * from the arguments first goes through placeholder replacers. Each replacer resolves
 * asynchronously and feeds its result back, until none matches; the URL is then loaded with GET,
 * or with POST when "data" is given. The WebView clients report starts, progress, finishes and
 * errors to a PageProgressMonitor, which is built with this fragment as its PageLoadListener.
 * JavaScript bridge handlers are registered at creation, and subclasses add more handlers and the
 * replacers. EventBus events received between onStart and onStop drive network-status pushes and a
 * camera capture, whose processed file is handed back to the page.
 */
package com.evrerel.universalapp.index;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.base.view.BaseStubFragment;
import com.evrerel.universalapp.base.view.GradientProgressView;
import com.evrerel.universalapp.gateway.DelayJsHandler;
import com.evrerel.universalapp.gateway.GateWayJsHandler;
import com.evrerel.universalapp.index.compat.OldH5Compatible;
import com.evrerel.universalapp.index.entity.Dimensions;
import com.evrerel.universalapp.index.page.PageLoadListener;
import com.evrerel.universalapp.index.page.TitleLengthFilter;
import com.evrerel.universalapp.index.bridge.handler.AppInstalledHandler;
import com.evrerel.universalapp.index.bridge.handler.CloseActivityHandler;
import com.evrerel.universalapp.index.bridge.handler.JsOpenUrlHandler;
import com.evrerel.universalapp.index.bridge.handler.LogoutHandler;
import com.evrerel.universalapp.index.bridge.handler.NetworkStatusHandler;
import com.evrerel.universalapp.index.bridge.handler.OpenUrlHandler;
import com.evrerel.universalapp.index.bridge.handler.QrScanHandler;
import com.evrerel.universalapp.index.bridge.handler.ReloadHandler;
import com.evrerel.universalapp.index.bridge.handler.SessionCheckHandler;
import com.evrerel.universalapp.index.bridge.handler.ShowViewHandler;
import com.evrerel.universalapp.index.bridge.handler.ToolbarItemsHandler;
import com.evrerel.universalapp.index.bridge.handler.UnsupportedHandler;
import com.evrerel.universalapp.index.bridge.handler.UserInfoHandler;
import com.evrerel.universalapp.index.progress.AppVersionReplacer;
import com.evrerel.universalapp.index.progress.FileChooserHelper;
import com.evrerel.universalapp.index.progress.PageProgressMonitor;
import com.evrerel.universalapp.index.progress.PassIdReplacer;
import com.evrerel.universalapp.index.progress.PhoneNumReplacer;
import com.evrerel.universalapp.index.progress.PlaceholderReplacer;
import com.evrerel.universalapp.index.progress.RegionReplacer;
import com.evrerel.universalapp.index.progress.SessionIdReplacer;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.network.NetWorkChangeEvent;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.BitmapUtil;
import com.evrerel.universalapp.util.FileUtil;
import com.evrerel.universalapp.util.Md5Util;
import com.evrerel.universalapp.util.PermissionUtils;
import com.evrerel.universalapp.util.ToastUtils;
import com.evrerel.universalapp.util.UrlUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CustomWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the placeholder replacers and extra bridge handlers through the two abstract
 * methods. They may also replace the title bar through createTitleBar, or the screen that opened
 * links go to through startWebViewActivity.
 */
public abstract class BaseWebViewFragment extends BaseStubFragment implements PageLoadListener {
    private static final AppLogger logger3 = AppLogger.getLogger(BaseWebViewFragment.class.getSimpleName());

    private GradientProgressView progressBar;
    private CustomWebView webView;

    /**
     * Handlers looked up by name after registration; each receives every finished page URL. A name
     * is added only if it was registered as a JsOpenUrlHandler.
     */
    private List<JsOpenUrlHandler> jsHandlers = new ArrayList<>();
    /**
     * Its pending callbacks and messages are dropped in onDestroy.
     */
    private Handler uiHandler = new Handler();

    private View closeButton;

    /**
     * Created in onCreateView with this fragment as its listener. It is started in onResume and
     * stopped in onPause, and receives page start, progress, finish, error and network-change
     * notifications.
     */
    private PageProgressMonitor pageListener;
    private String title;
    /**
     * When true, the "title" argument replaces every title the page reports.
     */
    private boolean titleFixed;
    /**
     * Set only once a URL has actually been handed to the WebView. While it is true, a preload
     * reloads the current page instead of running placeholder replacement again.
     */
    private boolean urlProcessed;

    /**
     * Built lazily on the first processUrl call and reused on later passes.
     */
    private List<PlaceholderReplacer> pageHandlers;
    /**
     * The only replacer callback still allowed to act. Each new replacement overwrites it, so any
     * earlier callback sees itself as stale.
     */
    private CallbackListener currentCallback;

    private FileChooserHelper fileChooser;
    private View retryView;
    private ViewGroup contentContainer;

    private boolean lastNetworkAvailable;
    /**
     * Set when a URL opened from the page carries backtorootVc=yes. The next onResume then
     * finishes the activity instead of resuming the page.
     */
    private boolean backToRoot = false;
    /**
     * POST body taken from the "data" argument; an empty or null value means the URL is loaded
     * with GET.
     */
    private String postData = "";
    private TitleBarProvider titleBar;
    private ViewGroup titleBarContainer;

    // 拍照
    private int photoWidth;
    /**
     * Target size and compression quality for the next captured photo. Both come from the
     * Dimensions event; the quality is taken from its height value.
     */
    private int photoQuality;
    private Uri photoUri;
    private String photoPath;
    private String photoFilePath;
    private String photoMd5;
    private UiHandler photoHandler;


    /**
     * Any exception from enableSlowWholeDocumentDraw or from inflating the layout is treated as
     * having no usable WebView: a toast is shown, the activity finishes and the base view is
     * returned. Order matters. initTitleBar must run before registerJsHandlers, because one
     * handler receives the title bar container. The first load is posted by initDisclaimer, so it
     * runs only after layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                WebView.enableSlowWholeDocumentDraw();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(getContext(), R.string.webview_no_provider);
                getActivity().finish();
                return super.onCreateView(inflater, container, savedInstanceState);
            }
        }
        fileChooser = new FileChooserHelper(this, getActivity());
        pageListener = new PageProgressMonitor(this);
        View rootView;
        try {
            rootView = inflater.inflate(R.layout.base_index_web_view, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(getContext(), R.string.webview_no_provider);
            getActivity().finish();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // getArguments() must be non-null here, since the arguments carry the title, URL, POST
        // data and toolbar flags.
        title = getArguments().getString("title");
        titleFixed = getArguments().getBoolean("title_fixed", false);
        postData = getArguments().getString("data");

        webView = rootView.findViewById(R.id.webView);
        progressBar = rootView.findViewById(R.id.pb_progress);
        titleBar = createTitleBar();
        initTitleBar(rootView, titleBar);
        initRetryView(rootView);
        initWebView();
        registerJsHandlers(titleBar);
        initDisclaimer(rootView);
        // Shows an empty title, or the fixed title when title_fixed is set.
        setTitle("");
        return rootView;
    }

    /**
     * retryView is still null at this point, so showRetryState inflates the failure layout and
     * leaves it hidden. A tap on retry does nothing unless a network is connected.
     */
    private void initRetryView(View rootView) {
        contentContainer = rootView.findViewById(R.id.webView_content_container);
        retryView = showRetryState(contentContainer, "1000000");
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canShowProgress()) return;
                preLoadUrl();
            }
        });
    }

    /**
     * display_toolbar defaults to true. The container is shown only when the provider inflates a
     * non-null view and the flag is true; with no provider it stays hidden. The title is kept to
     * one line and passed through a length filter. The close view finishes the activity with a
     * slide animation, while the back view goes through onBackPressed.
     */
    private void initTitleBar(View rootView, TitleBarProvider titleBar) {
        boolean displayToolbar = getArguments().getBoolean("display_toolbar", true);
        titleBarContainer = rootView.findViewById(R.id.layout_webview_titlebar);
        if (titleBar != null) {
            View titleBarContent = titleBar.inflateTitleBar(titleBarContainer);
            if (titleBarContent != null && displayToolbar) {
                titleBarContainer.setVisibility(View.VISIBLE);
            } else {
                titleBarContainer.setVisibility(View.GONE);
            }
            TextView titleView = titleBar.getTitleView();
            if (titleView != null) {
                titleView.setSingleLine(true);
                titleView.setFilters(new InputFilter[]{new TitleLengthFilter()});
            }
            View backView = titleBar.getBackView();
            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
            closeButton = titleBar.getCloseView();
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.enter_left_to_right_less, R.anim.exit_left_to_right);
                    }
                });
            }
        } else {
            titleBarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Posting to the container delays the first load, and the optional disclaimer dialog, until
     * the view is attached and laid out. The dialog closes only through its OK button.
     */
    private void initDisclaimer(final View rootView) {
        final String disclaimer = getArguments().getString("disclaimer_key");
        rootView.findViewById(R.id.webView_container).post(new Runnable() {
            @Override
            public void run() {
                preLoadUrl();
                if (!TextUtils.isEmpty(disclaimer)) {
                    final Dialog dialog = new Dialog(getContext(), R.style.dialog_noframe);
                    dialog.setContentView(R.layout.index_dialog_disclaimer);
                    ((TextView) dialog.findViewById(R.id.dialog_msg)).setText(disclaimer);
                    dialog.findViewById(R.id.dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Destroys the WebView and clears queued main-thread work, so no posted callback touches the
     * destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A pending backToRoot finishes the activity before the WebView or the monitor are resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (backToRoot) {
            getActivity().finish();
            return;
        }
        if (webView != null) webView.onResume();
        if (pageListener != null) pageListener.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
        if (pageListener != null) pageListener.stop();
    }

    /**
     * The bus is registered only while the fragment is started, so Dimensions and network events
     * that arrive while it is stopped are not received.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * File-chooser results go to the helper. Request code 3 is the camera capture started by
     * requestCameraPermission. On N and later, photoUri is a FileProvider content URI, so its path
     * is resolved through BitmapUtil against the photo directory; on earlier versions it is a file
     * URI whose path is used directly. If resolving fails, photoPath keeps its previous value and
     * the task still runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fileChooser != null && requestCode == fileChooser.getRequestCode()) {
            fileChooser.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoPath = BitmapUtil.resolveUriPath(getActivity(), photoUri, getPhotoDir());
                } else {
                    photoPath = photoUri.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The handler is created here on the main thread, so messages the background task
            // sends are handled on that thread.
            photoHandler = new UiHandler(this);
            new Thread(takePhotoTask).start();
        }
    }

    /**
     * Legacy page settings are applied before the download listener and both clients are attached.
     */
    private void initWebView() {
        OldH5Compatible.apply(webView);
        webView.setDownloadListener(new DownloadHandler());
        webView.setWebViewClient(new BridgeClient(webView));
        webView.setWebChromeClient(new ChromeClient());
    }

    /**
     * Only the exact value "yes" sets the flag; for example, a URL ending in ?backtorootVc=yes
     * sets it. Nothing in this class clears it again, and parse errors are only logged.
     */
    private void parseBackToRoot(String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            Uri uri = Uri.parse(url);
            String backtorootVc = uri.getQueryParameter("backtorootVc");
            if ("yes".equals(backtorootVc)) {
                backToRoot = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the page asks to open a URL. After normalizing, a URL with the app's custom
     * scheme prefix is sent to the system as an ACTION_VIEW intent. An http(s) URL opens a new
     * WebView screen with an empty title and content name, after checking the backtorootVc flag.
     * Any other URL is only logged.
     */
    @Override
    public final void onUrlChanged(String url) {
        url = UrlUtils.normalizeUrl(url);
        if (url.startsWith("cmcc")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                logger3.logError("registerHandler --> openUrl --> url parse error.");
            }
        } else if (UrlUtils.isHttpUrl(url)) {
            parseBackToRoot(url);
            String title = "";
            String contentName = "";
            startWebViewActivity(url, title, contentName);
        } else {
            logger3.logError("registerHandler --> openUrl --> url is unsupport.");
        }
    }

    /**
     * Opens the next page through an implicit ACTION_VIEW intent with a fixed deep-link URI, so
     * whichever activity resolves that URI receives the title, url and content_name extras.
     */
    protected void startWebViewActivity(String url, String title, String contentName) {
        Intent intent1 = new Intent();
        intent1.setData(Uri.parse("cmcc://digitalhome/index/webview"));
        intent1.setAction(Intent.ACTION_VIEW);
        intent1.putExtra("title", title);
        intent1.putExtra("url", url);
        intent1.putExtra("content_name", contentName);
        startActivity(intent1);
    }

    /**
     * Inflates the failure layout only when no retry view exists yet. With attachToRoot true,
     * inflate returns the container itself, so the retry view is found inside it. The state
     * "1000000" hides the container holding the retry layer; any other value, such as "error",
     * shows it.
     */
    protected View showRetryState(ViewGroup contentContainer, String networkState) {
        View retryView = this.retryView;
        if (retryView == null) {
            View view = LayoutInflater.from(contentContainer.getContext()).inflate(R.layout.layout_webview_loading_fail, contentContainer, true);
            contentContainer.setVisibility(View.GONE);
            retryView = view.findViewById(R.id.tv_retry);
        }
        if ("1000000".equals(networkState)) {
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
        }
        return retryView;
    }

    /**
     * Each name is the one the page calls through the bridge. Calls to unregistered names go to
     * UnsupportedHandler, the default handler.
     */
    private void registerJsHandlers(TitleBarProvider titleBar) {
        webView.setDefaultHandler(new UnsupportedHandler());
        webView.registerHandler("setToolbarItems", new ToolbarItemsHandler(titleBar, this
                , getContext().getResources().getDimensionPixelSize(R.dimen.index_web_aciton_size)));
        webView.registerHandler("closeWebView", new CloseActivityHandler(getActivity()));
        webView.registerHandler("quitPostcardPreview", new ShowViewHandler(titleBarContainer));
        webView.registerHandler("openUrl", new OpenUrlHandler(this));
        webView.registerHandler("isAppInstalled", new AppInstalledHandler(getContext()));

        webView.registerHandler("refreshWebView", new ReloadHandler(webView));
        webView.registerHandler("wifiStatus", new NetworkStatusHandler(webView));
        webView.registerHandler("scanQRCode", new QrScanHandler());
        webView.registerHandler("getUserInfo", new SessionCheckHandler());
        webView.registerHandler("getCityInfo", new UserInfoHandler());
        webView.registerHandler("logoutSDK", new LogoutHandler());

        // 下面的不是所有都注入 通过js名称来获取注册
        registerGatewayHandlers(webView);
        setupBridgeHandlers(webView);

        // These three names are looked up after the subclass has registered its handlers. Only
        // those that exist and are JsOpenUrlHandler instances receive page-finished URLs.
        BridgeHandler infoHandler = webView.findHandler("getInfomation");
        if (infoHandler != null && infoHandler instanceof JsOpenUrlHandler) {
            jsHandlers.add((JsOpenUrlHandler) infoHandler);
        }
        BridgeHandler unbindHandler = webView.findHandler("unBindDevice");
        if (unbindHandler != null && unbindHandler instanceof JsOpenUrlHandler) {
            jsHandlers.add((JsOpenUrlHandler) unbindHandler);
        }
        BridgeHandler deviceHandler = webView.findHandler("registerDevice");
        if (deviceHandler != null && deviceHandler instanceof JsOpenUrlHandler) {
            jsHandlers.add((JsOpenUrlHandler) deviceHandler);
        }
    }

    private void registerGatewayHandlers(BridgeWebView webView) {
        webView.registerHandler("gatewayPing", new GateWayJsHandler());
        webView.registerHandler("wifiDelayMs", new DelayJsHandler());
    }

    protected TitleBarProvider createTitleBar() {
        return new TitleBarHolder();
    }

    /**
     * A connected network marks lastNetworkAvailable. Before the first real load, the raw argument
     * URL is run through replacement. After that, reloadOrLoad reloads the current page, or starts
     * over if the WebView has no history.
     */
    private void preLoadUrl() {
        String processedUrl = getArguments().getString("url");
        if (canShowProgress()) {
            lastNetworkAvailable = true;
        }
        logger3.logError("preLoadUrl --> lastNetWork = " + lastNetworkAvailable);
        if (urlProcessed) {
            logger3.logError("preLoadUrl --> hasProcessedUrl");
            reloadOrLoad();
        } else {
            logger3.logError("preLoadUrl --> hasProcessedUrl !!!!!!!");
            processUrl(processedUrl);
        }
    }

    /**
     * The first replacer that matches resolves its placeholder asynchronously, and its callback
     * calls processUrl again with the new URL. For example, a URL holding a session and a region
     * placeholder goes through two passes, one replacer each. A third pass finds no match and
     * calls loadUrl. Later replacers are not consulted while an earlier one matches.
     */
    private void processUrl(String processedUrl) {
        processedUrl = UrlUtils.normalizeUrl(processedUrl);
        if (pageHandlers == null) {
            pageHandlers = new ArrayList<>();
            UserInfo2 userInfo = UserInfo2.getInstance();
            pageHandlers.add(new PassIdReplacer(userInfo));
            pageHandlers.add(new PhoneNumReplacer(userInfo));
            pageHandlers.add(new SessionIdReplacer());
            pageHandlers.add(new RegionReplacer(userInfo));
            pageHandlers.add(new AppVersionReplacer());
            registerPageHandlers(pageHandlers);
        }
        for (PlaceholderReplacer placeholderReplacer : pageHandlers) {
            if (placeholderReplacer.matches(processedUrl)) {
                currentCallback = new CallbackListener(this);
                placeholderReplacer.replaceAsync(processedUrl, currentCallback);
                return;
            }
        }
        loadUrl(processedUrl);
    }

    /**
     * With no network, the monitor is only told a page started, and urlProcessed stays false, so
     * the next preload runs replacement again. Otherwise a non-empty postData is sent as a POST
     * body using the platform default charset bytes; without it the URL is loaded with GET.
     */
    private void loadUrl(String processedUrl) {
        logger3.logDebug("loadUrl -> url : " + processedUrl);
        logger3.logDebug("loadUrl -> postData : " + postData);
        boolean loadResult = canShowProgress();
        if (!(loadResult)) {
            pageListener.onPageStart(processedUrl);
            logger3.logDebug("loadUrl -> no network");
            return;
        }
        urlProcessed = true;
        if (TextUtils.isEmpty(postData)) {
            if (!handleUrlOverride(webView, processedUrl)) {
                webView.loadUrl(processedUrl);
            }
        } else {
            webView.postUrl(processedUrl, postData.getBytes());
        }

    }

    /**
     * Returns false, so both loadUrl and shouldOverrideUrlLoading leave http(s) URLs to the
     * WebView.
     */
    private boolean handleUrlOverride(WebView view, String url) {
        return false;
    }

    /**
     * canGoBackOrForward(-1) is true when there is an earlier history entry. The close button is
     * visible only then, since back alone would otherwise leave the screen.
     */
    private void updateBackButton() {
        webView.copyBackForwardList();
        boolean canGoBack = webView.canGoBackOrForward(-1);
        if (closeButton != null) {
            if (canGoBack) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When show is true, the WebView is paused and stopped (and blanked when webviewError is set),
     * the retry layer is shown and the WebView hidden. When show is false, all of this is
     * reversed.
     */
    @Override
    public final void updateLoadState(boolean show, boolean webviewError) {
        if (show) {
            webView.onPause();
            stopLoad(webviewError);
            showRetryState(contentContainer, "error");
            webView.setVisibility(View.GONE);
        } else {
            webView.onResume();
            showRetryState(contentContainer, "1000000");
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values from 1 to 99 show the bar. A bar left at its maximum restarts from 0, and a lower
     * value than the current one is set at once, since the animated set only moves forward. For
     * example, a bar at 100 that gets 30 resets to 0, then animates to 30. A bar at 70 that gets
     * 40 jumps to 40. A value of 100 or more hides the bar. A value of 0 only sets the progress.
     */
    @Override
    public final void setProgress(int process) {
        if (process > 0 && process < 100) {
            if (progressBar.getProgress() == progressBar.getMax()) {
                progressBar.setProgress(0);
            }
            if (progressBar.getProgress() > process) {
                progressBar.setProgress(process);
            }
            progressBar.setVisibility(View.VISIBLE);
        } else if (process >= 100) {
            progressBar.setVisibility(View.GONE);
        }
        progressBar.setProgress(process, true);
    }

    /**
     * With no context it assumes a connection. Otherwise it reports whether an active network
     * exists and is connected.
     */
    @Override
    public final boolean canShowProgress() {
        if (getContext() == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) return false;
        return networkInfo.isConnected();
    }

    /**
     * Blanks the current document by running script that empties the body, so a failed page's
     * error content is not left on screen.
     */
    @Override
    public final void retryLoad() {
        String js = "javascript:" + "document.body.innerHTML=\"\";";
        webView.loadUrl(js);
    }

    /**
     * Stopping always happens; blanking and clearView run only when retryLoad is true.
     */
    public final void stopLoad(boolean retryLoad) {
        webView.stopLoading();
        if (retryLoad) {
            retryLoad();
            webView.clearView();
        }
    }


    /**
     * It reloads when the current history item has a URL, or when history is non-empty and the
     * WebView has a URL. Otherwise nothing was ever loaded, so urlProcessed is reset and
     * preLoadUrl runs replacement again. Resetting the flag first keeps preLoadUrl from calling
     * back into this method.
     */
    public final void reloadOrLoad() {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        String url = webView.getUrl();
        WebHistoryItem item = null;
        int index = backForwardList.getCurrentIndex();
        if (index != -1) {
            item = backForwardList.getItemAtIndex(index);
        }
        if ((item != null && item.getUrl() != null) || (backForwardList.getSize() != 0 && url != null)) {
            webView.reload();
        } else {
            urlProcessed = false;
            preLoadUrl();
        }
    }

    /**
     * Default title bar. Because inflate with attachToRoot true returns the container,
     * titleBarView is the container and every lookup searches all of it. The getters return null
     * for ids missing from the layout and must not be called before inflateTitleBar.
     */
    private class TitleBarHolder implements TitleBarProvider {
        private View titleBarView;

        @Override
        public View inflateTitleBar(ViewGroup titleBarContainer) {
            titleBarView = LayoutInflater.from(titleBarContainer.getContext()).inflate(R.layout.title_bar_index_web_view, titleBarContainer, true);
            return titleBarView;
        }

        @Override
        public List<View> getActionViews() {
            List<View> actions = new ArrayList<>();
            actions.add(titleBarView.findViewById(R.id.tv_toolbar_action1));
            actions.add(titleBarView.findViewById(R.id.tv_toolbar_action2));
            return actions;
        }

        @Override
        public TextView getTitleView() {
            return (TextView) titleBarView.findViewById(R.id.tvBarTitle);
        }

        @Override
        public View getBackView() {
            return titleBarView.findViewById(R.id.ivBack);
        }

        @Override
        public View getCloseView() {
            return titleBarView.findViewById(R.id.tvClose);
        }
    }

    /**
     * Clears the title and hides the WebView; the retry layer is left as it is.
     */
    @Override
    public final void showLoadError() {
        setTitle("");
        webView.setVisibility(View.GONE);
    }

    /**
     * Moves back through page history when possible and otherwise finishes the activity. It always
     * returns true, so the caller treats the back press as consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * The page's photo request arrives as this event. Its width and height become the target size
     * and quality, then camera permission is requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Dimensions dimensions) {
        photoWidth = dimensions.getWidth();
        photoQuality = dimensions.getHeight();
        requestCameraPermission();
    }

    /**
     * Runs on a background thread. It scales the captured image to fit photoWidth in both
     * directions and writes it compressed at photoQuality to a timestamped ".png.hb" file in the
     * photo directory. It then stores the file's MD5 and sends message 0; any exception sends
     * message 1 instead.
     */
    Runnable takePhotoTask = new Runnable() {
        @Override
        public void run() {
            photoHandler.sendEmptyMessage(2);
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                File file = new File(getPhotoDir(), df.format(new Date()) + ".png" + ".hb");
                photoFilePath = file.getPath();
                Bitmap scaledBitmap = BitmapUtil.decodeScaledBitmap(photoPath, photoWidth, photoWidth);
                BitmapUtil.compressBitmapToFile(scaledBitmap, photoQuality, photoFilePath);
                photoMd5 = Md5Util.getFileMd5(file);
                photoHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
                photoHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Holds the fragment weakly, so a pending message does not keep a destroyed fragment alive;
     * messages arriving after it is collected are dropped.
     */
    private static class UiHandler extends Handler {

        private WeakReference<BaseWebViewFragment> fragmentRef;

        UiHandler(BaseWebViewFragment baseWebViewFragment) {
            fragmentRef = new WeakReference<BaseWebViewFragment>(baseWebViewFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseWebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 0:
                    // On success, the processed file's contents and its MD5 are passed to the
                    // page's takePhotoBack function through a javascript: URL. On failure, an
                    // error toast is shown.
                    String filePath = FileUtil.readFileToString(new File(fragmentRef.get().photoFilePath));
                    String imgStr = filePath;
                    String strUrl = String.format("javascript:takePhotoBack({\"md5\":\"%1$s\",\"photo\":\"%2$s\"})", fragmentRef.get().photoMd5, imgStr);
                    fragmentRef.get().webView.loadUrl(strUrl);
                    break;
                case 1:
                    ToastUtils.showToast(fragmentRef.get().getActivity(), fragmentRef.get().getString(R.string.image_process_wrong));
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Only when every requested permission is granted does it start the capture. The output goes
     * to a timestamped .jpg in the photo directory: on N and later as a FileProvider URI with the
     * authority packageName + ".provider", earlier as a file URI. Request code 3 ties the result
     * to onActivityResult.
     */
    private void requestCameraPermission() {
        PermissionUtils.requestPermissions(getActivity(), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void grantedState(List<String> grantedList, boolean isAllGranted) {
                        if (isAllGranted) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                            File file = new File(getPhotoDir(), df.format(new Date()) + ".jpg");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
                            } else {
                                photoUri = Uri.fromFile(file);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intent, 3);
                        } else {
                            ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.common_camera_open_failed));
                        }
                    }
                }
                , Manifest.permission.CAMERA
        );
    }

    /**
     * Before N, with external storage mounted, photos go to a fixed folder under external storage.
     * Otherwise they go to "photo" under the app's internal files directory. The directory is
     * created if missing.
     */
    protected File getPhotoDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            File photoFile = Environment.getExternalStorageDirectory();
            photoFile = new File(photoFile, "/com/cmcc/mocam/data/photo/");
            if (!photoFile.exists()) {
                photoFile.mkdirs();
            }
            return photoFile;
        }
        File photoFile = new File(getActivity().getFilesDir(), "photo");
        if (!photoFile.exists()) photoFile.mkdirs();
        return photoFile;
    }

    /**
     * Every state change goes to the monitor first. When the event reports state 0 but a network
     * is still connected, the method returns before pushing any status. When state 0 is confirmed,
     * a no-network toast is shown before the push. The current status is then sent to the page
     * through the registered wifiStatus handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetWorkChangeEvent event) {
        if (pageListener != null) {
            pageListener.onLoadProgress(event.getState());
        }
        if (event.getState() == 0) {
            if (canShowProgress()) {
                return;
            }
            if (getActivity() == null) return;
            logger3.logDebug("network disable");
            ToastUtils.showToast(getActivity(), R.string.no_network_connect_none);
        }
        if (webView != null) {
            BridgeHandler handler = webView.findHandler("wifiStatus");
            if (handler != null && (handler instanceof NetworkStatusHandler)) {
                NetworkStatusHandler networkStatusHandler = (NetworkStatusHandler) handler;
                networkStatusHandler.pushStatus();
            }
        }
    }

    protected abstract void registerPageHandlers(List<PlaceholderReplacer> pageHandlers);

    protected abstract void setupBridgeHandlers(BridgeWebView webView);

    /**
     * Null becomes empty. Titles starting with "http" or "pay" are ignored, so the previous title
     * stays; for example, a page that reports its URL as its title leaves the old title showing.
     * With titleFixed, an accepted call shows the "title" argument instead.
     */
    private void setTitle(String backupTitle) {
        logger3.logError("setTitle --> " + backupTitle);
        backupTitle = backupTitle == null ? "" : backupTitle;
        if (backupTitle.startsWith("http") || backupTitle.startsWith("pay")) return;
        if (titleFixed) backupTitle = title == null ? "" : title;
        TextView titleView = titleBar.getTitleView();
        if (titleView != null) {
            titleView.setText(backupTitle);
        }
    }

    /**
     * Receives a replacer's result and continues processing only when it is still the fragment's
     * current callback.
     */
    private static class CallbackListener implements PlaceholderReplacer.Callback {

        private WeakReference<BaseWebViewFragment> fragmentRef;

        public CallbackListener(BaseWebViewFragment baseWebViewFragment) {
            fragmentRef = new WeakReference<BaseWebViewFragment>(baseWebViewFragment);
        }

        /**
         * A callback is stale when the fragment is gone or detached, when a newer callback has
         * replaced it, or when the activity is missing or finishing.
         */
        private boolean isStale() {
            BaseWebViewFragment fragment = fragmentRef.get();
            return fragment == null || fragment.isDetached() || fragment.currentCallback == null || !fragment.currentCallback.equals(this) || fragment.getActivity() == null || fragment.getActivity().isFinishing();
        }

        @Override
        public void onSuccess(String url) {
            BaseWebViewFragment fragment = fragmentRef.get();
            if (isStale()) {
                logger3.logError("onSuccess --> this is not the target call back");
                return;
            }
            fragment.processUrl(url);
        }

        @Override
        public void onError(String pageLink) {
            BaseWebViewFragment fragment = fragmentRef.get();
            if (isStale()) {
                logger3.logError("onFail --> this is not the target call back");
                return;
            }
            if (fragment.getActivity() != null)
                ToastUtils.showToast(fragment.getActivity(), pageLink);
        }
    }

    protected class ChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            logger3.logError("onGeolocationPermissionsShowPrompt -> origin = " + origin);
            if (getActivity() == null) {
                callback.invoke(origin, false, false);
                return;
            }
            new AlertDialog.Builder(getActivity())
                    .setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            pageListener.onProgressChange(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String currentTitle) {
            super.onReceivedTitle(view, currentTitle);
            logger3.logError("onReceivedTitle --> " + currentTitle);
            setTitle(currentTitle);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (fileChooser != null) {
                return fileChooser.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            return true;
        }

        /**
         * Not an override: this matches the signature older WebView versions look up for file
         * inputs, and is handed to the chooser helper.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (fileChooser != null) {
                fileChooser.openChooser(uploadMsg, acceptType, capture);
            }
        }

    }

    /**
     * Downloads are not saved in the app. The URL is opened through an ACTION_VIEW intent, and
     * only while the activity is alive.
     */
    private class DownloadHandler implements DownloadListener {
        private DownloadHandler() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                logger3.logError("IndexDownLoadListener -> activity is detach.");
                return;
            }
            startActivity(intent);
        }
    }

    /**
     * One try wraps the whole loop, so an exception from one handler skips the handlers after it.
     */
    private void notifyHandlers(String url) {
        if (jsHandlers != null && jsHandlers.size() > 0) {
            try {
                for (JsOpenUrlHandler handler : jsHandlers) {
                    handler.execute(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extends the bridge library's client, so its handling of bridge URLs runs first in each
     * overridden callback.
     */
    private class BridgeClient extends BridgeWebViewClient {
        BridgeClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            updateBackButton();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Invalid certificates are rejected rather than trusted.
            handler.cancel();
            try {
                logger3.logError("onReceivedSslError --> " + error.getPrimaryError());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Order matters: the superclass consumes bridge URLs, then the two app-specific schemes
         * are checked, then every other URL is normalized. http(s) URLs return false and load in
         * the WebView. Anything else is opened through an ACTION_VIEW intent and is consumed even
         * when starting it fails.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger3.logError("shouldOverrideUrlLoading --> " + url);
            boolean result;
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // Consumed only when a non-empty value follows the first "=" in a URL containing
            // "xml="; otherwise it falls through to the generic handling below.
            if (url != null && url.startsWith("cmccshop://")) {
                String xml = "";
                if (url.contains("xml=")) {
                    xml = url.substring(url.indexOf("=") + 1);
                }
                if (!TextUtils.isEmpty(xml)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("xml", URLDecoder.decode(xml.replaceAll("\t|\r|\n", "")));
                        logger3.logError("xml=" + URLDecoder.decode(xml.replaceAll("\t|\r|\n", "")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    logger3.logDebug("xml=" + AppConfig.cookie);
                    return true;
                }
            } else if (url != null && url.startsWith("shanpao://")) {
                try {
                    Intent intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    // Clearing component and selector makes the parsed intent resolve only as an
                    // implicit intent. It is started only if some activity resolves it, and it
                    // counts as consumed either way; a parse failure falls through.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getApplicationContext()
                            .getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            url = UrlUtils.normalizeUrl(url);
            if (UrlUtils.isHttpUrl(url)) {
                result = handleUrlOverride(view, url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = true;
                }
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            logger3.logDebug("onPageStarted --> " + url);
            if (pageListener != null) {
                pageListener.onPageStart(url);
            }
        }

        /**
         * Logs the view's original URL, title, URL, progress and last hit-test result for
         * debugging; any exception is swallowed.
         */
        private void printMeta(String source, WebView view) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("\n origin url = " + view.getOriginalUrl());
                stringBuilder.append("\n title = " + view.getTitle());
                stringBuilder.append("\n url = " + view.getUrl());
                stringBuilder.append("\n process = " + view.getProgress());
                WebView.HitTestResult result = view.getHitTestResult();
                if (result != null) {
                    if (null != result) {
                        stringBuilder.append("\nresult type = " + result.getType() + " , extra : " + result.getExtra());
                    }
                }
                logger3.logDebug(source + " -> printMeta : " + stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * url is assumed non-null here. The order is: notify JS handlers, call the page's
         * setWebViewFlag function, tell the monitor, apply the page title, then refresh the close
         * button.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            notifyHandlers(TextUtils.isEmpty(url) ? view.getOriginalUrl() : url);
            if (url.contains("stepcounter/index")) {

            }
            printMeta("onPageFinished", view);
            view.loadUrl("javascript:" + "setWebViewFlag()");
            logger3.logDebug("onPageFinished --> url = " + url);
            if (pageListener != null) {
                pageListener.onPageFinish(url, BaseWebViewFragment.this.webView.getOriginalUrl());
            }
            setTitle(view.getTitle());
            updateBackButton();
        }

        /**
         * Each error reported here is passed to the monitor and the page is blanked.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            logger3.logError("onReceivedError --> old Version" + failingUrl);
            updateBackButton();
            if (pageListener != null) {
                pageListener.onPageError(failingUrl, errorCode);
            }
            retryLoad();
        }

        /**
         * Errors from sub-resources or sub-frames are only logged; just main-frame failures reach
         * the monitor and blank the page.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request == null || !request.isForMainFrame()) {
                logger3.logError("onReceivedError --> new Version . not in main frame . " + (request == null ? "null" : request.getUrl().toString()));
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                logger3.logError("onReceivedError --> new Version" + request.getUrl().toString());
                String url = request.getUrl().toString();
                updateBackButton();
                if (pageListener != null) {
                    pageListener.onPageError(request.getUrl().toString(), error.getErrorCode());
                }
                retryLoad();
            }
        }

    }

    /**
     * Contract for a custom title bar. inflateTitleBar is called first and returns the view it
     * added, or null to keep the bar hidden. The other getters may return null for parts the bar
     * does not have.
     */
    public interface TitleBarProvider {
        View inflateTitleBar(ViewGroup titleBarContainer);

        List<View> getActionViews();

        TextView getTitleView();

        View getBackView();

        View getCloseView();
    }
}
