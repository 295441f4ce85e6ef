/*
 * A plain View subclass. Its constructors pass straight to View's, and its onDraw adds nothing to
 * View's own drawing, so it renders like an empty View.
 */
package com.fenvato.smarthome.moudle.device.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BindloadingView extends View {

    public BindloadingView(Context context) {
        super(context);
    }

    public BindloadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BindloadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * View's four-argument constructor exists only from API level 21.
     */
    public BindloadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    private void initView() {

    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
