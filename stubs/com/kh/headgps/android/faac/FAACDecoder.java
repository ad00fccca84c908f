/*
 * Stand-in for the native FAAC/FAAD decoder (a JNI library that is not in the project). It takes
 * the frames FAACEncoder writes (see there) and gives back 16-bit PCM at the original rate: the
 * 4-bit steps are added up again, and between two kept samples the frames are drawn on a straight
 * line. Input that is not such a frame decodes to nothing.
 */
package com.kh.headgps.android.faac;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FAACDecoder {
	private boolean open = false;
	private int sampleRate;
	private int channels;

	public boolean faacDecOpen() {
		this.open = true;
		return true;
	}

	public byte[] faacDecDecode(byte[] frame) {
		if (!this.open || frame == null || frame.length < FAACEncoder.HEADER) {
			return new byte[0];
		}
		ByteBuffer in = ByteBuffer.wrap(frame);
		if (in.getInt() != FAACEncoder.MAGIC) {
			return new byte[0];
		}
		this.sampleRate = in.getInt();
		this.channels = in.getInt();
		int frames = in.getInt();
		int kept = (frames + FAACEncoder.FACTOR - 1) / FAACEncoder.FACTOR;
		if (this.channels <= 0 || frames < 0 || frame.length < FAACEncoder.HEADER + (kept * this.channels + 1) / 2) {
			return new byte[0];
		}
		int[][] samples = new int[this.channels][kept];
		FAACEncoder.Adpcm[] state = FAACEncoder.Adpcm.forChannels(this.channels);
		for (int n = 0; n < kept * this.channels; n++) {
			int packed = frame[FAACEncoder.HEADER + n / 2];
			samples[n % this.channels][n / this.channels] = state[n % this.channels].decode(n % 2 == 0 ? packed & 15 : packed >> 4 & 15);
		}
		ByteBuffer pcm = ByteBuffer.allocate(frames * this.channels * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int f = 0; f < frames; f++) {
			int k = f / FAACEncoder.FACTOR;
			int next = Math.min(k + 1, kept - 1);
			for (int c = 0; c < this.channels; c++) {
				int from = samples[c][k];
				pcm.putShort((short) (from + (samples[c][next] - from) * (f % FAACEncoder.FACTOR) / FAACEncoder.FACTOR));
			}
		}
		return pcm.array();
	}

	public boolean faacDecClose() {
		boolean wasOpen = this.open;
		this.open = false;
		return wasOpen;
	}
}
