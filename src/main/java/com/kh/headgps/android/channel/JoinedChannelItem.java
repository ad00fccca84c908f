package com.kh.headgps.android.channel;

/**
 * One row of the joined-channels list: the channel and the local date and time the user joined it.
 */
final class JoinedChannelItem {
	private final String id;
	private final String name;
	private final String date;
	private final String time;

	JoinedChannelItem(String id, String name, String date, String time) {
		this.id = id;
		this.name = name;
		this.date = date;
		this.time = time;
	}

	final String getId() {
		return this.id;
	}

	final String getName() {
		return this.name;
	}

	final String getDate() {
		return this.date;
	}

	final String getTime() {
		return this.time;
	}
}
