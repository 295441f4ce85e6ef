/*
 * Switches the inherited video playback screen between a portrait layout and a landscape
 * full-screen layout when the orientation changes. onCreate saves the surface root's layout params
 * once the first layout pass has run. onConfigurationChanged then either restores those params and
 * shows the sibling views, or gives the surface match-parent params and hides the siblings. The
 * full-screen top, bottom and right controls are shown in landscape and hidden in portrait.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class VedioDetailActivity extends PlayVedioActivity {

    private LinearLayout.LayoutParams preSurfaceLayoutParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting defers the read until the view has been laid out, so the saved params are the
        // ones the layout inflated; until this runnable runs the field is null.
        rlSurfaceRoot.post(() -> preSurfaceLayoutParam = (LinearLayout.LayoutParams) rlSurfaceRoot.getLayoutParams());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hiddenExtras(false);
            // Puts back the exact params object captured in onCreate, so the portrait size comes
            // from the layout rather than being rebuilt here.
            rlSurfaceRoot.setLayoutParams(preSurfaceLayoutParam);
            showFullScreenView(false);
        } else {
            hiddenExtras(true);
            // MATCH_PARENT in both directions makes the surface fill its parent while every
            // non-RelativeLayout sibling in container is gone.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rlSurfaceRoot.setLayoutParams(params);
            showFullScreenView(true);
        }
    }

    private void showFullScreenView(boolean show) {
        if (show) {
            rlFullscreenTop.setVisibility(View.VISIBLE);
            rlFullscreenBottom.setVisibility(View.VISIBLE);
            llFullscreenRight.setVisibility(View.VISIBLE);
        } else {
            rlFullscreenTop.setVisibility(View.GONE);
            rlFullscreenBottom.setVisibility(View.GONE);
            llFullscreenRight.setVisibility(View.GONE);
            initSendPassword();
        }
    }

    private void hiddenExtras(boolean hidden) {
        for (int i = 0; i < (container).getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only children that are not RelativeLayouts are toggled. RelativeLayout children keep
            // whatever visibility they already have in both orientations.
            if (!(child instanceof RelativeLayout)){
                if (hidden) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Enabling replaces the window's flag set with FLAG_FULLSCREEN and adds FLAG_LAYOUT_NO_LIMITS.
     * Disabling masks out only the fullscreen bit and clears no-limits, so other flags are left
     * alone.
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
