/*
 * Background thread that waits until the app reports writing finished, then calls
 * TrackNewMapAbc.exportTrack and sends message 0 to timerHandler. The wait re-checks the flag in a
 * loop without sleeping. Message 0 is sent even when exporting throws.
 */
package com.kh.headgps.android.track;

/**
 * 準備完了待ちThread
 */
final class TrackStartWaitThread extends Thread {
	final TrackNewMapAbc activity;
	
	TrackStartWaitThread(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void run() {
		try {
			if (activity.app.isWriteFinished()) {
				//軌跡記録中
				TrackNewMapAbc.exportTrack(activity);
				activity.timerHandler.sendEmptyMessage(0);
			} else {
				while  (!activity.app.isWriteFinished()) {
					//準備完了まで待機
				}
				//軌跡記録中
				TrackNewMapAbc.exportTrack(activity);
				activity.timerHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.timerHandler.sendEmptyMessage(0);
		}
	}
}
