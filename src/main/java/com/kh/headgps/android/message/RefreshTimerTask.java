package com.kh.headgps.android.message;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	RefreshTimerTask(final MessageGaoMap gaoMap) {
		super();
		this.gaoMap = gaoMap;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 1;
		this.gaoMap.handler.sendMessage(msg);
	}

	final MessageGaoMap gaoMap;
}
