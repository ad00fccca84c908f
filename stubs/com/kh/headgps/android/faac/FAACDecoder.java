/*
 * Stand-in for the native FAAC/FAAD decoder (a JNI library that is not in the project). It takes
 * the frames FAACEncoder writes (magic "PCMF", sample rate, channel count, then 16-bit PCM) and
 * gives back the PCM; input that is not such a frame decodes to nothing.
 */
package com.kh.headgps.android.faac;

import java.nio.ByteBuffer;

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
		byte[] pcm = new byte[in.remaining()];
		in.get(pcm);
		return pcm;
	}

	public boolean faacDecClose() {
		boolean wasOpen = this.open;
		this.open = false;
		return wasOpen;
	}
}
