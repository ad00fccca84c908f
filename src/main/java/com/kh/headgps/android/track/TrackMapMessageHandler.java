/*
 * Main-thread handler that turns numeric messages from the track workers into UI steps on a
 * TrackNewMapAbc. It holds the screen only weakly and drops every message once the screen is gone.
 * Code 11 starts the track save, 8 starts drawing, 4 marks the write finished, 2 shows the storage
 * error, 6 and 7 refresh the status, and 9 shows a plain waypoint toast.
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

final class TrackMapMessageHandler extends Handler {

	WeakReference activity = null;

	TrackMapMessageHandler(TrackNewMapAbc mapActivity) {
		activity = new WeakReference(mapActivity);
	}

	@Override
	public final void handleMessage(Message msg) {
		TrackNewMapAbc abcActivity = (TrackNewMapAbc) activity.get();
		if (abcActivity == null)
			return;
		switch (msg.what) {
		// This case closes the progress dialog, marks the app paused, offers Restore on the start
		// button and enables save and reset. It also removes pending message 3, so the timer
		// stops.
		case 100:
			if (abcActivity.progressDialog != null
					&& abcActivity.progressDialog.isShowing())
				abcActivity.progressDialog.dismiss();
			ToastUtil.showToast(abcActivity, abcActivity.getResources()
					.getString(R.string.NoTrack));
			abcActivity.app.setDeviceOs("pause");
			abcActivity.startButton.setText(abcActivity.getResources()
					.getString(R.string.Restore));
			abcActivity.saveButton
					.setBackgroundResource(R.drawable.track_recording_button_select);
			abcActivity.saveButton.setEnabled(true);
			abcActivity.resetButton
					.setBackgroundResource(R.drawable.track_recording_button_select);
			abcActivity.resetButton.setEnabled(true);
			abcActivity.timerHandler.removeMessages(3);
			return;
		case 0:
			if (abcActivity.progressDialog != null
					&& abcActivity.progressDialog.isShowing())
				abcActivity.progressDialog.dismiss();
			// With an empty savedTrackPath, only the storage error toast appears. Otherwise
			// TrackNumber grows by one, for example from 4 to 5, and FragmentMain opens with index
			// and fileName after this screen finishes.
			if (TextUtils.isEmpty(abcActivity.savedTrackPath))
				ToastUtil.showToast(abcActivity, abcActivity.getResources()
						.getString(R.string.SDError));
			else {
				SharedPreferences.Editor editor = abcActivity.preferences2.edit();
				editor.putInt("TrackNumber", 1 + abcActivity.preferences2
						.getInt("TrackNumber", 0));
				editor.commit();
				abcActivity.resetTrack();
				Intent intent = new Intent(abcActivity, FragmentMain.class);
				Bundle bundle = new Bundle();
				bundle.putString("index", "TrackNewMapAbc");
				bundle.putString("fileName", abcActivity.savedTrackPath);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				abcActivity.finish();
				abcActivity.startActivity(intent);
				abcActivity.resetRecordState();
			}

			break;
		case 11:
			TrackNewMapAbc.startTrackSaveThread(abcActivity, abcActivity.extraInfo);
			return;
		case 2:
			ToastUtil.showToast(abcActivity, abcActivity.getResources()
					.getString(R.string.SDError));
			return;
		case 4:
			abcActivity.app.setWriteFinished(true);
			return;
		case 8:
			TrackNewMapAbc.startTrackDrawThread(abcActivity);
			return;
		case 3:
			// Each tick re-posts itself one second later, so the count keeps running until case
			// 100 removes message 3. A count of 59 becomes 60, and the text is redrawn.
			++abcActivity.elapsedSeconds;
			abcActivity.updateElapsedText();
			abcActivity.timerHandler.sendEmptyMessageDelayed(3, 1000L);
			return;
		case 6:
			TrackNewMapAbc.refreshTrackStatus(abcActivity);
			return;
		case 7:
			TrackNewMapAbc.refreshTrackStatus(abcActivity);
			return;
		case 9:
			ToastUtil.showToast(abcActivity, "No Way Point");
		}
	}
}
