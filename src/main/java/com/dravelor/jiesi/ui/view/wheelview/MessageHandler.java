/*
 * Relays codes posted from the timer tasks to the LoopView on the handler's thread: 1000 redraws
 * the view, 2000 calls LoopView.onScrollEnd and 3000 calls settleStep.
 */
package com.dravelor.jiesi.ui.view.wheelview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    final LoopView loopView;

    MessageHandler(LoopView loopview) {
        this.loopView = loopview;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 1000)
            loopView.invalidate();
        if (msg.what == 2000) {
            LoopView.onScrollEnd(loopView);
        } else if (msg.what == 3000) {
            loopView.settleStep();
        }

        super.handleMessage(msg);
    }
}
