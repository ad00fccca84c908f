/*
 * Waits on a background thread until the app reports that its write has finished, then calls
 * exportTrack and sends message 0, which is also sent if anything throws.
 */
package com.kh.headgps.android.track;

final class TrackStarter extends Thread {
	final TrackNew track;

	TrackStarter(TrackNew track) {
		this.track = track;
	}

	@Override
	public final void run() {
		try {
			if (this.track.app.isWriteFinished()) {
				this.track.exportTrack();
				this.track.messageHandler
						.sendEmptyMessage(0);
			} else {
				// 等待服務就緒
				while (true) {
					if (this.track.app.isWriteFinished() == true) {
						this.track.exportTrack();
						this.track.messageHandler
								.sendEmptyMessage(0);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.track.messageHandler
					.sendEmptyMessage(0);
		}
	}
}
