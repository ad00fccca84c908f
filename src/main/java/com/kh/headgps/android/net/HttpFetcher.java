package com.kh.headgps.android.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP GET whose response goes to the given ResponseHandler.
 */
public final class HttpFetcher {

	private final ResponseHandler responseHandler;

	public HttpFetcher(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	/**
	 * Requests url and hands the response to the handler; throws when there is no response.
	 */
	public final Object fetch(String url) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return client.execute(new HttpGet(com.kh.headgps.android.network.HostSetting.url(url)), responseHandler);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * A ResponseHandler that posts message 0 to handler, with the response body (UTF-8) under
	 * "RESPONSE" in its data.
	 */
	public static ResponseHandler createResponseHandler(final Handler handler) {
		return new ResponseHandler() {
			@Override
			public Object handleResponse(HttpResponse response) throws IOException {
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				Message message = handler.obtainMessage(0);
				Bundle data = new Bundle();
				data.putString("RESPONSE", body);
				message.setData(data);
				handler.sendMessage(message);
				return body;
			}
		};
	}
}
