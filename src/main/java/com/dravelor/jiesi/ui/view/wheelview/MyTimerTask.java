/*
 * Timer task that scrolls a LoopView a fixed 10 px per run until the item at targetIndex reaches
 * the selected slot. It posts 1000 after each step, and it posts 2000 and cancels its Timer once
 * less than 1 px remains.
 */
package com.dravelor.jiesi.ui.view.wheelview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

    final int targetIndex;//最终item的序号;
    final LoopView loopView;
    float distance = 2.147484E09F;//余下的距离;
    final Timer timer;
    float velocity = 0.0F;

    MyTimerTask(LoopView loopview, int targetIndex, Timer timer) {
        this.loopView = loopview;
        this.targetIndex = targetIndex;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (distance == 2.147484E09F) {
            // Example: target 5, selected 3, spacing factor 2 and text height 20 give a distance
            // of 80 and a velocity of -1000, so each step adds 10 to totalScrollY and takes 10 off
            // the distance, ending after eight steps.
            distance = (targetIndex - LoopView.selectedIndex(loopView)) * loopView.lineSpacingMultiplier * loopView.textHeight;


            if (targetIndex > LoopView.selectedIndex(loopView))//反方向滚动,速度为负;
                velocity = -1000.0F;
            else
                velocity = 1000.0F;
        }


        if (Math.abs(distance) < 1.0F) {//view已滚动到最终位置,渐进到达,收尾工作
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            int i = (int) ((velocity * 10F) / 1000F);//i代表单位刷新时间10ms时的滚动量;
            if (Math.abs(distance) < Math.abs(i))//view距离最终点越来越近,以最后的位移量移动;
                i = (int) -distance;

            loopView.totalScrollY -= i;
            distance = i + distance;//越来越接近0;
            loopView.handler.sendEmptyMessage(1000);
        }


    }
}
