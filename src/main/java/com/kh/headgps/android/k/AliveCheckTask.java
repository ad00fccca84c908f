package com.kh.headgps.android.k;

import java.util.TimerTask;

final class AliveCheckTask extends TimerTask {

	final HeartBeatHandler handler;

	AliveCheckTask(HeartBeatHandler mah) {
		super();
		handler = mah;
	}

	public final void run() {
		while (handler.client.isAlive()) {
			return;
		}
		handler.client.disposeConnectors();
	}
}
