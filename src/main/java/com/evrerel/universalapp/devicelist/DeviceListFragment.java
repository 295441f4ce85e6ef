/*
 * Shows the user's smart home devices in a pull-to-refresh list under a header that slides as the
 * list scrolls, and routes item clicks to device control or add-device screens. A
 * DeviceListPresenter created in onCreate is started and stopped with the fragment and asked to
 * refresh on resume. It reports back through onSmartHomeDevicesLoaded and onIotDevicesLoaded,
 * which feed the adapter. Both scroll and refresh-drag events call setContentTranslation to move
 * the background and welcome area, and onFirstHidden toggles the title-bar controls. The
 * add-device flow returns through onActivityResult, which asks the presenter to scan.
 */
package com.evrerel.universalapp.devicelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.analytics.Analytics;
import com.evrerel.universalapp.base.view.BaseFragment2;
import com.evrerel.universalapp.devicelist.adapter.SmDeviceListAdapter;
import com.evrerel.universalapp.devicelist.model.DeviceListItemWrapper;
import com.evrerel.universalapp.devicelist.presenter.DeviceListPresenter;
import com.evrerel.universalapp.devicelist.presenter.DevicePresenter;
import com.evrerel.universalapp.devicelist.listener.DeviceListDataListener;
import com.evrerel.universalapp.sdk.model.SmCallBackListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.view.AddDeviceClickAction;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.guide.adddevice.view.AddDeviceMainActivity;
import com.evrerel.universalapp.smarthome.http.repository.DeviceTypeService;
import com.evrerel.universalapp.smarthome.http.repository.SmDeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.smarthome.andlink2.AndlinkSmartHomeModule;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.DisplayUtil;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends BaseFragment2 implements View.OnClickListener,
        SmDeviceListAdapter.ItemActionListener, DeviceListDataListener {
    private RecyclerView recyclerView;
    private SmDeviceListAdapter adapter;
    private DevicePresenter presenter;
    private DeviceTypeService deviceRequest;
    private SmartRefreshLayout refreshLayout;
    private ImageView bgImageView;
    private RelativeLayout mainTabLayout;
    private RelativeLayout welcomeLayout;
    private TextView helloText;
    private ImageView addWhiteIcon;
    private ImageView titleAddView;
    private ImageView backWhiteIcon;
    private ImageView backBlackIcon;
    private ImageView titleAddImage;
    private View dividerView;

    private AppLogger logger2 = AppLogger.getLogger("SmDeviceListFragment");
    private PopupWindow popupWindow = null;
    /**
     * True while a pull-to-refresh is in progress. Device lists delivered during that window are
     * not applied to the adapter.
     */
    boolean isRefreshing = false;
    private int scrollOffset = 0;
    /**
     * Only passes messages to the base class. onDestroyView clears anything still queued on it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Last measured height of the first list item, in px. It stays 0 until onFirstHidden sees that
     * item; until then a 146 dp fallback is used.
     */
    int headerHeight = 0;


    /**
     * Each call makes a new fragment with no arguments.
     */
    public static DeviceListFragment loadDataOnce() {
        return new DeviceListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sm_devicelist_new;
    }

    /**
     * Empty. Data reaches this fragment through the presenter callbacks instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before any views exist, which is why the data callbacks
        // check for a null adapter.
        deviceRequest = new SmDeviceRepositoryImpl(this);
        presenter =
                new DeviceListPresenter(getActivity(), this, this, deviceRequest);

        // Called once per fragment instance, not once per view creation.
        presenter.register2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger2.logDebug("onDestroyView");
        if (uiHandler != null) {
            // Passing null removes every pending callback and message, so nothing posted to the
            // handler runs after the view is gone.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logger2.logDebug("onResume");
        // On every return to the foreground, existing rows are redrawn first and then the
        // presenter is asked for fresh devices.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (presenter != null) {
            presenter.refreshDevices();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        logger2.logDebug("onStart");
        if (presenter != null) {
            // Starting here and stopping in onStop ties the presenter's activity to the fragment's
            // started lifetime.
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logger2.logDebug("onStop");
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logger2.logDebug("onHiddenChanged --" + hidden);
    }


    @Override
    protected void initViews(View rootView) {
        initRecyclerView(rootView);
        welcomeLayout = (RelativeLayout) rootView.findViewById(R.id.sm_devicelist_welcome_rl);
        bgImageView = (ImageView) rootView.findViewById(R.id.sm_devicelist_bg);
        mainTabLayout = (RelativeLayout) rootView.findViewById(R.id.sm_main_tab_ll);
        titleAddImage = (ImageView) rootView.findViewById(R.id.image_view_device_title_add);
        dividerView = rootView.findViewById(R.id.sm_toolbar_divided_line);
        addWhiteIcon = (ImageView) rootView.findViewById(R.id.sm_main_add_white_iv);
        titleAddView = (ImageView) rootView.findViewById(R.id.image_view_device_title_add);
        backWhiteIcon = (ImageView) rootView.findViewById(R.id.sm_main_back_white_iv);
        backBlackIcon = (ImageView) rootView.findViewById(R.id.sm_main_back_black_iv);
        helloText = (TextView) rootView.findViewById(R.id.sm_main_hello_tv);

        // The two add icons share one click handling path, as do the two back icons; see onClick.
        addWhiteIcon.setOnClickListener(this);
        titleAddView.setOnClickListener(this);
        backWhiteIcon.setOnClickListener(this);
        backBlackIcon.setOnClickListener(this);
    }

    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SmDeviceListAdapter(getActivity());
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Seeds the list with the manager's current devices, so it is not empty before the
        // presenter reports.
        List<SmartHomeDevice> smartHomeDeviceList = SmartHomeDeviceManager.getInstance().getDeviceListCopy();
        adapter.updateDeviceList(smartHomeDeviceList);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.sm_device_list_swipe);
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setHeaderTriggerRate(0.6f);//Header标准高度（显示下拉高度>=标准高度 触发刷新）
        refreshLayout.setEnableHeaderTranslationContent(true);//是否启用HeaderHeader或Footer随着内容偏移
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // This one listener handles pull-to-refresh, load-more logging and header movement.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // onRefresh does not request data itself. It marks the refresh and installs a
                // presenter callback; success or failure of that callback clears the flag and
                // closes the header.
                isRefreshing = true;
                if (presenter != null) {
                    presenter.setListener(new SmCallBackListener() {
                        @Override
                        public void onSuccess(String action, Object object) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh();

                        }

                        @Override
                        public void onFailure(String action, Object object) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh();

                        }
                    });
                }
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                AppLogger.getLogger("SmDeviceListFragment").logDebug("setOnLoadMoreListener onLoadMore:00 ");
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // The background and welcome area follow the header offset; for example, pulling
                // 80 px moves both down 80 px.
                setContentTranslation(offset);
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalOffset;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("SmDeviceListFragment", "onScrollStateChanged: newState---->" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("SmDeviceListFragment", "onScrolled: ---->" + dy);
                //dy大于零：向上滑动，dy小于零:向下滑动
                totalOffset = totalOffset - dy;//总偏移量

                // Every scroll step re-evaluates header translation and title-bar state from the
                // first visible item.
                onFirstHidden();
            }
        });
    }

    /**
     * 根据首个条目是否可见，平移头部背景并切换标题栏的显示.
     */
    public void onFirstHidden() {
        // Relies on the LinearLayoutManager set in initRecyclerView.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        // If position 0 is visible, the header row is still on screen and the background tracks
        // its top edge; a top of -60 moves it up 60 px. The title-bar add icon, divider and tab
        // bar are hidden in this case.
        if (firstItemPosition == 0) {
            View headView = layoutManager.findViewByPosition(firstItemPosition);
            // Cached so the other branch can shift by the real header height once the row has
            // scrolled away.
            headerHeight = headView.getHeight();
            Log.e("SmDeviceListFragment", "dealWithTranslation: headerView getHeight:" + headView.getHeight() + ",headView.getTop:" + headView.getTop());
            setContentTranslation(headView.getTop());
            Log.e("SmDeviceListFragment", "dealWithTranslation: headerView getHeight - top:" + (headView.getHeight() - headView.getTop()));
            titleAddImage.setVisibility(View.GONE);
            dividerView.setVisibility(View.INVISIBLE);
            mainTabLayout.setVisibility(View.GONE);
        } else {
            //这里因子拟定为:146,如需更改，请调整
            int hideFactor = 146;
            DisplayUtil.dpToPx(getActivity(), 146);
            // Once scrolled past the header, the content shifts up by the cached height (300 px
            // gives -300), or by 146 dp if the header was never measured. The title-bar controls
            // are then shown.
            if (headerHeight > 0) {
                setContentTranslation(0 - headerHeight);
            } else {
                setContentTranslation(0 - DisplayUtil.dpToPx(getActivity(), hideFactor));
            }
            titleAddImage.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            mainTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置背景图与欢迎区域的纵向平移
     *
     * @param translation
     */
    private void setContentTranslation(float translation) {
        // Both views get the same offset so they stay aligned.
        bgImageView.setTranslationY(translation);
        welcomeLayout.setTranslationY(translation);
    }

    @Override
    public void onSmartHomeDevicesLoaded(List<SmartHomeDevice> smartHomeDeviceList) {
        // Logs -1 when the list is null.
        logger2.logDebug("the list size is :" + (smartHomeDeviceList == null ? -1 : smartHomeDeviceList.size()));
        // Lists delivered during a pull-to-refresh are dropped, not queued.
        if (isRefreshing) {
            return;
        }
        if (adapter != null) {
            adapter.updateDeviceList(smartHomeDeviceList);
        }
    }

    @Override
    public void onIotDevicesLoaded(List<IotDevice> addableDevices) {
        if (adapter != null) {
            adapter.updateAddableDevices(addableDevices);
            // Only a non-empty list scrolls back to the first position. A null or empty list just
            // updates the adapter.
            if (addableDevices != null && addableDevices.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }


    @Override
    public void onItemClick(View view, int position, Object data) {
        // SmartHomeDevice rows open device control, passing the type id as a string and the device
        // id.
        if (data instanceof SmartHomeDevice) {
            SmartHomeModule smartHomeModule = AndlinkSmartHomeModule.getInstance();
            smartHomeModule.openDeviceControl(getActivity(), ((SmartHomeDevice) data).getDeviceTypeId() + "", ((SmartHomeDevice) data).getId());
        } else if (data instanceof IotDevice) {

        } else if (data instanceof DeviceListItemWrapper) {
            DeviceListItemWrapper wrapper = ((DeviceListItemWrapper) data);
            // Wrapper rows branch on item type. Types 12 and 13 log an analytics event and open
            // the add-device flow, 14 opens the child type grid, and 0 acts on addable devices.
            if (wrapper.getItemType() == 13) {
                Analytics.onEvent("Jtzt_AddDevice");
                openAddDevice();
            } else if (wrapper.getItemType() == 14) {
                // The wrapper's object is cast and unboxed, so for type 14 it must hold an
                // Integer.
                int typeId = (int) wrapper.getObject();
                AddDeviceByParentTypeIdActivity.start(getActivity(), typeId);
            } else if (wrapper.getItemType() == 0) {
                ArrayList<IotDevice> list = adapter.getAddableDevices();
                // Acts only when there is exactly one addable device: its type is looked up and
                // the add flow is opened for that device. With zero or several devices, nothing
                // happens here.
                if (list.size() == 1) {
                    IotDevice device = list.get(0);
                    SmartHomeDeviceType smartHomeDeviceType = DeviceRepositoryImpl.getInstance().getDeviceTypeById(Integer.valueOf(device.getDeviceTypeId()).intValue());
                    AddDeviceClickAction action = new AddDeviceClickAction(getActivity());
                    action.openAddDevice(smartHomeDeviceType, true, device);
                }
            } else if (wrapper.getItemType() == 12) {
                Analytics.onEvent("Jtzt_AddDevice");
                openAddDevice();
            } else if (wrapper.getItemType() == 14) {
                int typeId = (int) wrapper.getObject();
                AddDeviceByParentTypeIdActivity.start(getActivity(), typeId);
            } else if (wrapper.getItemType() == 13) {
                Analytics.onEvent("Jtzt_AddDevice");
                openAddDevice();
            }
        }
    }

    private void openAddDevice() {
        // 32916 is the request code that onActivityResult matches to trigger a scan.
        AddDeviceMainActivity.start(this, 32916);
    }



    @Override
    public void onSwitchChanged(View view, int position, Object data, String action, boolean ischecked) {
        // Data that is not a device is ignored. For a device, the control command is sent before
        // the parameter update, both with the same checked state.
        if (data instanceof SmartHomeDevice) {
            presenter.controlDevice(((SmartHomeDevice) data), ischecked);
            presenter.updateParameter(((SmartHomeDevice) data), action, ischecked);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {

    }



    @Override
    public void onClick(View v) {
        // The header add icons log a different analytics event from the list-item adds. Both back
        // icons close the host activity.
        if (v.getId() == R.id.sm_main_add_white_iv || v.getId() == R.id.image_view_device_title_add) {
            Analytics.onEvent("Jtzt_UpperRightAddDevice");
            openAddDevice();
        } else if (v.getId() == R.id.sm_main_back_white_iv || v.getId() == R.id.sm_main_back_black_iv) {
            getActivity().finish();
        }
    }

    /**
     * No loading view is supplied to the base fragment.
     */
    @Override protected View getLoadingView(View rootView) { return null; }

    @Override protected void onInvisible() { }

    @Override protected void onVisible() { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("SmDeviceListFragment", "onActivityResult-->requestCode: " + requestCode + ",resultCode:" + resultCode + Thread.currentThread().getName());
        // Results that are not OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // After an OK return from the add-device flow, the presenter rescans. Falling into
            // default afterwards changes nothing.
            case 32916:
                if (presenter != null) {
                    presenter.scanDevices();
                }
            default:
                break;
        }
    }
}
