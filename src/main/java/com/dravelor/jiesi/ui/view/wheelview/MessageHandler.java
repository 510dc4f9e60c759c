package com.dravelor.jiesi.ui.view.wheelview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    final LoopView loopView;

    MessageHandler(LoopView loopview) {
        this.loopView = loopview;
    }

    @Override
    public void handleMessage(Message paramMessage) {

        // 1000 follows every scroll step. 2000 is sent by both timer tasks when scrolling ends.
        if (paramMessage.what == 1000)
            loopView.invalidate();
        if (paramMessage.what == 2000) {
            LoopView.b(loopView);
        } else if (paramMessage.what == 3000) {
            loopView.c();
        }

        super.handleMessage(paramMessage);
    }
}
