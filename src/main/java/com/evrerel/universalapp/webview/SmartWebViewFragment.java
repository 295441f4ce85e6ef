package com.evrerel.universalapp.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.gateway.DelayJsHandler;
import com.evrerel.universalapp.gateway.GateWayJsHandler;
import com.evrerel.universalapp.index.BaseWebViewFragment;
import com.evrerel.universalapp.index.progress.AppVersionReplacer;
import com.evrerel.universalapp.index.progress.JsBridgeHandler;
import com.evrerel.universalapp.index.progress.PassIdReplacer;
import com.evrerel.universalapp.index.progress.PhoneNumReplacer;
import com.evrerel.universalapp.index.progress.PlaceholderReplacer;
import com.evrerel.universalapp.index.progress.RegionReplacer;
import com.evrerel.universalapp.index.progress.SessionIdReplacer;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.smarthome.bridge.handler.JsBridgeRegistry;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.UrlUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Web页（token替换）
 */
public class SmartWebViewFragment extends BaseWebViewFragment {

    /**
     * Hosts the web page. Registers bridge handlers, adds a token placeholder replacer, and
     * supplies its own title bar.
     */
    private static AppLogger logger5 = AppLogger.getLogger(SmartWebViewFragment.class.getSimpleName());

    private JsBridgeHandler presenter;
    private UserInfo2 user = UserInfo2.getInstance();

    private View container;
    private BridgeWebView webView2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Non-null only if registerJsHandlers has already run while a factory was initialised.
        if (presenter != null) {
            presenter.onLoad();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void registerJsHandlers(BridgeWebView webView) {

        webView2 = webView;

        // Null until WebViewFactoryImpl.init has been called. In that case no presenter is created
        // and "getInfomation" is not registered.
        WebViewFactory factory = WebViewFactoryImpl.getInstance();

        if (factory != null) {
            presenter = factory.createJsHandler(getContext());
            // The handler name must match, letter for letter, the name page scripts call.
            webView.registerHandler("getInfomation", factory.createBridgeWrapper(presenter));
        }

        JsBridgeRegistry registry = JsBridgeRegistry.getInstance();

        if (registry != null) {
            registry.registerHandlers(webView, getActivity());
        }

        registerGatewayHandlers(webView);
    }

    // 注册Gateway
    private void registerGatewayHandlers(BridgeWebView bridgeWebView) {
        bridgeWebView.registerHandler("gatewayPing", new GateWayJsHandler());
        bridgeWebView.registerHandler("wifiDelayMs", new DelayJsHandler());
    }

    @Override
    protected void addReplacers(List<PlaceholderReplacer> replacers) {

        WebViewFactory factory = WebViewFactoryImpl.getInstance();

        if (factory != null) {
            // Added only when the factory exists. Uses the login key and the user's real name to
            // request a token.
            replacers.add(factory.createInjector(getContext(), AppContextHolder.getInstance().getSessionId(), user.getRealName()));
        }
    }

    @Override
    protected TitleBarProvider createTitleBar() {
        return new ToolbarCallbacks();
    }

    private class ToolbarCallbacks implements TitleBarProvider {

        private String contentName;
        private View titleBar;

        private int resId;
        private String deviceId;

        public ToolbarCallbacks() {
            // getArguments() must be non-null here. IndexWebViewActivity sets the arguments before
            // adding the fragment.
            contentName = getArguments().getString("content_name");
            resId = getArguments().getInt("res_id", 0);
            deviceId = getArguments().getString("hardware_device_id");
        }

        @Override
        public View inflateTitleBar(ViewGroup parent) {
            container = parent;
            // With attachToRoot true, inflate returns the parent, so titleBar is the container.
            // Later findViewById calls search the whole parent.
            titleBar = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_bar_index_web_view_common, parent, true);

            setupActionBar();

            return titleBar;

        }

        //设置右侧三点菜单按钮
        private void setupActionBar() {

            // A res_id of 0 leaves both action views untouched; getActionViews then hands them to
            // the base class.
            if (resId != 0) {
                TextView textButton1 = (TextView) titleBar.findViewById(R.id.tv_toolbar_action1);
                TextView textButton2 = (TextView) titleBar.findViewById(R.id.tv_toolbar_action2);
                textButton2.setVisibility(View.GONE);
                // Only this icon gets a click action. Any other non-zero res_id hides the first
                // button.
                if (resId == R.drawable.bar_icon_sangedian_nor) {
                    textButton1.setVisibility(View.VISIBLE);
                    textButton1.setText("");
                    textButton1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bar_icon_sangedian_nor, 0, 0, 0);
                    textButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<PlaceholderReplacer> replacers = new ArrayList<PlaceholderReplacer>();
                            // Replacers run in list order, and each one is applied only when its
                            // matches() accepts the current URL.
                            String url = UrlUtils.normalizeUrl(AppConfig.deviceId);
                            UserInfo2 user = UserInfo2.getInstance();
                            replacers.add(new PassIdReplacer(user));
                            replacers.add(new PhoneNumReplacer(user));
                            replacers.add(new SessionIdReplacer());
                            replacers.add(new RegionReplacer(user));
                            replacers.add(new AppVersionReplacer());
                            for (PlaceholderReplacer replacer : replacers) {
                                if (replacer.matches(url)) {
                                    url = replacer.replace(url);
                                }
                            }
                            // Joined with '&', so the resulting URL is expected to carry a query
                            // part already. A null deviceId is appended as the text "null".
                            url = url + "&deviceId=" + deviceId;
                            Intent intent = new Intent(getActivity(), IndexWebViewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                } else {
                    textButton1.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public List<View> getActionViews() {
            List<View> views = new ArrayList<>();
            // When res_id is positive, setupActionBar controls the buttons and the list stays
            // empty.
            if (resId <= 0) {
                views.add(titleBar.findViewById(R.id.tv_toolbar_action1));
                views.add(titleBar.findViewById(R.id.tv_toolbar_action2));
            }

            return views;
        }

        @Override
        public TextView getTitleView() {
            return (TextView) titleBar.findViewById(R.id.tvBarTitle);
        }

        @Override
        public View getBackView() {
            return titleBar.findViewById(R.id.ivBack);
        }

        @Override
        public View getCloseView() {
            return titleBar.findViewById(R.id.tvClose);
        }

    }
}
