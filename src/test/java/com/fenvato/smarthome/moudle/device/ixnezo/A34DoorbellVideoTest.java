package com.fenvato.smarthome.moudle.device.ixnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.fenvato.smarthome.R;
import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A34: watch and talk to a Galaxy doorbell; A25: open it away from home. */
@RunWith(RobolectricTestRunner.class)
public class A34DoorbellVideoTest extends GalaxyTestBase {

    @Test
    public void a34_liveViewConnectsAndTalkToggles() throws Exception {
        Intent intent = doorbellAtHome();
        GalaxyVedioActivity video = open(intent);
        assertEquals("门口门铃", text(video, R.id.tv_title));
        click(video, R.id.iv_player_state);
        assertTrue(waitFor(() -> video.findViewById(R.id.iv_player_state).getVisibility() == View.GONE, 5000));

        ImageView talk = video.findViewById(R.id.iv_hold_talk);
        click(video, R.id.ll_press_talk);
        assertTrue(waitFor(() -> shadowOf(talk.getDrawable()).getCreatedFromResId() == R.mipmap.btn_holdandtalk1, 5000));
        Thread.sleep(2100); // the talk button takes a tap each 2 s
        click(video, R.id.ll_press_talk);
        assertEquals(R.mipmap.btn_holdandtalk, shadowOf(talk.getDrawable()).getCreatedFromResId());
        click(video, R.id.ll_screen_size);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());

        // away from home the doorbell is not on the phone's Wi-Fi. Failed logins (9) by the
        // looper's clock: one failing at once is tried again at once, and the looper never idles
        video.onBackPressed();
        closeScreens();
        phoneOn("cafe-ssid");
        Map<Long, Integer> failed = new HashMap<>();
        GWkitEventHandler logins = (event, handle, err) -> {
            if (event == 9 && failed.merge(SystemClock.uptimeMillis(), 1, Integer::sum) > 20)
                throw new AssertionError("the login failed and was tried again at once");
        };
        GWOneKeyConfigKit.getInstance().registerEvent(0, 99, 0, logins);
        GalaxyVedioActivity away = open(intent);
        click(away, R.id.iv_player_state);
        assertTrue(waitFor(() -> !failed.isEmpty(), 10000));
        assertEquals(View.VISIBLE, away.findViewById(R.id.iv_player_state).getVisibility());
        away.onBackPressed();
        assertTrue(away.isFinishing());
        GWOneKeyConfigKit.getInstance().unRegisterEvent(logins);
    }
}
