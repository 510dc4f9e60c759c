/*
 * Timer task that animates a fling on a LoopView: each run shifts totalScrollY by a step derived
 * from the speed, slows the speed by 20 and posts message 1000 so the view redraws. Once the speed
 * is within 20 of zero, it cancels its Timer and posts 2000. When looping is off, it clamps the
 * offset at the first and last item.
 */
package com.dravelor.jiesi.ui.view.wheelview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {

    final float initialSpeed;//手指离开瞬间的速度大小;
    final LoopView loopView;
    final Timer timer;//整个fling过程中的任务管理器;
    /**
     * This value marks "not started"; the first run replaces it from initialSpeed and caps
     * anything beyond ±2000 to ±200.
     */
    float speed = 2.147484E09F;

    LoopTimerTask(LoopView loopview, float initialSpeed, Timer timer) {
        this.loopView = loopview;
        this.initialSpeed = initialSpeed;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (speed == 2.147484E09F) {//初始化调用  手指离开时进入主动fling;
            if (Math.abs(initialSpeed) > 2000.0F) {//速率是否过大,是? 速率设置为200: 速率设置为手指离开时速度的大小;
                speed = initialSpeed > 0.0F ? 200.0F : -200F;
            } else {
                speed = initialSpeed;
            }
        }

        if (Math.abs(speed) >= 0.0F && Math.abs(speed) <= 20.0F) {//当最后位移量接近0时 view停止滚动;
            timer.cancel();//结束接下来的滚动
            loopView.handler.sendEmptyMessage(2000);
        } else {
            // Example: speed 1500 moves 15 px on this run and then drops to 1480; a positive speed
            // lowers totalScrollY.
            int i = (int) ((speed * 10F) / 1000F);//刷新时view真正移动的偏移量

            loopView.totalScrollY -= i;//累计滚动的偏移量

            if (!loopView.isLoop) {//是否循环
                if (loopView.totalScrollY <= (int) ((-loopView.initPosition) * (loopView.lineSpacingMultiplier * loopView.textHeight))){//超出顶部
                    // Hitting an edge sets the speed to ±40, which the decrement below turns into
                    // ±20, so the next run stops the fling.
                    speed = 40F;
                    loopView.totalScrollY = (int) ((-loopView.initPosition) * (loopView.lineSpacingMultiplier * loopView.textHeight));
                } else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.initPosition) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {//超出底部
                    loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.initPosition) * (loopView.lineSpacingMultiplier * loopView.textHeight));
                    speed = -40F;
                }
            }

            if (speed < 0.0F)//滚动速度减缓;
                speed = speed + 20F;
            else
                speed = speed - 20F;

            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
