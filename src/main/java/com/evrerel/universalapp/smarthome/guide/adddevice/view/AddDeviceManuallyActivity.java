/*
 * Shows a screen for adding a smart-home device by hand: a list of brands loaded through the
 * presenter, and a search mode that filters device types by name. onCreate wires the title bar and
 * builds the brand list, then requests brands. A successful result fills the main adapter, and a
 * failure posts a toast on the UI thread. Tapping search swaps the title bar, search button and
 * brand list for the search input and result list, and cancelSearch swaps them back. Brand taps
 * open the filter screen, and device-type taps go to the shared click action.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.analytics.Analytics;
import com.evrerel.universalapp.base.view.BaseFragmentActivity;
import com.evrerel.universalapp.smarthome.andlink.view.AddDeviceClickAction;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDeviceManuallyActivity extends BaseFragmentActivity {

    private View titleBarArea;
    private View searchButton;
    private EditText searchInput;
    private View searchInputArea;
    private View cancelSearchButton;
    private RecyclerView mainRecyclerView;
    private RecyclerView searchResultRecyclerView;
    private AddDeviceManuallyMainRecyclerAdapter mainAdapter;
    private AddDeviceSearchResultRecyclerAdapter searchResultAdapter;
    private InputMethodManager inputMethodManager;
    private DeviceBrandContract presenter;

    /**
     * Opens this screen from any context. FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance
     * that is already at the top of the task instead of stacking a second one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddDeviceManuallyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hardware_activity_add_device_manually);
        // Kept for showKeyboard and hideKeyboard.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The presenter loads brands, and the search button also asks it through isCacheEmpty
        // whether search may open.
        presenter = new DeviceBrandPresenter();

        TextView titleBarTitleView = (TextView) findViewById(R.id.text_view_common_title_bar_title);
        titleBarTitleView.setText(R.string.hardware_title_bar_add_device_manually);

        findViewById(R.id.image_view_common_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarArea = findViewById(R.id.area_title_bar);
        searchButton = findViewById(R.id.button_search);
        searchInput = (EditText) findViewById(R.id.input_search);
        searchInputArea = findViewById(R.id.area_search_input);
        cancelSearchButton = findViewById(R.id.button_cancel_search);
        mainRecyclerView = (RecyclerView) findViewById(R.id.area_main);
        searchResultRecyclerView = (RecyclerView) findViewById(R.id.list_search_result);
        // One click action serves every search-result tap, so it is created once here and captured
        // by the listener below.
        final AddDeviceClickAction clickAction = new AddDeviceClickAction(AddDeviceManuallyActivity.this);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search does nothing while the presenter reports an empty cache, so the search UI
                // never opens in that state.
                if (presenter.isCacheEmpty()) {
                    return;
                }

                // The result adapter, its layout manager, item listener and text watcher are built
                // on the first search only. Later taps reuse them, so the watcher is never added
                // twice.
                if (searchResultAdapter == null) {
                    searchResultAdapter = new AddDeviceSearchResultRecyclerAdapter(AddDeviceManuallyActivity.this);
                    searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(AddDeviceManuallyActivity.this));
                    searchResultRecyclerView.setAdapter(searchResultAdapter);
                    searchResultAdapter.setOnItemClickListener(new AddDeviceSearchResultRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(SmartHomeDeviceType type) {
                            clickAction.onItemClick(type);
                            // cancelSearch runs on the UI thread 500 ms after the tap, so the
                            // result list stays visible for that delay while the click action
                            // proceeds.
                            ThreadUtil.runInUIThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cancelSearch();
                                }
                            }, 500);
                        }
                    });
                    searchInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each edit re-filters with the whole current text, not the changed
                            // range, so typing, deleting and pasting are handled the same way.
                            searchResultAdapter.filter(s.toString());
                        }
                    });
                    // Fills the result list with every type loaded so far, before any text is
                    // typed.
                    searchResultAdapter.filter("");
                }

                // Entering search mode. These five visibility changes mirror the ones in
                // cancelSearch, so a view added to one side needs matching handling on the other.
                titleBarArea.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                mainRecyclerView.setVisibility(View.GONE);
                searchInputArea.setVisibility(View.VISIBLE);
                searchResultRecyclerView.setVisibility(View.VISIBLE);
                showKeyboard(searchInput);
            }
        });
        cancelSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });

        mainAdapter = new AddDeviceManuallyMainRecyclerAdapter(AddDeviceManuallyActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AddDeviceManuallyActivity.this);
        mainRecyclerView.setLayoutManager(layoutManager);
        mainRecyclerView.setAdapter(mainAdapter);
        mainAdapter.setOnItemClickListener(new AddDeviceManuallyMainRecyclerAdapter.OnBrandClickListener() {
            @Override
            public void onBrandClick(SmartHomeDeviceBrand brand) {
                // Logs the tapped brand's id under this event name, then opens the filter screen
                // with that brand's name and id.
                Map<String,String> map=new HashMap<String, String>();
                map.put("brandId",brand.getBrandId());
                Analytics.onEvent("Jtzt_add_brandId",map);
                AddDeviceByFilterActivity.start(AddDeviceManuallyActivity.this, brand.getBrandName(), brand.getBrandId());
            }
        });

        // The failure path posts its toast to the UI thread, and setBrands posts its own update,
        // so neither depends on which thread calls this listener.
        presenter.getDeviceBrands(new OnRequestDataListener<List<SmartHomeDeviceBrand>>() {
            @Override
            public void onSuccess(List<SmartHomeDeviceBrand> result) {
                showBrands(result);
            }

            @Override
            public void onFailed(String message) {
                ThreadUtil.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.get_device_type_list_failed);
                    }
                });
            }

            void showBrands(List<SmartHomeDeviceBrand> result) {
                mainAdapter.setBrands(result);
                ThreadUtil.runInUIThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a 500 ms delay, drops the window background drawable once the
                        // brand list has been handed to the adapter.
                        getWindow().setBackgroundDrawable(null);
                    }
                }, 500);
            }
        });
    }

    /**
     * Leaves search mode. Clearing the text fires the watcher, which calls filter with an empty
     * query, so the next search opens on the full list. The keyboard is hidden before the views
     * switch back.
     */
    private void cancelSearch() {
        searchInput.setText("");
        hideKeyboard(searchInput);
        titleBarArea.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        mainRecyclerView.setVisibility(View.VISIBLE);
        searchInputArea.setVisibility(View.GONE);
        searchResultRecyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.getLogger("AddDeviceActivity").logDebug("onRestart: --------------------------------------------------");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Short-duration overload. Both overloads go through ToastUtils with this activity as the
     * context.
     */
    public void showToast(int messageId) {
        showToast(messageId, Toast.LENGTH_SHORT);
    }

    public void showToast(int messageId, int duration) {
        ToastUtils.showToast(AddDeviceManuallyActivity.this, messageId, duration);
    }

    /**
     * Focus is requested first, and showSoftInput is posted to the view's queue so that it runs on
     * a later pass, after the focus request has been handled.
     */
    private void showKeyboard(final EditText editText) {
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds this input. Flags 0 means no special hide
     * conditions.
     */
    private void hideKeyboard(EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
