/*
 * Mutable holder of channel strings, with no validation and every field starting null.
 * ChannelFragment fills id, owner, name, time, kind and type from database columns and sorts
 * records by type. CreateChannelClickListener fills name, password, kind, clientType, note and
 * owner before calling createChannel.
 */
package com.kh.headgps.android.channel;

public final class ChannelRecord {

	private String id;
	private String name;
	private String password;
	/**
	 * Compared with "1" and "2" in buildMyChannelItems to decide which placeholder row to add.
	 */
	private String kind;
	private String clientType;
	private String note;
	/**
	 * Passed to DateUtils.toLocalTime, whose output must be at least 19 characters for the joined
	 * list.
	 */
	private String time;
	/**
	 * tag and extra have setters but no getters, so nothing here reads them back.
	 */
	private String tag;
	private String extra;
	/**
	 * "1" puts a record in myChannels, "0" in joinedChannels, and any other value in neither.
	 */
	private String type;
	private String owner;

	public final String getType() {
		return this.type;
	}

	public final void setTag(String paramString) {
		this.tag = paramString;
	}

	public final String getKind() {
		return this.kind;
	}

	public final void setType(String paramString) {
		this.type = paramString;
	}

	public final String getId() {
		return this.id;
	}

	public final void setKind(String paramString) {
		this.kind = paramString;
	}

	public final String getName() {
		return this.name;
	}

	public final void setId(String paramString) {
		this.id = paramString;
	}

	/** 客户端类型 */
	public final String getClientType() {
		return this.clientType;
	}

	public final void setName(String paramString) {
		this.name = paramString;
	}

	public final String getPassword() {
		return this.password;
	}

	public final void setExtra(String paramString) {
		this.extra = paramString;
	}

	public final String getNote() {
		return this.note;
	}

	public final void setClientType(String paramString) {
		this.clientType = paramString;
	}

	public final String getOwner() {
		return this.owner;
	}

	public final void setPassword(String paramString) {
		this.password = paramString;
	}

	public final String getTime() {
		return this.time;
	}

	public final void setNote(String paramString) {
		this.note = paramString;
	}

	public final void setOwner(String paramString) {
		this.owner = paramString;
	}

	public final void setTime(String paramString) {
		this.time = paramString;
	}
}
