/*
 * Lists the sub-devices around one gateway through the GWOneKeyConfigKit SDK. Unbound MacBee
 * devices appear in a search tab, and devices bound to this gateway appear in a device-list tab.
 * onCreate registers this activity for three SDK event ranges, connects to the gateway named by
 * the DEVICE_ID extra and fills both lists; SDK events then rebuild the lists through getDevList.
 * Tapping a child entry asks the kit to unbind that device and drops it from the list at once.
 * onDestroy unregisters and disconnects, undoing what onCreate set up.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.ixnezo.wukit.user.KitLanDev;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

import java.util.ArrayList;

public class GatewayMessageActivity extends BaseActivity implements View.OnClickListener, GWkitEventHandler {


    private CustomTitleBar mTitle;
    private RadioGroup mRgMacbee;
    private RadioButton mRbSearch;
    private RadioButton mRbDevList;
    private RecyclerView mRvList;
    GWOneKeyConfigKit kit;
    /**
     * scanDevs and chileDevs are the lists handed to the two adapters. getDevList clears and
     * refills these same objects instead of replacing them.
     */
    ArrayList<KitLanDev>       lanDevs;
    String                     deviceSn;
    BaseQuickAdapter<String, BaseViewHolder> scanFind;
    BaseQuickAdapter<String, BaseViewHolder> chileDevice;
    ArrayList<String> scanDevs = new ArrayList<>();
    ArrayList<String> chileDevs = new ArrayList<>();
    /**
     * Serial of the last child the user asked to unbind. callback compares event handles against
     * it for logging.
     */
    private String chouiceSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway);
        ButterKnife.bind(this);
        kit = GWOneKeyConfigKit.getInstance();
        deviceSn = getIntent().getStringExtra("DEVICE_ID");
        // This activity is the handler for all three ranges. Only UE_LOGOUT, UE_MODIFY,
        // UE_LOGIN_ERROR, PE_DEV_CHANGED and SC_CONFIG_OK refresh the lists in callback.
        kit.registerEvent(BaseEventMapper.PE_BEGIN, BaseEventMapper.PE_END, HANDLE_ALL, this);
        kit.registerEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, HANDLE_ALL, this);
        kit.registerEvent(BaseEventMapper.SC_BEGIN, BaseEventMapper.SC_END, HANDLE_ALL, this);
        // The connection opens before the lists are first built. onDestroy disconnects the same
        // serial.
        kit.connectDev(deviceSn, "123456");
        mTitle = (CustomTitleBar) findViewById(R.id.title);
        mRgMacbee = (RadioGroup) findViewById(R.id.rg_macbee);
        mRbSearch = (RadioButton) findViewById(R.id.rb_search);
        mRbDevList = (RadioButton) findViewById(R.id.rb_dev_list);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        initScanFindAdapter();
        initChildDeiveAdapter();
        mRvList.setAdapter(scanFind);
        // Only the attached adapter changes here; both lists keep their contents.
        mRgMacbee.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_search) {
                mRvList.setAdapter(scanFind);
            } else if (checkedId == R.id.rb_dev_list) {
                mRvList.setAdapter(chileDevice);
            }
        });
        mTitle.setIvLeftClickListener(v -> {
            finish();
        });
        // The right title icon opens the detail screen for this same gateway serial.
        mTitle.setIvRightClickListener(v -> {
            Intent intent = new Intent(this, GatewayDetailActivity.class);
            intent.putExtra("DEVICE_ID", deviceSn);
            startActivity(intent);
        });
        getDevList();
    }

    private void initData() {
    }

    private void initChildDeiveAdapter() {
        chileDevice = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_main_device, chileDevs) {
            @Override protected void convert(BaseViewHolder helper, String item) {
               helper.setText(R.id.tv_name, item);
            }
        };
        chileDevice.setOnItemClickListener((adapter, view, position) -> {
            // The entry is removed before the SDK reports any result. The next event that calls
            // getDevList rebuilds the list from the kit's state, so the entry comes back if the
            // device is still bound to this gateway.
            chouiceSn = chileDevs.get(position);
            kit.rfgwUnbindMacBeeDev(deviceSn, new String[]{chouiceSn});
            chileDevs.remove(position);
            chileDevice.notifyDataSetChanged();
        });
    }

    private void initScanFindAdapter() {
        scanFind = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_main_device, scanDevs) {
            @Override protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
            }
        };
        scanFind.setOnItemClickListener((adapter, view, position) -> {
        });
    }

    private void initListener() {
    }

    private void getChildDevList() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only MacBee serials are sorted. Unbound ones go to scanDevs, and bound ones go to chileDevs
     * only when their master is this gateway. Example: with A unbound, B bound to deviceSn and C
     * bound to another master, A lands in scanDevs, B in chileDevs and C in neither.
     */
    private void getDevList() {
        scanDevs.clear();
        chileDevs.clear();
        for (String dsn : kit.getAllDevSns()) {
            if (kit.isMacBeeDev(dsn)) {
                if (kit.isBind(dsn) == false) {
                    scanDevs.add(dsn);
                } else {
                    // The master serial becomes a string by concatenation, so a null master
                    // becomes "null" before the comparison.
                    if((kit.rfGetMasterSn(dsn) + "").equals(deviceSn)) {
                        chileDevs.add(dsn);
                    }
                }
            }
        }
        // Only the adapter currently attached is notified. The other one picks up its refilled
        // list when the radio group attaches it again.
        mRvList.getAdapter().notifyDataSetChanged();

    }

    PermissionHelper permissionsUtils;

    private final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION};

    private void requestPermission() {
        // The helper is created on first use and reused on later requests.
        if(permissionsUtils == null) {
            permissionsUtils = new PermissionHelper(this);
        }
        // The grant callback shows a success toast. The denial callback lists the refused
        // permission names, joined with commas.
        permissionsUtils.requestPermissions(permission -> ResUtils.showToast(R.string.authed_success),
                permission -> ResUtils.showToast(getString(R.string.not_authed_tips, TextUtils.join(",", permission))),
                PERMISSIONS);
    }

    @Override
    public void callback(int e, int handle, int errno) {
        LogUtils.debug(TAG, "xxxddd sdk event = " + e + " hanlde = " + handle +" errno = "  + errno + ",getAllDevSns size = " + kit.getAllDevSns().size());
        // Logout, device-change and config-ok events rebuild the lists right away.
        switch (e) {
            case BaseEventMapper.UE_LOGOUT:
            case BaseEventMapper.PE_DEV_CHANGED:
            case BaseEventMapper.SC_CONFIG_OK:
                getDevList();
                break;
            case BaseEventMapper.UE_MODIFY:
            case BaseEventMapper.UE_LOGIN_ERROR:
                LogUtils.debug(TAG, "子设备绑定：" + handle + ",chouiceSn:" + chouiceSn);
                // The handle is compared as a string with chouiceSn, and a match only adds a log
                // line. The lists are rebuilt either way.
                if((handle + "").equals(chouiceSn)) {
                    LogUtils.debug(TAG, "子设备绑定：" + handle);
                }
               getDevList();
                break;
                default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        kit.unRegisterEvent(this);
        kit.disconnectDev(deviceSn);
    }
}
