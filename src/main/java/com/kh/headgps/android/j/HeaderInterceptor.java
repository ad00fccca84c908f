package com.kh.headgps.android.j;

import android.util.Log;

import java.util.Map;
import java.util.Set;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HeaderInterceptor implements HttpRequestInterceptor {

	final ApiClient apiClient;
	
	private final Map headers;

	HeaderInterceptor(ApiClient acts, Map map) {
		apiClient = acts;
		headers = map;
	}

	public final void process(HttpRequest httpRequest, HttpContext httpContext) {
		for (String s : (Set<String>) headers.keySet()) {
			if (!httpRequest.containsHeader(s)) {
				Log.d(ApiClient.TAG, (new StringBuilder(" "))
						.append(ApiClient.TAG).append(" adding header: ").append(s)
						.append(" | ").append((String) headers.get(s)).toString());
				httpRequest.addHeader(s, (String) headers.get(s));
			}
		}

	}
}
