/*
 * Carries what a network task got from its requests: the parsed object for an action with its own
 * parser, a key-value map for other actions, a decrypted stream and content type from NetworkTask,
 * the error string, the action name, the request params as extras and a status code. It is a plain
 * holder with no checks, so any field no task sets stays null.
 */
package com.kh.headgps.android.network;

import com.kh.headgps.android.channel.ChannelListResponse;
import com.kh.headgps.android.channel.ListHolder;
import com.kh.headgps.android.search.SearchResult;
import com.kh.headgps.android.message.OnlineUserStatus;
import com.kh.headgps.android.message.ChannelGroup;

import java.io.InputStream;
import java.util.Map;

public final class HttpResult {

	/**
	 * Decrypted response body set by NetworkTask; nothing in this class reads or closes it.
	 */
	private InputStream stream;
	
	/**
	 * Set for msg_onlineuser, and in ContextTask also for msg_onlineuser_all.
	 */
	private ListHolder onlineUsers;
	/**
	 * Set for msg_search and msg_usrupdata.
	 */
	private SearchResult position;
	/**
	 * Holds the channels of msg_chanlsearch; waypoints go to position.
	 */
	private ChannelListResponse searchResult;
	/**
	 * Set for msg_posinfo.
	 */
	private ChannelGroup chatInfo;
	/**
	 * Set for msg_latestmessg.
	 */
	private OnlineUserStatus messageList;
	
	/**
	 * Key-value map for an action without its own parser; it can carry a map from an earlier
	 * request in the same task.
	 */
	private Map data;
	private Map extras;
	
	/**
	 * Empty string when no request failed, otherwise network_timeout or network_error from the
	 * latest failure.
	 */
	private String error;
	private String contentType;
	private String action;
	
	/**
	 * MessageTask sets 0 and NetworkTask sets 1; ContextTask leaves the default 0.
	 */
	private int statusCode;
	
	public HttpResult() {
		super();
	}

	public ChannelListResponse getSearchResult() {
		return this.searchResult;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setSearchResult(ChannelListResponse searchResult) {
		this.searchResult = searchResult;
	}

	public void setOnlineUsers(ListHolder onlineUsers) {
		this.onlineUsers = onlineUsers;
	}

	public void setMessageList(OnlineUserStatus messageList) {
		this.messageList = messageList;
	}

	public void setPosition(SearchResult position) {
		this.position = position;
	}

	public void setChatInfo(ChannelGroup chatInfo) {
		this.chatInfo = chatInfo;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public void setData(Map data) {
		this.data = data;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setExtras(Map extras) {
		this.extras = extras;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public ChannelGroup getChatInfo() {
		return this.chatInfo;
	}

	public SearchResult getPosition() {
		return this.position;
	}
	
	public ListHolder getOnlineUsers() {
		return this.onlineUsers;
	}

	public Map getExtras() {
		return this.extras;
	}

	public OnlineUserStatus getMessageList() {
		return this.messageList;
	}

	public String getAction() {
		return this.action;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public InputStream getStream() {
		return this.stream;
	}

	public Map getData() {
		return this.data;
	}

	public String getError() {
		return this.error;
	}

	public String getContentType() {
		return this.contentType;
	}
}
