package com.kh.headgps.android.channel;

/**
 * One row of the own-channels list: a channel the user owns, or a placeholder for creating one
 * (empty id, id hidden). type is the channel kind, "1" standard or "2" encrypted.
 */
final class MyChannelItem {
	private final String id;
	private final String name;
	private final String status;
	private final String type;
	private final boolean idVisible;

	MyChannelItem(String id, String name, String status, String type, boolean idVisible) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.type = type;
		this.idVisible = idVisible;
	}

	final String getId() {
		return this.id;
	}

	final String getName() {
		return this.name;
	}

	final String getStatus() {
		return this.status;
	}

	final String getType() {
		return this.type;
	}

	final boolean isIdVisible() {
		return this.idVisible;
	}
}
