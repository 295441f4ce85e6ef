package com.contrarywind.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * 惯性滑动任务
 */
public final class InertiaTimerTask extends TimerTask {

    // 当前速度
    private float currentVelocity = Integer.MAX_VALUE;

    // 初始速度
    private final float initVelocity;

    private final WheelView wheelView;

    public InertiaTimerTask(WheelView wheelView, float initVelocity) {
        this.wheelView = wheelView;
        this.initVelocity = initVelocity;
    }

    @Override
    public final void run() {
        int radio;
        // currentVelocity holds Integer.MAX_VALUE as an unset marker. The first run copies in the
        // initial velocity, clamped to ±2000.
        if (currentVelocity == Integer.MAX_VALUE) {
            /* 速度上限为 2000 */
            if (Math.abs(initVelocity) > 2000F) {
                currentVelocity = initVelocity > 0 ? 2000F : -2000F;
            } else {
                currentVelocity = initVelocity;
            }
        }

        // 速度足够小时停止惯性滑动
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20.0F) {
            // Stops the timer task and tells the wheel's handler to come to rest.
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(WheelView.WHAT_SMOOTH_SCROLL);
            return;
        }

        // Each tick moves by currentVelocity/100, so a velocity of 2000 scrolls 20 per tick.
        radio = (int) (currentVelocity / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - radio);

        // Without looping, scrolling stops a quarter item past either end, and velocity is set to
        // ±40 to spring back.
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = -wheelView.getInitPosition() * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;

            // 弹性效果
            if ((wheelView.getTotalScrollY() - itemHeight * 0.25) < top) {
                top = wheelView.getTotalScrollY() + radio;
            } else if ((wheelView.getTotalScrollY() + itemHeight * 0.25) > bottom) {
                bottom = wheelView.getTotalScrollY() + radio;
            }

            if (wheelView.getTotalScrollY() <= top) {
                currentVelocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                currentVelocity = -40F;
            }
        }

        // 速度逐渐衰减
        if (currentVelocity < 0.0F) {
            // Speed falls by 20 per tick. From 2000 it reaches the stop threshold of 20 after 99
            // ticks.
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }

        wheelView.getHandler().sendEmptyMessage(WheelView.WHAT_INVALIDATE_LOOP_VIEW);
    }
}
