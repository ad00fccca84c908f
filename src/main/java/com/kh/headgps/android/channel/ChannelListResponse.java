package com.kh.headgps.android.channel;

import java.util.List;

/**
 * The answer to msg_chanlsearch: the server's message and result, and the channels as ChannelRecord.
 */
public final class ChannelListResponse {
	private String message;
	private String result;
	private List channels;

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getResult() {
		return this.result;
	}

	public final void setResult(String result) {
		this.result = result;
	}

	public final List getChannels() {
		return this.channels;
	}

	public final void setChannels(List channels) {
		this.channels = channels;
	}
}
