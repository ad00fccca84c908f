/*
 * Mutable holder for the fields of a server reply: a status code, URL, raw input stream, content
 * type, and string fields for message, language, version, session ID, response, error, result,
 * user ID and token. Each field has one getter and one setter, with no validation or conversion.
 * Until they are set, the strings and the stream stay null and the status code stays 0.
 */
package com.kh.headgps.android.account;

import java.io.InputStream;

public final class ServerResponse {
	
	private int statusCode;

	private String url;
	
	/**
	 * The stream is stored as given; nothing in this class reads or closes it.
	 */
	private InputStream stream;
	
	private String contentType;
	
	private String message;
	
	private String language;
	
	private String version;
	
	private String sessionId;
	
	private String response;
	
	private String error;
	
	private String result;
	
	private String userId;
	
	private String token;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public InputStream getStream() {
		return stream;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getResponse() {
		return response;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getError() {
		return error;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getResult() {
		return result;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}
	
	public String getToken() {
		return token;
	}
}
