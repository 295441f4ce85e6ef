package com.contrarywind.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * 惯性滑动任务
 */
public final class a extends TimerTask {

    // 当前速度
    private float a = 2.1474836E09F;

    // 初始速度
    private final float b;

    private final WheelView c;

    public a(WheelView wheelView, float initVelocity) {
        this.c = wheelView;
        this.b = initVelocity;
    }

    @Override
    public final void run() {
        int radio;
        // a holds 2.1474836E09F as an unset marker. The first run copies in the initial velocity,
        // clamped to ±2000.
        if (a == 2.1474836E09F) {
            /* 速度上限为 2000 */
            if (Math.abs(b) > 2000F) {
                a = b > 0 ? 2000F : -2000F;
            } else {
                a = b;
            }
        }

        // 速度足够小时停止惯性滑动
        if (Math.abs(a) >= 0.0F && Math.abs(a) <= 20.0F) {
            // Stops the timer task and posts message 2000 to the wheel's handler.
            c.cancelFuture();
            c.getHandler().sendEmptyMessage(2000);
            return;
        }

        // Each tick moves by a/100, so a velocity of 2000 scrolls 20 per tick.
        radio = (int) (a / 100F);
        c.setTotalScrollY(c.getTotalScrollY() - radio);

        // Without looping, scrolling stops a quarter item past either end, and velocity is set to
        // ±40 to spring back.
        if (!c.isLoop()) {
            float itemHeight = c.getItemHeight();
            float top = -c.getInitPosition() * itemHeight;
            float bottom = (c.getItemsCount() - 1 - c.getInitPosition()) * itemHeight;

            // 弹性效果
            if ((c.getTotalScrollY() - itemHeight * 0.25) < top) {
                top = c.getTotalScrollY() + radio;
            } else if ((c.getTotalScrollY() + itemHeight * 0.25) > bottom) {
                bottom = c.getTotalScrollY() + radio;
            }

            if (c.getTotalScrollY() <= top) {
                a = 40F;
                c.setTotalScrollY((int) top);
            } else if (c.getTotalScrollY() >= bottom) {
                c.setTotalScrollY((int) bottom);
                a = -40F;
            }
        }

        // 速度逐渐衰减
        if (a < 0.0F) {
            // Speed falls by 20 per tick. From 2000 it reaches the stop threshold of 20 after 99
            // ticks.
            a += 20F;
        } else {
            a -= 20F;
        }

        c.getHandler().sendEmptyMessage(1000);
    }
}
