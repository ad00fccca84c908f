/*
 * Counts idle minutes while a pause lasts. If pauseWatch is cleared, the thread returns without
 * sending anything. Once idleMinutes reaches 9, it sends message 2 to the tracker's handler.
 */
package com.kh.headgps.android.gps;

/**
 * 此类主要实现线程暂停的控制方法。
 */
final class PauseCheckThread extends Thread {
	final GpsTracker tracker;

	PauseCheckThread(GpsTracker tracker) {
		this.tracker = tracker;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		try {
			while (tracker.idleMinutes < 9) {
				if (!tracker.pauseWatch)
					return;
				tracker.idleMinutes += 1;
				Thread.sleep(60000);
			}
			tracker.handler.sendEmptyMessage(2);
		} catch (Exception localException) {
		}
	}
}
