/*
 * Hosts a SmartWebViewFragment in a single container, copying the launch intent's extras into the
 * fragment's arguments, and listens for connectivity changes while the activity lives. The
 * receiver is registered in onCreate and unregistered in onDestroy; failures in either step are
 * only printed, not rethrown.
 */
package com.evrerel.universalapp.webview;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.index.BaseWebViewActivity;
import com.evrerel.universalapp.network.NetWorkMonitor;

/**
 * 首页Web页（网络检查）
 */
public class IndexWebViewActivity extends BaseWebViewActivity {

    private NetWorkMonitor networkMonitor;//网络监听器

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_container);

        SmartWebViewFragment fragment = new SmartWebViewFragment();

        // Missing extras fall back to null for strings, false for title_fixed, 0 for res_id and
        // true for display_toolbar; the fragment's title bar reads content_name, res_id and
        // hardware_device_id from these arguments.
        Bundle args = new Bundle();
        args.putString("title", getIntent().getStringExtra("title"));
        args.putBoolean("title_fixed", getIntent().getBooleanExtra("title_fixed", false));
        args.putString("url", getIntent().getStringExtra("url"));
        args.putInt("res_id", getIntent().getIntExtra("res_id", 0));
        args.putString("content_name", getIntent().getStringExtra("content_name"));
        args.putBoolean("display_toolbar", getIntent().getBooleanExtra("display_toolbar", true));
        args.putString("disclaimer_key", getIntent().getStringExtra("disclaimer_key"));
        args.putString("data", getIntent().getStringExtra("data"));

        args.putString("hardware_device_id", getIntent().getStringExtra("hardware_device_id"));
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout_fragment_container, fragment, "tag").commit();

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The monitor is assigned before registering, so if registerReceiver throws, onDestroy
            // still tries to unregister it and that failure is caught as well.
            networkMonitor = new NetWorkMonitor();
            registerReceiver(networkMonitor, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁网络监听器
        try {
            if (networkMonitor != null) {
                unregisterReceiver(networkMonitor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
