/*
 * Handler that calls requestOnlineUsers on the map when it receives a message whose what is 1;
 * other codes only reach the default handling.
 */
package com.kh.headgps.android.message;

import android.os.Handler;
import android.os.Message;

final class MessageMapHandler2 extends Handler {
	final MessageGaoMap map;

	MessageMapHandler2(MessageGaoMap map) {
		super();
		this.map = map;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				map.requestOnlineUsers();
				break;
		}
		super.handleMessage(msg);
	}
}
