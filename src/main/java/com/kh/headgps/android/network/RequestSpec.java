/*
 * Describes one request for the network tasks: the POST to send, the action that picks its parser,
 * and params returned as the result's extras; getRequest() passes the stored POST to
 * HostSetting.request and returns what that gives back.
 */
package com.kh.headgps.android.network;

import java.util.Map;

import org.apache.http.client.methods.HttpPost;

public final class RequestSpec {
	private Map params;
	private String action;
	private HttpPost request;
	private String label;

	public RequestSpec() {
		super();
		this.request = null;
		this.label = "";
	}

	public Map getParams() {
		return this.params;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public void setRequest(HttpPost request) {
		this.request = request;
	}

	public HttpPost getRequest() {
		return HostSetting.request(this.request);
	}

	public String getAction() {
		return this.action;
	}
}
