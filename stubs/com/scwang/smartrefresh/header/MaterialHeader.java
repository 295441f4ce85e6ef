// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry here), written from its callers:
// a header with a round progress indicator that grows in as it is pulled and spins while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) (32 * density);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        showProgress(0f);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height) {
        showProgress(Math.min(1f, percent));
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        showProgress(refreshing ? 1f : 0f);
    }

    private void showProgress(float amount) {
        progress.setAlpha(amount);
        progress.setScaleX(amount);
        progress.setScaleY(amount);
    }
}
