/*
 * Drives the smart-home home screen: a collapsing header with a time-of-day background and an
 * avatar, a family switcher, and a pull-to-refresh list whose header rows hold three scene
 * shortcuts and a nested device list. onViewCreated wires everything and then hands off to
 * showGuide, which starts the first presenter loads right away or only after the first-run guide
 * is dismissed. MainPresenter pushes results back through the View2 callbacks (setCurrentFamily,
 * showFamilies, showDevices, closeLoading). The selected family lives in
 * SessionManager.currentFamily, and the door shortcuts and header icons read it from there. While
 * the fragment is visible it stays bound to DeviceStateService and turns its updates on; when
 * hidden it turns them off and unbinds.
 */
package com.fenvato.smarthome.moudle.home.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.ImageLoader;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.CircleImageView;
import com.fenvato.common.views.LinearItemDecoration;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ActionArgs;
import com.fenvato.smarthome.event.StatusArgs;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.AddDeviceManagerActivity;
import com.fenvato.smarthome.moudle.device.ixnezo.GalaxyVedioActivity;
import com.fenvato.smarthome.moudle.device.ixnezo.GatewayMessageActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorLoockRecordActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockMainActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.CloudMediaActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.VedioDetailActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.BoxControlActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.ShuijinControlActivity;
import com.fenvato.smarthome.moudle.family.FamilyManegeActivity;
import com.fenvato.smarthome.moudle.family.util.FamilyGate;
import com.fenvato.smarthome.moudle.family.bind.BindingActivity;
import com.fenvato.smarthome.moudle.home.message.MessageSettingActivity;
import com.fenvato.smarthome.moudle.home.main.mvp.MainContract;
import com.fenvato.smarthome.moudle.home.main.mvp.MainPresenter;
import com.fenvato.smarthome.moudle.home.main.adapter.Main2Adapter;
import com.fenvato.smarthome.moudle.home.main.adapter.MainDeviceAdapter;
import com.fenvato.smarthome.moudle.home.main.popup.FamilySwitchPopup;
import com.fenvato.smarthome.moudle.mine.userinfo.UserInfoActivity;
import com.fenvato.smarthome.service.DeviceStateService;
import com.fenvato.smarthome.storage.AppSp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页主界面
 */
public class MainFragment extends BaseFragment implements MainContract.View2 {

