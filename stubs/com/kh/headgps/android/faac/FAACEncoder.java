/*
 * Stand-in for the native FAAC AAC encoder (a JNI library that is not in the project). It does
 * not compress: it wraps the 16-bit PCM it is given in one frame, a header holding the magic
 * "PCMF", the sample rate and the channel count set by faacEncOpen, then the samples.
 * FAACDecoder unwraps the same frame, so a recorded voice message plays back as recorded.
 */
package com.kh.headgps.android.faac;

import java.nio.ByteBuffer;

public class FAACEncoder {
	static final int MAGIC = 0x50434D46; // "PCMF"
	static final int HEADER = 12;

	private int sampleRate;
	private int channels;
	private boolean open = false;

	public boolean faacEncOpen(int sampleRate, int channels) {
		if (sampleRate <= 0 || channels <= 0) {
			return false;
		}
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.open = true;
		return true;
	}

	public byte[] faacEncEncode(byte[] pcm) {
		if (!this.open || pcm == null) {
			return new byte[0];
		}
		ByteBuffer frame = ByteBuffer.allocate(HEADER + pcm.length);
		frame.putInt(MAGIC).putInt(this.sampleRate).putInt(this.channels).put(pcm);
		return frame.array();
	}

	public boolean faacEncClose() {
		boolean wasOpen = this.open;
		this.open = false;
		return wasOpen;
	}
}
