package com.kh.headgps.android;

/**
 * Waits for the first fix of the current-location tile: one tick a second while the progress
 * dialog shows and no fix has come, up to about 90 seconds. Without a fix it sends message 2 (GPS
 * timeout) to the page's handler.
 */
final class HomeWorkerThread extends Thread {
	final HeadGpsHomeFragment owner;

	HomeWorkerThread(HeadGpsHomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			while (owner.waitSeconds <= 90 && owner.retryCount == 0 && owner.progressDialog.isShowing()) {
				owner.waitSeconds++;
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
		}
		if (owner.retryCount == 0) {
			owner.uiHandler.sendEmptyMessage(2);
		}
	}
}
