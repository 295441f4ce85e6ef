package com.fenvato.smarthome.moudle.device.ixnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.RobolectricApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A34: watch and talk to a Galaxy doorbell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricApp.class)
public class A34DoorbellVideoTest extends GalaxyTestBase {

    @Test
    public void a34_liveViewConnectsAndTalkToggles() throws Exception {
        GalaxyVedioActivity video = open(doorbellAtHome());
        assertEquals("门口门铃", text(video, R.id.tv_title));
        click(video, R.id.iv_player_state);
        assertTrue(waitFor(() -> video.findViewById(R.id.iv_player_state).getVisibility() == View.GONE, 5000));

        ImageView talk = video.findViewById(R.id.iv_hold_talk);
        click(video, R.id.ll_press_talk);
        assertTrue(waitFor(() -> shadowOf(talk.getDrawable()).getCreatedFromResId() == R.mipmap.btn_holdandtalk1, 5000));
        Thread.sleep(2100); // the talk button takes a tap each 2 s
        click(video, R.id.ll_press_talk);
        assertEquals(R.mipmap.btn_holdandtalk, shadowOf(talk.getDrawable()).getCreatedFromResId());
    }
}
