/*
 * Starts a one-key device connection when the screen is created and listens for that connection's
 * events in the range UE_BEGIN to UE_END. The screen closes once a success event arrives. The
 * handle returned by connectDev is kept so the same listener can be registered again when the
 * activity restarts after onStop removed it.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.os.Bundle;
import android.widget.Toast;

import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.smarthome.R;

public class AddDeviceActivity extends BaseActivity implements GWkitEventHandler {
    /**
     * Connection handle from connectDev. onRestart reuses it so that events stay tied to the same
     * connection.
     */
    private int handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_review);
        initData();

    }

    private void initData() {

        handle = GWOneKeyConfigKit.getInstance().connectDev("", "");
        GWOneKeyConfigKit.getInstance().registerEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, handle, this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Listening stops whenever the screen is hidden, and onRestart registers again. Events
        // sent while the screen is stopped are not seen here.
        GWOneKeyConfigKit.getInstance().unRegisterEvent(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GWOneKeyConfigKit.getInstance().registerEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, handle, this);
    }

    @Override
    public void callback(int callback_type, int module_id, int errno) {
        // UE_LOGIN_ERROR succeeds only when errno is -14. UE_OFFLINE and UE_ONLINE always count as
        // success and close the screen. Other types are ignored.
        switch (callback_type) {
            case BaseEventMapper.UE_LOGIN_ERROR:
                if (errno == -14) {
                    Toast.makeText(this, "add dev success", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(this, "add dev faild, errno = " + errno, Toast.LENGTH_LONG).show();
                }
                break;

            case BaseEventMapper.UE_OFFLINE:
            case BaseEventMapper.UE_ONLINE:
                Toast.makeText(this, "add dev success", Toast.LENGTH_LONG).show();
                finish();
                break;


        }
    }
}
