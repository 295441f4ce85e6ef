/*
 * Drives a bound Galaxy doorbell's screens starting from live video. It starts playback, opens the
 * storage screen and the day's recording list, and plays the first row. It then opens the settings
 * screen to run a firmware upgrade and reopens it to read the new version. Each step waits on
 * asynchronous UI with waitFor before the next click.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A35: the doorbell's storage: the TF recordings of a day are listed and one plays; its firmware upgrades. */
@RunWith(RobolectricTestRunner.class)
public class A35DoorbellRecordingsTest extends GalaxyTestBase {

    @Test
    public void a35_recordingsOfTheDayListAndOnePlays() {
        GalaxyVedioActivity video = open(doorbellAtHome());
        click(video, R.id.iv_player_state);
        // The play button hides once the stream is connected, and the record entry is used only
        // after that.
        assertTrue(waitFor(() -> video.findViewById(R.id.iv_player_state).getVisibility() == View.GONE, 5000));
        assertEquals("录像", Screens.words(video.findViewById(R.id.ll_vedio_record)));
        click(video, R.id.ll_vedio_record);
        GalaxyCloudStorageActivity storage = next(video, GalaxyCloudStorageActivity.class);
        // A width above zero means the entry has been laid out, so the click lands on it.
        assertTrue(waitFor(() -> storage.findViewById(R.id.rl_review_vedio).getWidth() > 0, 5000));
        click(storage, R.id.rl_review_vedio);
        GalaxyVedioListActivity list = next(storage, GalaxyVedioListActivity.class);

        assertTrue(list.findViewById(R.id.calander_title).getWidth() > 0);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Rows must exist and show a time, detected by a colon in their text, before the first row
        // is clicked.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows(rows).contains(":"), 5000));
        rows.getChildAt(0).performClick();
        GalaxyVedioReviewActivity review = next(list, GalaxyVedioReviewActivity.class);
        assertTrue(waitFor(() -> review.findViewById(R.id.iv_player_loading).getVisibility() == View.GONE, 5000));
        // The loading indicator hiding does not by itself prove playback, so the test also checks
        // that the latest toast is not the connect-failed message.
        assertNotEquals("连接失败", ShadowToast.getTextOfLatestToast());

        // settings → 固件升级: 1.0.0 → 1.0.1 is offered; 升级 downloads the package and the device runs it
        video.findViewById(R.id.iv_right).performClick();
        GalaxyDoorbellDetailActivity settings = next(video, GalaxyDoorbellDetailActivity.class);
        assertTrue(waitFor(() -> "1.0.0".equals(text(settings, R.id.tv_main_version_name)), 5000));
        click(settings, R.id.rl_check_update);
        // Waits for a dialog that has a confirm button, so an earlier dialog without one is not
        // clicked.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertTrue(waitFor(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Settings are finished and opened anew so the version is read fresh, not from the screen
        // that ran the upgrade.
        settings.finish();
        video.findViewById(R.id.iv_right).performClick();
        GalaxyDoorbellDetailActivity again = next(video, GalaxyDoorbellDetailActivity.class);
        assertTrue(waitFor(() -> "1.0.1".equals(text(again, R.id.tv_main_version_name)), 5000));
    }
}
