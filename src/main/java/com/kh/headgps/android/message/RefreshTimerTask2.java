/*
 * Timer task that posts a what == 1 message to the map's handler, moving each scheduled refresh
 * from the timer thread onto the handler's looper.
 */
package com.kh.headgps.android.message;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask2 extends TimerTask {

    final MessageMap map;

    RefreshTimerTask2(MessageMap map) {
        this.map = map;
    }

    public final void run() {
        Message message = new Message();
        message.what = 1;
        this.map.handler.sendMessage(message);
    }
}
