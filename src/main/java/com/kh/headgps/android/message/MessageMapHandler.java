/*
 * Handler on the looper it was created with. A message with what == 1, as RefreshTimerTask2 posts,
 * makes the map refresh positions; any other code does nothing.
 */
package com.kh.headgps.android.message;

import android.os.Handler;
import android.os.Message;

final class MessageMapHandler extends Handler {

    final MessageMap map;

    MessageMapHandler(MessageMap map) {
        this.map = map;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 1:
                this.map.refreshPositions();
                break;
            default:
                break;
        }
        super.handleMessage(paramMessage);
    }
}
