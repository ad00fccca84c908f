/*
 * Main-thread handler for the track recording screen. It holds TrackNew only through a weak
 * reference, so queued messages do not keep a closed screen alive, and once that screen is
 * collected every message is dropped. The message code selects the action: 3 drives a one-second
 * timer, 100 stops the timer and puts the screen into its paused state, 4 sets the write-finished
 * flag that the save buttons wait for, 0 completes an export, and 6 and 7 from ImageScanThread
 * both redraw the recorded track.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;

final class TrackHandler extends Handler {

	WeakReference trackRef;

	TrackHandler(TrackNew track) {
		trackRef = new WeakReference(track);
	}

	@Override
	public final void handleMessage(Message message) {
		TrackNew track = (TrackNew) trackRef.get();
		if (track == null) {
			return;
		}
		switch (message.what) {
		case 2:
			ToastUtil.showToast(track,
					track.getResources().getString(R.string.SDError));
			break;

		case 8:
			track.startSecondTrackTask();
			break;

		case 9:
			ToastUtil.showToast(track, "No Way Point");
			break;

		case 11:
			track.startStringTask(track.pendingTrackId);
			break;

		case 7:
			track.drawRecordedTrack();
			break;

		case 6:
			track.drawRecordedTrack();
			break;

		case 100:
			if ((track.progressDialog != null)
					&& (track.progressDialog.isShowing())) { 
				track.progressDialog.dismiss();
			}
			ToastUtil.showToast(track,
					track.getResources().getString(R.string.NoTrack));
			track.app.setDeviceOs("pause");
			track.startButton.setText(track.getResources().getString(
					R.string.Restore));
			track.saveButton
					.setBackgroundResource(R.drawable.track_recording_button_select);
			track.saveButton.setEnabled(true);
			track.resetButton
					.setBackgroundResource(R.drawable.track_recording_button_select);
			track.resetButton.setEnabled(true);
			track.messageHandler.removeMessages(3);
			break;

		case 3:
			// Each tick adds one second and posts itself again 1000 ms later, so after 65 ticks
			// elapsedSeconds is 65. The loop ends only when removeMessages(3) runs, as in case
			// 100.
			track.elapsedSeconds =  (track.elapsedSeconds + 1L);
			track.updateTimerText();
			track.messageHandler.sendEmptyMessageDelayed(3, 1000L);
			break;

		case 4:
			track.app.setWriteFinished(true);
			break;

		case 0:
			if ((track.progressDialog != null)
					&& (track.progressDialog.isShowing())) {
				track.progressDialog.dismiss();
			}
			// With no exportResult only the SD error toast is shown, and the screen stays open.
			if (TextUtils.isEmpty(track.exportResult)) {
				ToastUtil.showToast(track,
						track.getResources().getString(R.string.SDError));
				break;
			}
			SharedPreferences.Editor editor = track.preferences.edit();
			// TrackNumber counts completed exports: a stored 4 becomes 5, and a missing key counts
			// from 0, so the first export stores 1.
			editor.putInt("TrackNumber",
					track.preferences.getInt("TrackNumber", 0) + 1);
			editor.commit();
			track.resetTrackState();
			Bundle intent_bundle = new Bundle();
			Intent intent = new Intent(track, FragmentMain.class);
			intent_bundle.putString("index", "TrackNewMapAbc");
			intent_bundle.putString("fileName", track.exportResult);
			intent.putExtras(intent_bundle);
			intent.setFlags(67108864);
			track.finish();
			track.startActivity(intent);
			// The stop request is sent last, after this screen has finished and the main page has
			// been started with the export's file name.
			track.sendStopRequest();
			break;
		}
	}
}
