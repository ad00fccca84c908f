/*
 * Handler that turns message code 1 into map.requestOnlineUsers on this handler's thread; other
 * codes do nothing beyond the base Handler.
 */
package com.kh.headgps.android.message;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    final MessageOpenStreetMap map;

    RefreshHandler(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                map.requestOnlineUsers();
                break;
        }
        super.handleMessage(message);
    }
}
