/*
 * Runs a three-step doorbell-adding flow in one frame by swapping fragments into it. gotoFirst,
 * gotoSecond and gotoThird each create their fragment on first use, reuse it afterwards, and
 * record the step in addPosition. The title bar's back button reads addPosition: from step 2 it
 * returns to step 1, and from any other step it closes the activity. The activity also holds the
 * Wi-Fi name and password behind getters and setters. A result from a launched activity either
 * finishes this one with OK or restarts at step 1.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.KeyboardHeightHelper;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellQRcode;

public class AddDoorbellActivity extends BaseActivity {
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;

    @BindView(R.id.fl_add_device_content)
    FrameLayout flAddDeviceContent;

    /**
     * This is the extra key under which AddDoorbellScanActivity passes the scanned DoorbellQRcode
     * when it starts this activity.
     */
    public static final String SCAN_DATA = "scan_data";
    DoorbellQRcode doorbellQRcode;

    private FragmentAddDoorbellFirst addDoorbellFirst;
    private FragmentAddDoorbellSecond addDoorbellSecond;
    private FragmentAddDoorbellThird addDoorbellThird;
    private int addPosition; //当前添加的位置0第三个页面  1第一个页面  2第二个页面
    private String wifiPwd;
    private String wifiSsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doorbell);
        KeyboardHeightHelper.attach(this);
        // Binding must come before initListener, which calls a method on ctbTitle and would throw
        // on a null field.
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    private void initListener() {
        ctbTitle.setIvLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the second step returns to the first instead of leaving; case 1, case
                // 0 and any other value finish the activity. Example: after gotoSecond,
                // addPosition is 2, so back calls gotoFirst and sets it to 1, and a second back
                // finishes.
                switch (addPosition) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        gotoFirst();
                        break;
                    case 0:
                        finish();
                        break;
                    default:
                        finish();
                }
            }
        });
    }

    private void initData() {
        gotoFirst();
    }

    /**
     * addPosition is set before the transaction. commit is asynchronous, so addPosition already
     * reads 1 while the fragment appears on a later frame.
     */
    public void gotoFirst() {
        this.addPosition = 1;
        // The fragment is kept in a field, so returning to a step shows the same instance again.
        if (addDoorbellFirst == null) {
            addDoorbellFirst = new FragmentAddDoorbellFirst();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_add_device_content, addDoorbellFirst).commit();
    }

    public void gotoSecond() {
        this.addPosition = 2;
        if (addDoorbellSecond == null) {
            addDoorbellSecond = new FragmentAddDoorbellSecond();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_add_device_content, addDoorbellSecond).commit();
    }

    /**
     * The third step stores 0, not 3, in addPosition, so back from it takes the finish branch.
     */
    public void gotoThird() {
        this.addPosition = 0;
        if (addDoorbellThird == null) {
            addDoorbellThird = new FragmentAddDoorbellThird();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_add_device_content, addDoorbellThird).commit();
    }

    public int getAddPosition() {
        return addPosition;
    }

    public void setAddPosition(int addPosition) {
        this.addPosition = addPosition;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public DoorbellQRcode getDoorbellQRcode() {
        return doorbellQRcode;
    }

    /**
     * Every request code is handled alike. OK is passed on to the caller and the flow closes; any
     * other result, a cancel included, restarts at step 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            gotoFirst();
        }
    }
}
