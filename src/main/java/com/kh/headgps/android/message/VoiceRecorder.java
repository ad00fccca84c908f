/*
 * Records voice clips as raw PCM into a temp file, AAC-encodes them for sending, and decodes and
 * plays received clips. startRecording creates the temp file and starts a RecordTask, which fills
 * the file while recording is true, and stopRecording clears that flag. sendVoice encodes the
 * finished file through FAACEncoder, adds a pending message to the MessageActivity and sends it as
 * type "2". playAudio decodes AAC bytes with FAACDecoder into a cache file and streams that file
 * to an AudioTrack.
 */
package com.kh.headgps.android.message;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.kh.headgps.android.R;
import com.kh.headgps.android.faac.FAACDecoder;
import com.kh.headgps.android.faac.FAACEncoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder {

	static final String TAG = VoiceRecorder.class.getSimpleName();

	private Context context = null;
	private MediaRecorder mediaRecorder = null;

	private File cachedFile = null;

	private String pathPrefix = "";

	File tempFile;
	private RecordTask recordTask;

	/**
	 * Loop flag for RecordTask: startRecording and the task set it, and stopRecording clears it.
	 */
	boolean recording = false;
	AudioRecord audioRecord = null;
	/**
	 * Recording uses 44100 Hz mono 16-bit. Playback uses the same rate and format but stereo
	 * output, and the encoder is opened with 44100 and 1.
	 */
	int sampleRate = 44100;
	int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; // CHANNEL_CONFIGURATION_MONO
														// /
														// CHANNEL_CONFIGURATION_STEREO
	private int playChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // ENCODING_PCM_16BIT /
														// ENCODING_PCM_8BIT

	public VoiceRecorder(Context context) {
		this.context = context;
	}

	/**
	 * Decodes a whole AAC byte array in one faacDecDecode call. It returns null for empty input or
	 * on any exception, and a failed open is only logged.
	 */
	private static byte[] decodeAac(byte[] encoded) {
		byte[] decoded = null;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int readLength = encoded.length;
			if (readLength > 0) {
				FAACDecoder faacDecoder = new FAACDecoder();
				if (!faacDecoder.faacDecOpen()) {
					Log.e(TAG, "Failed to open faac decoder!");
				}
				byte[] encodeBuffer = new byte[readLength];
				System.arraycopy(encoded, 0, encodeBuffer, 0, readLength);
				byte[] decodeBuffer = faacDecoder.faacDecDecode(encodeBuffer);
				if (decodeBuffer.length > 0) {
					outputStream.write(decodeBuffer);
				}
				if (!faacDecoder.faacDecClose()) {
					Log.e(TAG, "Failed to close faac encoder!");
				}
				decoded = outputStream.toByteArray();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return decoded;
	}

	/**
	 * Reads the whole temp file into memory and encodes it in one faacEncEncode call. It returns
	 * null when there is no temp file, external storage is not mounted, the file is missing or
	 * empty, or an exception occurs. The temp file is deleted unless an exception comes first.
	 */
	private byte[] encodeRecording() {
		if (tempFile == null) {
			return null;
		}
		File sourceFile = new File(tempFile.getAbsolutePath());
		byte[] decoded = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) && sourceFile.exists()) {
			try {
				BufferedInputStream inputStream = null;
				inputStream = new BufferedInputStream(new FileInputStream(
						sourceFile));
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				ByteArrayOutputStream tempOutputStream = new ByteArrayOutputStream();
				int readLength = 0;
				int dataLength = 0;
				byte[] buffer = new byte[1024];
				while ((readLength = inputStream.read(buffer)) != -1) {
					tempOutputStream.write(buffer, 0, readLength);
					dataLength += readLength;
				}
				byte[] data = tempOutputStream.toByteArray();
				tempOutputStream.close();
				if (dataLength > 0) {
					FAACEncoder faacEncoder = new FAACEncoder();
					if (!faacEncoder.faacEncOpen(44100, 1)) {
						Log.e(TAG, "Failed to open faac encoder!");
					}
					byte[] encodeBuffer = new byte[dataLength];
					System.arraycopy(data, 0, encodeBuffer, 0, dataLength);
					byte[] decodeBuffer = faacEncoder.faacEncEncode(encodeBuffer);
					if (decodeBuffer.length > 0) {
						outputStream.write(decodeBuffer);
					}
					if (!faacEncoder.faacEncClose()) {
						Log.e(TAG, "Failed to close faac encoder!");
					}
					inputStream.close();
					decoded = outputStream.toByteArray();
				}
				tempFile.delete();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}

		return decoded;
	}

	/**
	 * The temp file goes in the external storage root and is marked for deletion when the VM
	 * exits; the task then starts with this object.
	 */
	public final void startRecording() {
		recording = true;
		File appFolder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		appFolder.mkdirs();
		try {
			tempFile = File.createTempFile("recording", ".pcm", appFolder);
			tempFile.deleteOnExit();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		recordTask = new RecordTask(this);
		recordTask.execute();
	}

	/**
	 * Decodes data, writes the PCM to a cache temp file, and plays it in stream mode in chunks of
	 * the minimum AudioTrack buffer size. The call blocks until every byte is written, and the
	 * track is released whenever it was created.
	 */
	public final void playAudio(byte[] data) {
		byte[] play = decodeAac(data);

		File file = null;
		AudioTrack audioTrack = null;
		try {
			file = File.createTempFile("playing", ".pcm", context.getCacheDir());
			file.deleteOnExit();

			FileOutputStream fileStream = new FileOutputStream(file);
			fileStream.write(play);
			fileStream.close();

			int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
					playChannelConfig, audioFormat);
			byte[] buffer = new byte[bufferSize];

			DataInputStream dis = new DataInputStream(new BufferedInputStream(
					new FileInputStream(file)));

			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					sampleRate, playChannelConfig, audioFormat, bufferSize,
					AudioTrack.MODE_STREAM);
			audioTrack.play();

			// Each outer pass fills up to buffer.length bytes one at a time, so the last write can
			// be shorter: 10000 bytes with a 4096 buffer give writes of 4096, 4096 and 1808.
			while (dis.available() > 0) {
				int i = 0;
				while (dis.available() > 0 && i < buffer.length) {
					buffer[i] = dis.readByte();
					i++;
				}
				audioTrack.write(buffer, 0, i);
			}

			audioTrack.stop();
			dis.close();
			file.delete();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (audioTrack != null) {
				audioTrack.release();
			}
		}
	}

	/**
	 * Only clears the flag; RecordTask afterwards finishes its current read, stops the AudioRecord
	 * and closes the file.
	 */
	public final void stopRecording() {
		recording = false;
	}

	/**
	 * Waits for the task to close tempFile, then reads it, so call it after stopRecording.
	 * Context must be a MessageActivity.
	 */
	public final void sendVoice() {
		// The task writes out its last buffered bytes when it closes the file, once its current
		// read returns; the recording is read after that, so its end is not lost.
		try {
			recordTask.get();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		byte[] audio = encodeRecording();
		if (audio != null && audio.length > 0) {
			MessageItem message = new MessageItem();
			message.setTime("");
			message.setNickname(context.getString(R.string.message_sending));
			message.setPayload("");
			message.setMine(true);

			message.setType(2);
			// The int from addMessage is passed to sendMessage together with type "2" and the
			// encoded audio.
			int messageIndex = ((MessageActivity) context).addMessage(message);
			((MessageActivity) context).sendMessage("2", audio, messageIndex);
		}
	}
}
