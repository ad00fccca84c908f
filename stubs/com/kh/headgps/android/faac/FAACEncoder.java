/*
 * Stand-in for the native FAAC AAC encoder (a JNI library that is not in the project). Like an AAC
 * encoder it makes the sound much smaller, with a lossy packing of its own: of each four 16-bit
 * PCM frames it keeps their mean (44100 Hz becomes 11025 Hz), and each kept sample is stored as a
 * 4-bit step from the one before, the step size growing and shrinking with the signal (adaptive
 * differential PCM). The frame is a header (magic "ADPC", sample rate, channel count, PCM frame
 * count) and the packed steps, two to a byte: a minute of mono voice takes about 330 KB instead of
 * 5.3 MB. FAACDecoder reverses it.
 */
package com.kh.headgps.android.faac;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class FAACEncoder {
	static final int MAGIC = 0x41445043; // "ADPC"
	static final int HEADER = 16;
	/** PCM frames that become one kept sample. */
	static final int FACTOR = 4;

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
		ShortBuffer in = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		int frames = in.remaining() / this.channels;
		int kept = (frames + FACTOR - 1) / FACTOR;
		ByteBuffer frame = ByteBuffer.allocate(HEADER + (kept * this.channels + 1) / 2);
		frame.putInt(MAGIC).putInt(this.sampleRate).putInt(this.channels).putInt(frames);
		Adpcm[] state = Adpcm.forChannels(this.channels);
		int nibble = 0;
		for (int k = 0; k < kept; k++) {
			for (int c = 0; c < this.channels; c++) {
				int sum = 0;
				int end = Math.min(frames, (k + 1) * FACTOR);
				for (int f = k * FACTOR; f < end; f++) {
					sum += in.get(f * this.channels + c);
				}
				int code = state[c].encode(sum / (end - k * FACTOR));
				int at = HEADER + nibble / 2;
				frame.put(at, (byte) (nibble % 2 == 0 ? code : frame.get(at) | code << 4));
				nibble++;
			}
		}
		return frame.array();
	}

	public boolean faacEncClose() {
		boolean wasOpen = this.open;
		this.open = false;
		return wasOpen;
	}

	/** One channel's predictor and step size, kept alike on both sides. */
	static final class Adpcm {
		/** 89 step sizes, each about a tenth larger than the one before. */
		private static final int[] STEPS = new int[89];
		private static final int[] INDEX_CHANGE = { -1, -1, -1, -1, 2, 4, 6, 8 };

		static {
			for (int i = 0; i < STEPS.length; i++) {
				STEPS[i] = (int) Math.min(32767, Math.round(7 * Math.pow(1.1, i)));
			}
		}

		private int predicted = 0;
		private int index = 0;

		static Adpcm[] forChannels(int channels) {
			Adpcm[] state = new Adpcm[channels];
			for (int c = 0; c < channels; c++) {
				state[c] = new Adpcm();
			}
			return state;
		}

		/** The 4-bit code (sign bit 8, then 4, 2 and 1 steps) nearest the sample. */
		int encode(int sample) {
			int step = STEPS[this.index];
			int diff = sample - this.predicted;
			int code = 0;
			if (diff < 0) {
				code = 8;
				diff = -diff;
			}
			if (diff >= step) {
				code |= 4;
				diff -= step;
			}
			if (diff >= step / 2) {
				code |= 2;
				diff -= step / 2;
			}
			if (diff >= step / 4) {
				code |= 1;
			}
			decode(code);
			return code;
		}

		/** The next sample from its code. */
		int decode(int code) {
			int step = STEPS[this.index];
			int delta = step / 8;
			if ((code & 4) != 0) {
				delta += step;
			}
			if ((code & 2) != 0) {
				delta += step / 2;
			}
			if ((code & 1) != 0) {
				delta += step / 4;
			}
			this.predicted = Math.max(-32768, Math.min(32767, this.predicted + ((code & 8) != 0 ? -delta : delta)));
			this.index = Math.max(0, Math.min(STEPS.length - 1, this.index + INDEX_CHANGE[code & 7]));
			return this.predicted;
		}
	}
}
