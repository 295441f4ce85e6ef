// Stand-in for NewbieGuide's page view (com.app.hubert.guide.core): a dimmed layer with holes over the
// highlighted views, the page's own layout, and each highlight's relative layout placed beside it.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.HashMap;
import java.util.Map;

public class GuideLayout extends FrameLayout {

    private static final int DIM_COLOR = 0xB0000000;

    private final GuidePage page;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<View, HighLight> relativeViews = new HashMap<>();

    public GuideLayout(Context context, GuidePage page) {
        super(context);
        this.page = page;
        setWillNotDraw(false);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        LayoutInflater inflater = LayoutInflater.from(context);
        if (page.getLayoutResId() != 0) {
            inflater.inflate(page.getLayoutResId(), this, true);
        }
        for (HighLight highLight : page.getHighLights()) {
            if (highLight.getRelativeGuide() != null) {
                View v = inflater.inflate(highLight.getRelativeGuide().getLayout(), this, false);
                addView(v);
                relativeViews.put(v, highLight);
            }
        }
    }

    private RectF rectOf(HighLight highLight) {
        int[] mine = new int[2];
        int[] target = new int[2];
        getLocationInWindow(mine);
        highLight.getAnchor().getLocationInWindow(target);
        float left = target[0] - mine[0] - highLight.getPadding();
        float top = target[1] - mine[1] - highLight.getPadding();
        return new RectF(left, top,
                left + highLight.getAnchor().getWidth() + 2 * highLight.getPadding(),
                top + highLight.getAnchor().getHeight() + 2 * highLight.getPadding());
    }

    /** A tap anywhere on the page, on its own views too, turns the page. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // NewbieGuide lets views in a page's own layout take their own clicks; this stub
        // intercepts every touch, so the page's own views never get a click and any tap only turns
        // the page.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<View, HighLight> e : relativeViews.entrySet()) {
            View v = e.getKey();
            RectF r = rectOf(e.getValue());
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            int x = (int) r.left;
            int y = (int) r.top;
            switch (e.getValue().getRelativeGuide().getGravity()) {
                case Gravity.TOP:
                    y = (int) r.top - h;
                    break;
                case Gravity.BOTTOM:
                    y = (int) r.bottom;
                    break;
                case Gravity.LEFT:
                    x = (int) r.left - w;
                    break;
                default: // Gravity.RIGHT
                    x = (int) r.right;
                    break;
            }
            v.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(DIM_COLOR);
        for (HighLight highLight : page.getHighLights()) {
            RectF r = rectOf(highLight);
            if (highLight.getShape() == HighLight.Shape.CIRCLE) {
                canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clearPaint);
            } else if (highLight.getShape() == HighLight.Shape.ROUND_RECTANGLE) {
                canvas.drawRoundRect(r, highLight.getRound(), highLight.getRound(), clearPaint);
            } else {
                canvas.drawRect(r, clearPaint);
            }
        }
        canvas.restoreToCount(layer);
    }
}