    @BindView(R.id.civ_main_head)
    CircleImageView civMainHead;
    @BindView(R.id.civ_main_heads)
    CircleImageView civMainHeads;
    @BindView(R.id.tv_main_head_tips)
    TextView tvMainHeadTips;
    @BindView(R.id.app_bar)
    LinearLayout appBar;
    /**
     * Not bound by ButterKnife, because the view sits in a list header. initList assigns it, so it
     * stays null until then, and showGuide needs it set.
     */
    TextView addDeviceText;
    @BindView(R.id.rl_add_device)
    View rl_add_device;
    @BindView(R.id.iv_main_head)
    ImageView iv_main_head;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_home_title)
    LinearLayout llHomeTitle;
    @BindView(R.id.iv_main_state)
    ImageView iv_main_state;
    @BindView(R.id.rcl_content)
    XRecyclerView rcl_content;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    /**
     * Created in onViewCreated, so none of the callbacks below may run before that point.
     */
    private MainContract.Presenter presenter;
    private FamilySwitchPopup familyPopup;
    private Unbinder unbinder;
    /**
     * Nested list that lives inside the device-title header of rcl_content and shows
     * deviceAdapter.
     */
    RecyclerView deviceList;
    /**
     * Adapter of the outer list; the visible content comes from the header views added in
     * initList.
     */
    Main2Adapter mainAdapter;
    private MainDeviceAdapter deviceAdapter;
    /**
     * Starts as the backing list of deviceAdapter; showDevices replaces the adapter data later.
     */
    private List<ECommDevice> devices;
    /**
     * Exists only between onSupportVisible and onSupportInvisible; null at every other time.
     */
    private DeviceStateConnection connection;
    /**
     * Guards the onRemoved callback so the flag write and the initial presenter loads run at most
     * once.
     */
    private boolean guideShown; //新手引导页面是否已处理
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout params are not applied
        // against any container.
        View view = inflater.inflate(R.layout.fragment_main, null);
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this,view);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {  //5.1及以下去掉 AppBar 的阴影动画
            // Clearing the state list animator removes the elevation animation, so the header
            // keeps no animated shadow.
            appBar.setStateListAnimator(null);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing false sets the status bar to its non-light mode over the image header.
        StatusBarUtils.setStatusBarLightMode(getActivity(), false);
        presenter = new MainPresenter(this,getContext());
        // The popup must exist before refreshHeader or any presenter callback, since
        // setCurrentFamily and showFamilies write into it.
        initFamilyPopup();
        refreshHeader();
        // initList must run before showGuide: it assigns addDeviceText, which the guide
        // highlights, and it creates deviceAdapter, which showDevices uses.
        initList();
        setupRefresh();
        // showGuide also triggers the first data loads, so it runs last.
        showGuide();
    }

    /**
     * Refreshes the background, then the avatar and the family state icon, but only when a user is
     * logged in. The icon is bg_guaranteed when the current family has a non-empty address and
     * bg_guaranteed1 otherwise.
     */
    private void refreshHeader() {
        updateBackground();
        if (SessionManager.getCurrentUser() != null) {
            ImageLoader.loadAvatar(getContext(), civMainHeads, SessionManager.getCurrentUser().icon);
            if(SessionManager.currentFamily != null && !TextUtils.isEmpty(SessionManager.currentFamily.address)) {
                iv_main_state.setImageResource(R.drawable.bg_guaranteed);
            }else{
                iv_main_state.setImageResource(R.drawable.bg_guaranteed1);
            }
        }
    }

    private void updateBackground() {
        // The clock is read in a fixed GMT+8 zone, not the device zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar.HOUR is the 12-hour field, 0 to 11, so noon and midnight both read as 0. The
        // AM_PM flag tells them apart.
        int hour = calendar.get(Calendar.HOUR);
        Boolean is24Hour = DateFormat.is24HourFormat(BaseApplication.getAppContext());
        Boolean isAm = calendar.get(Calendar.AM_PM) == Calendar.AM;
        // Morning covers 06:00 to 10:59, that is AM with hour 6 to 10.
        if ((isAm && hour >= 6 && hour < 11)){
            loadBackground(R.drawable.bg_morning); //上午
        } else if ((isAm && hour >= 11) || (!isAm && (hour < 7))) {
            loadBackground(R.drawable.bg_afternoon); //下午
        } else {
            loadBackground(R.drawable.bg_night); //晚上
        }
    }

    /**
     * Loads a drawable into the header image through Glide and, once the bitmap is ready, derives
     * the collapsing toolbar's scrim colour from it with Palette.
     */
    private void loadBackground(int id) {

        // Both callbacks return false, so Glide still places the bitmap into iv_main_head itself.
        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                //加载完成图片，解析颜色
                new Palette.Builder(bitmap).generate(palette -> {
                    applyPalette(palette);
                });

                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                return false;
            }

            // Takes the first swatch that exists, in this order: dominant, vibrant, dark muted,
            // light muted. If none exists it falls back to colorPrimary, so the scrim always gets
            // a colour.
            private void applyPalette(Palette palette) {
                Palette.Swatch dominant = palette.getDominantSwatch();//主色
                Palette.Swatch vibrant = palette.getVibrantSwatch();//有活力
                // Despite the variable name, this is the dark muted swatch, not the dark vibrant
                // one.
                Palette.Swatch darkVibrant = palette.getDarkMutedSwatch(); //深沉
                Palette.Swatch mutedColor = palette.getLightMutedSwatch(); //柔和
                if (dominant != null) {
                    toolbarLayout.setContentScrimColor(dominant.getRgb());
                } else if (vibrant != null) {
                    toolbarLayout.setContentScrimColor(vibrant.getRgb());
                } else if (darkVibrant != null) {
                    toolbarLayout.setContentScrimColor(darkVibrant.getRgb());
                } else if (mutedColor != null) {
                    toolbarLayout.setContentScrimColor(mutedColor.getRgb());
                } else {
                    toolbarLayout.setContentScrimColor(ResUtils.getColor2(R.color.colorPrimary));
                }
            }
        };

        Glide.with(this)
                .asBitmap()
                .load(id)
                .listener(listener)
                .into(iv_main_head);
    }

    private void setupRefresh() {
        // Pull-to-refresh reloads the families with false. Load-more is disabled in initList, so
        // onLoadMore has nothing to do.
        rcl_content.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadFamilies(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void showGuide() {
        String lable = "main_page";
        // The guide is skipped once this preference key has been stored as true, which happens
        // only when a guide run is removed.
        boolean main_page = AppSp.getBoolean(lable,false);
        if (!main_page) {
            HighLight.Shape shape = HighLight.Shape.ROUND_RECTANGLE;
            // This view belongs to the host activity's layout, not the fragment's, so the lookup
            // depends on the activity containing it.
            View v2 = getActivity().findViewById(R.id.rb_two);
            // Five pages: the title row, the add-device button, the add-device text, the
            // activity's view, and a last page that highlights all four at once. The library's own
            // show-once tracking is overridden with alwaysShow, so the stored flag alone decides.
            NewbieGuide.with(this)
                    .setLabel(lable)
                    .alwaysShow(true)
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(llHomeTitle, shape, ResUtils.getDimensionPixelSize2(R.dimen.dp_4), 0, null)
                            .setLayoutRes(R.layout.guide_main_01)
                    )
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(rl_add_device, HighLight.Shape.CIRCLE, ResUtils.getDimensionPixelSize2(R.dimen.dp_0_1))
                            .setLayoutRes(R.layout.guide_main_02)
                    )
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(addDeviceText, shape, ResUtils.getDimensionPixelSize2(R.dimen.dp_2), 0, new RelativeGuide(R.layout.guide_main_05, Gravity.TOP))
                    )
                    .addGuidePage(GuidePage.newInstance().addHighLight(v2).setLayoutRes(R.layout.guide_main_03))
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(llHomeTitle, shape, ResUtils.getDimensionPixelSize2(R.dimen.dp_4), 0, null)
                            .addHighLight(rl_add_device, HighLight.Shape.CIRCLE, ResUtils.getDimensionPixelSize2(R.dimen.dp_0_1))
                            .addHighLight(addDeviceText, shape, ResUtils.getDimensionPixelSize2(R.dimen.dp_2), 0, new RelativeGuide(R.layout.guide_main_05, Gravity.TOP))
                            .addHighLight(v2)
                            .setLayoutRes(R.layout.guide_main_04)
                    )
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {

                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            // The isDistory check keeps a late callback from touching the
                            // presenter after the fragment is gone. The guideShown check stops a
                            // repeat callback from loading twice.
                            if(!guideShown && !isDistory()){
                                AppSp.putBoolean(lable,true);
                                guideShown = true;
                                presenter.loadData();
                                // The first load passes true, while pull-to-refresh passes false.
                                presenter.loadFamilies(true);
                            }
                        }
                    })
                    .build()
                    .show();
        }else{
            // Returning users skip the guide and load straight away, with the same calls the guide
            // path makes on dismissal.
            presenter.loadData();
            presenter.loadFamilies(true);
        }
    }

    private void initList() {
        // Only pull-to-refresh is used; the outer list never pages.
        rcl_content.setLoadingMoreEnabled(false);
        rcl_content.setPullRefreshEnabled(true);
        devices = new ArrayList<>();
        deviceAdapter = new MainDeviceAdapter(devices);

        // Header order is the scene row, an 8dp spacer, then the device title block; XRecyclerView
        // shows them in the order they are added.
        View sceneView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_scene,rcl_content,false);
        rcl_content.addHeaderView(sceneView);
        // The three scene images map to the doorbell video, the door-lock records and the doorbell
        // pictures.
        sceneView.findViewById(R.id.iv_scene_1).setOnClickListener(v -> onDoorbellClick(v));
        sceneView.findViewById(R.id.iv_scene_2).setOnClickListener(v -> onDoorLockClick(v));
        sceneView.findViewById(R.id.iv_scene_3).setOnClickListener(v -> onDoorbellPictureClick(v));

        // Plain transparent view that only supplies the gap between the scene row and the device
        // block.
        FrameLayout space = new FrameLayout(getContext());
        space.setMinimumHeight(ResUtils.getDimensionPixelSize2(R.dimen.dp_8));
        space.setBackgroundColor(ResUtils.getColor2(R.color.transparent));
        rcl_content.addHeaderView(space);

        View deviceView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_device_title,rcl_content,false);
        rcl_content.addHeaderView(deviceView);
        mainAdapter = new Main2Adapter();
        // Set after the headers have been added.
        rcl_content.setAdapter(mainAdapter);
        addDeviceText = (TextView) deviceView.findViewById(R.id.tv_device_add);
        deviceList = (RecyclerView)deviceView.findViewById(R.id.rcl_devices);
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceList.addItemDecoration(new LinearItemDecoration(ResUtils.getDimensionPixelSize2(R.dimen.dp_8), LinearLayoutManager.VERTICAL));
        addDeviceText.setOnClickListener(v -> onAddDeviceClick(v));
        // Must come before setEmptyView: the layout-id overload of setEmptyView inflates against
        // the RecyclerView the adapter is bound to.
        deviceAdapter.bindToRecyclerView(deviceList);
        deviceAdapter.setEmptyView(R.layout.item_man_device_empty);
        // getEmptyView returns the view just inflated from item_man_device_empty, so tapping the
        // empty state leads to adding a device.
        deviceAdapter.getEmptyView().setOnClickListener(v -> onEmptyDeviceClick(v));
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(adapter,view,position));

        // The same two focus calls run again in onSupportVisible and after the Galaxy doorbell
        // launch.
        deviceList.setFocusableInTouchMode(false);
        deviceList.requestFocus();
    }

    /**
     * Opens cloud media for the first doorbell found. It needs a current family with a non-empty
     * address and shows a toast otherwise. The device list is fetched before the fast-click check,
     * unlike the other two shortcuts.
     */
    private void onDoorbellClick(View view) {
        List<ECommDevice> gcDevices = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOORBELL);
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        if(gcDevices == null || gcDevices.isEmpty()){
            showToast(getString(R.string.add_doorbell));
        }else{
            if(SessionManager.currentFamily != null && !TextUtils.isEmpty(SessionManager.currentFamily.address)) {
                Intent intent = new Intent(getContext(), CloudMediaActivity.class);
                // The device id is converted with Long.valueOf and sent as a long under the key
                // "deviceID"; the lock screens instead receive it as is under "DEVICE_ID".
                intent.putExtra("deviceID", Long.valueOf(gcDevices.get(0).deviceId).longValue());
                // The isVedio flag is the only difference from the picture shortcut below, which
                // opens the same activity without it.
                intent.putExtra("isVedio", true);
                startActivity(intent);
            }else{
                showToast(getString(R.string.family_none_vedio));
            }
        }
    }

    /**
     * Opens the record screen for the first door lock. No family check is made here.
     */
    private void onDoorLockClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        List<ECommDevice> events = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOOR_LOCK);
        if(events == null || events.isEmpty()){
            showToast(getString(R.string.add_doorlock));
        }else{
            Intent intent = new Intent(getContext(), GaoshiDoorLoockRecordActivity.class);
            intent.putExtra("DEVICE_ID", events.get(0).deviceId);
            startActivity(intent);
        }
    }

    private void onDoorbellPictureClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        List<ECommDevice> gcDevices = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOORBELL);
        if(gcDevices == null || gcDevices.isEmpty()){
            showToast(getString(R.string.add_doorbell));
        }else{
            if(SessionManager.currentFamily != null && !TextUtils.isEmpty(SessionManager.currentFamily.address)) {
                Intent intent = new Intent(getContext(), CloudMediaActivity.class);
                intent.putExtra("deviceID", Long.valueOf(gcDevices.get(0).deviceId).longValue());
                // Debug log of the id being passed on.
                LogUtils.debug("nail", "homeDeviceId ="+Long.valueOf(gcDevices.get(0).deviceId).longValue());
                startActivity(intent);
            }else{
                showToast(getString(R.string.family_none_picture));
            }
        }

    }

    /**
     * Returns when redirectIfNoFamily reports true, so the add-device screen opens only when that
     * call returns false. This overload receives the activity.
     */
    private void onAddDeviceClick(View view) {
        if(FamilyGate.redirectIfNoFamily(getActivity())){
            return;
        }
        startActivity(new Intent(getActivity(), AddDeviceManagerActivity.class));
    }

    private void onEmptyDeviceClick(View view) {
        // Same gate as onAddDeviceClick, but called with the fragment itself.
        if(FamilyGate.redirectIfNoFamily(this)){
            return;
        }
        startActivity(new Intent(getActivity(), AddDeviceManagerActivity.class));
    }

    /**
     * Chooses a target screen from the device type and then the platform. Any combination without
     * a matching branch leaves the intent without a component, and nothing starts; for example, a
     * gateway not on GALAXY_WIND or a doorbell on any other platform.
     */
    private void onDeviceItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        // A null item means the position no longer matches the adapter data; both are logged
        // before a toast is shown.
        final ECommDevice data = deviceAdapter.getItem(position);
        if(data == null){
            LogUtils.error(TAG,"mainDeviceAdapter ItemClick position:"+position+",data.Size():"+adapter.getData().size());
            showToast(getString(R.string.device_not_exsisted));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("DEVICE_ID", data.deviceId);
        if (DeviceTypeEnums.HORN_BOX == data.deviceType) {
            intent.setClass(getContext(), BoxControlActivity.class);
        } else if (DeviceTypeEnums.WATER_LOGGING_SENSOR == data.deviceType) {
            intent.setClass(getContext(), ShuijinControlActivity.class);
        } else if (DeviceTypeEnums.DOORBELL == data.deviceType) {
            // HECHANG doorbells also receive the password and name, under lowercase keys.
            if (data.devicePlatform == IotPlatformTypeEnums.HECHANG) {
                intent.setClass(getContext(), VedioDetailActivity.class);
                intent.putExtra("devicePwd", data.secCode);
                intent.putExtra("deviceName", data.deviceName);
            }else if(data.devicePlatform == IotPlatformTypeEnums.GALAXY_WIND){
                // GALAXY_WIND doorbells use their own intent with uppercase keys and start from
                // the host activity. They return early, so the component check at the end is never
                // reached.
                Intent galaxyIntent = new Intent();
                galaxyIntent.putExtra("DEVICE_ID", data.deviceId);
                galaxyIntent.putExtra("DEVICE_PWD", data.secCode);
                galaxyIntent.putExtra("DEVICE_NAME", data.deviceName);
                galaxyIntent.setClass(getContext(), GalaxyVedioActivity.class);
                getActivity().startActivity(galaxyIntent);
                deviceList.setFocusableInTouchMode(false);
                deviceList.requestFocus();
                return;
            }
        } else if (DeviceTypeEnums.DOOR_LOCK == data.deviceType) {
            // Every platform branch, including the final else, sets the same lock activity, so any
            // door lock gets a component.
            if (IotPlatformTypeEnums.GAOSHI == data.devicePlatform) {
                intent.setClass(getContext(), GaoshiDoorlockMainActivity.class);
            } else if (IotPlatformTypeEnums.HIT == data.devicePlatform) {
                intent.setClass(getContext(), GaoshiDoorlockMainActivity.class);
            } else if (IotPlatformTypeEnums.GALAXY_WIND == data.devicePlatform) {
                intent.setClass(getContext(), GaoshiDoorlockMainActivity.class);
            }else{
                intent.setClass(getContext(), GaoshiDoorlockMainActivity.class);
            }
        } else if (DeviceTypeEnums.GATEWAY == data.deviceType) {
            if (IotPlatformTypeEnums.GALAXY_WIND == data.devicePlatform) {
                intent.setClass(getContext(), GatewayMessageActivity.class);
            }
        }
        // This check is what filters out the unmatched type and platform combinations described
        // above.
        if (intent.getComponent() != null) {
            startActivity(intent);
        }
    }

    private void initFamilyPopup() {

        // The popup hands back the tapped row's view, index and family; a null family is treated
        // as the management entry.
        familyPopup = new FamilySwitchPopup(getContext(), (view, index, family) -> {
            onFamilySelected(view,index,family);
        });
        // Pairs with the 0.7 alpha set when the popup opens, so the window is undimmed on every
        // dismissal, including a dismissal by tapping outside.
        familyPopup.setOnDismissListener(() -> resetWindowAlpha());
    }

    /**
     * A null family opens family management. Otherwise the choice is stored in SessionManager, the
     * header is redrawn, cached devices are shown at once and a fresh device load is started. Two
     * EventBus events then tell other subscribers about the change.
     */
    private void onFamilySelected(View view, int position, EFamily family) {
        if (family == null) {
            familyPopup.dismiss();
            startActivity(new Intent(getContext(), FamilyManegeActivity.class));
        } else {
            familyPopup.dismiss();
            // Stored in the session first, since later steps and the shortcut handlers read
            // SessionManager.currentFamily.
            SessionManager.setCurrentFamily(family);
            setCurrentFamily(family);
            tv_title.setText(family.name);
            if(TextUtils.isEmpty(family.address)){
                iv_main_state.setImageResource(R.drawable.bg_guaranteed1);
            }else{
                iv_main_state.setImageResource(R.drawable.bg_guaranteed);
            }
            FamilyManager.getInstance().refreshState();

            // Shows whatever DeviceManager currently holds, so the list changes immediately;
            // presenter.loadDevices follows to fetch up-to-date data.
            this.showDevices(DeviceManager.getInstance().getDevices());
            presenter.loadDevices();

            EventBus.getDefault().post(new ActionArgs(1007));
            EventBus.getDefault().post(new StatusArgs(1000));
        }
    }

    /**
     * Restores full opacity on the host window after the dim applied when the family popup opens.
     */
    private void resetWindowAlpha() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }


    /**
     * Turns DeviceStateService updates on once the binder arrives and off when the service
     * connection drops. The binder field is read from onSupportInvisible.
     */
    private class DeviceStateConnection implements ServiceConnection {

        private DeviceStateService.StateBinder binder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes DeviceStateService returns a StateBinder from onBind.
            binder = (DeviceStateService.StateBinder) service;
            binder.setEnabled(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (binder != null)
                binder.setEnabled(false);
            // Cleared so onSupportInvisible does not call a binder whose service is gone.
            binder = null;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A new connection and bind is made each time the fragment becomes visible;
        // BIND_AUTO_CREATE starts the service if it is not running. onSupportInvisible unbinds it.
        connection = new DeviceStateConnection();
        getActivity().bindService(new Intent(getActivity(), DeviceStateService.class), connection, Context.BIND_AUTO_CREATE);


        deviceList.setFocusableInTouchMode(false);
        deviceList.requestFocus();


        // Forwarded so the presenter can resume its own work while the page is shown.
        presenter.onResume();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Updates are disabled only after onServiceConnected has delivered a binder. The catch keeps
        // an unbind failure from skipping presenter.onPause().
        if(connection != null){
            try {
                if (connection.binder != null) {
                    connection.binder.setEnabled(false);
                }
                // unbindService throws IllegalArgumentException if the connection is not
                // registered, which the catch below absorbs.
                getActivity().unbindService(connection);
            }catch (Exception e){
                LogUtils.error(TAG,e.getMessage());
            }
        }
        // Always cleared, even when unbinding failed, so a later onSupportVisible starts fresh.
        connection = null;
        presenter.onPause();
    }

    @Override
    public void closeLoading() {
        super.closeLoading();
        // Stops the pull-to-refresh indicator whenever the presenter ends a load, whether the load
        // came from a pull or not.
        rcl_content.refreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released before the views are unbound.
        presenter.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.rl_message, R.id.tv_title, R.id.rl_add_device, R.id.civ_main_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_message:
                startActivity(new Intent(getActivity(), MessageSettingActivity.class));
                break;
            case R.id.tv_title:
                // Opens the popup below the title row, offset 10dp to the right, and dims the
                // window to 0.7. The popup's dismiss listener restores it.
                familyPopup.showAsDropDown(llHomeTitle,ResUtils.getDimensionPixelSize2(R.dimen.dp_10),0);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 0.7f;
                getActivity().getWindow().setAttributes(lp);

                break;
            case R.id.rl_add_device:
                if(FamilyGate.redirectIfNoFamily(getActivity())){
                    return;
                }
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(new Intent(getActivity(), BindingActivity.class),100);
                break;
            case R.id.civ_main_head:
                // The user info screen opens only while a current family is set; otherwise the tap
                // does nothing.
                if(SessionManager.currentFamily != null){
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
        }
    }

    /**
     * Presenter callback for the active family. A null family shows a placeholder title, clears
     * the popup selection, uses the no-address icon and empties the device list.
     */
    @Override
    public void setCurrentFamily(EFamily family) {
        if (family == null) {
            tv_title.setText(R.string.switch_manager_ont);
            familyPopup.setSelectedFamily(null);
            iv_main_state.setImageResource(R.drawable.bg_guaranteed1);
            // Passing null to setNewData gives the adapter an empty list, so its empty view
            // appears.
            showDevices(null); //没有家庭，显示空列表状态。
            return;
        }
        tv_title.setText(family.name);
        if(TextUtils.isEmpty(family.address)){
            iv_main_state.setImageResource(R.drawable.bg_guaranteed1);
        }else{
            iv_main_state.setImageResource(R.drawable.bg_guaranteed);
        }
        familyPopup.setSelectedFamily(family);
        // Recomputes the time-based background each time a family is applied.
        updateBackground();
    }

    @Override
    public void showFamilies(List<EFamily> data) {
        // Replaces the families listed in the switcher popup.
        familyPopup.setFamilies(data);
    }

    @Override
    public void showDevices(List<ECommDevice> data) {
        // Replaces the device list data; null or empty shows the empty view.
        deviceAdapter.setNewData(data);
    }

    @Override
    public void setCurrentIndex(int index) {
        // The index is passed on as the drawable id to load.
        loadBackground(index);
    }

    @Override
    public void refresh() {
        // Unlike refreshHeader, which loads into civMainHeads, this loads the avatar into
        // civMainHead. getCurrentUser is not null-checked here.
        ImageLoader.loadAvatar(getContext(), civMainHead, SessionManager.getCurrentUser().icon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the binding screen, started with request code 100, posts
        // the event.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 100){
                EventBus.getDefault().post(new ActionArgs(1000));
            }
        }
    }
}
