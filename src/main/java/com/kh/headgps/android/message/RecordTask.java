/*
 * AsyncTask that records microphone audio for a VoiceRecorder into its tempFile on a background
 * thread. It runs until the recorder's recording flag goes false, which stopRecording does. It
 * then stops the AudioRecord and closes the file, and VoiceRecorder.sendVoice waits on this task
 * before reading the file.
 */
package com.kh.headgps.android.message;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

final class RecordTask extends AsyncTask {

    final VoiceRecorder recorder;

    RecordTask(VoiceRecorder voicerecorder) {
        recorder = voicerecorder;
    }

    private Void recordAudio() {
        recorder.recording = true;

        try {
            DataOutputStream dos = new DataOutputStream(
                    new BufferedOutputStream(new FileOutputStream(recorder.tempFile)));
            // The buffer has the minimum size the platform reports for the recorder's rate,
            // channel and format, and each read uses that same size.
            int bufferSize = AudioRecord.getMinBufferSize(recorder.sampleRate,
                    recorder.channelConfig, recorder.audioFormat);
            recorder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    recorder.sampleRate, recorder.channelConfig, recorder.audioFormat,
                    bufferSize);

            byte[] buffer = new byte[bufferSize];
            recorder.audioRecord.startRecording();

            while (recorder.recording) {
                int bufferReadResult = recorder.audioRecord.read(buffer, 0, buffer.length);
                // Only the bytes the read returned are written; a negative error count writes
                // nothing and the loop goes on.
                for (int i = 0; i < bufferReadResult; i++) {
                    dos.writeByte(buffer[i]);
                }
            }

            recorder.audioRecord.stop();
            dos.close();
        } catch (Exception e) {
            Log.e(VoiceRecorder.TAG, e.toString());
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return recordAudio();
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onProgressUpdate(
            Object[] values) {
    }
}
