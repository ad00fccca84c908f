package com.kh.headgps.android.message;

import android.os.Message;

import java.util.TimerTask;

/**
 * Fires on the Timer's thread. It posts what = 1, the code RefreshHandler maps to requestOnlineUsers,
 * so the refresh runs on the handler's thread instead.
 */
final class RefreshTimerTask3 extends TimerTask {

    final MessageOpenStreetMap map;

    RefreshTimerTask3(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1;
        map.handler.sendMessage(message);
    }
}
