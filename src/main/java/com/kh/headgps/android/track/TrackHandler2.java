/*
 * Applies background results and timer ticks to the recording map activity, keyed by msg.what.
 * Message 3 requeues itself every second to advance the elapsed time until case 100 removes it.
 * Message 4 lifts the write gate that the save and export buttons check. Messages 6 and 7 both end
 * a file scan, and 0 completes a track export. The activity is held weakly, and messages that
 * arrive after it is collected are ignored.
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

/**
 * Handles messages for track recording.
 */
final class TrackHandler2 extends Handler {
    WeakReference mapRef;

    TrackHandler2(TrackNewOpenStreetMap map) {
        this.mapRef = new WeakReference(map);
    }

    @Override
    public final void handleMessage(Message msg) {
        TrackNewOpenStreetMap map = (TrackNewOpenStreetMap) this.mapRef.get();
        if (map == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                if (map.progressDialog != null && map.progressDialog.isShowing()) {
                    map.progressDialog.dismiss();
                }
                // With no exportPath, only the SDError toast is shown, and nothing is counted,
                // cleared or closed.
                if (TextUtils.isEmpty(map.exportPath)) {
                    ToastUtil.showToast(map, map.getResources().getString(R.string.SDError));
                } else {
                    SharedPreferences.Editor prefEditor = map.preferences.edit();
                    // Raises the stored TrackNumber counter by one, counting from 0 when it is
                    // absent. commit writes it synchronously before the screen is left.
                    int number = map.preferences.getInt("TrackNumber", 0);
                    prefEditor.putInt("TrackNumber", number + 1);
                    prefEditor.commit();
                    map.clearTrackData();
                    Intent intent = new Intent(map, FragmentMain.class);
                    Bundle extras = new Bundle();
                    extras.putString("index", "TrackNewMapAbc");
                    extras.putString("fileName", map.exportPath);
                    intent.putExtras(extras);
                    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. If FragmentMain already runs in
                    // the task, the activities above it are closed and it receives this intent.
                    intent.setFlags(67108864);
                    // Finishes this activity before starting FragmentMain with the
                    // "TrackNewMapAbc" index and the export file name, then asks for recording to
                    // stop.
                    map.finish();
                    map.startActivity(intent);
                    map.sendStopRequest();
                }
                break;
            case 2:
                ToastUtil.showToast(map, map.getResources().getString(R.string.SDError));
                break;
            case 3:
                // One tick per second: the counter grows by 1 and the next tick is queued. The
                // clock keeps running until removeMessages(3) clears the queued tick.
                map.elapsedSeconds = map.elapsedSeconds + 1L;
                map.refreshTimeText();
                map.timerHandler.sendEmptyMessageDelayed(3, 1000L);
                break;
            case 4:
                // From here on, SaveImageClickListener and ExportImageClickListener carry out
                // their action instead of showing the imageAreSave toast.
                map.app.setWriteFinished(true);
                break;
            case 6:
                TrackNewOpenStreetMap.handleFileScanDone(map);
                break;
            case 7:
                TrackNewOpenStreetMap.handleFileScanDone(map);
                break;
            case 8:
                TrackNewOpenStreetMap.startDrawThread(map);
                break;
            case 9:
                ToastUtil.showToast(map, "No Way Point");
                break;
            case 11:
                TrackNewOpenStreetMap.startExportThread(map, map.pendingText);
                break;
            case 100:
                if (map.progressDialog != null && map.progressDialog.isShowing()) {
                    map.progressDialog.dismiss();
                }
                ToastUtil.showToast(map, map.getResources().getString(R.string.NoTrack));
                // With no track to save, recording is marked paused, the start button offers
                // Restore, the reset and save buttons are enabled, and the per-second clock stops.
                map.app.setDeviceOs("pause");
                map.startButton.setText(map.getResources().getString(R.string.Restore));
                map.resetButton.setBackgroundResource(R.drawable.track_recording_button_select);
                map.resetButton.setEnabled(true);
                map.saveButton.setBackgroundResource(R.drawable.track_recording_button_select);
                map.saveButton.setEnabled(true);
                map.timerHandler.removeMessages(3);
                break;
        }
    }
}
