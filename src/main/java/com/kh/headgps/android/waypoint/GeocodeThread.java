/*
 * Sends a geocoding request for the typed address on a background thread. The reply is passed to
 * the ResponseHandler that SubmitClickListener built around the fragment's handler. Any exception
 * during the request is dropped without a message.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.net.HttpFetcher;

import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.client.ResponseHandler;

final class GeocodeThread extends Thread {
	final AddressInputFragment owner;
	private final ResponseHandler responseHandler;
	private final String address;

	GeocodeThread(AddressInputFragment owner,
			ResponseHandler responseHandler, String address) {
		this.owner = owner;
		this.responseHandler = responseHandler;
		this.address = address;
	}

	@Override
	public final void run() {
		try {
			HttpFetcher geocoder = new HttpFetcher(
					responseHandler);
			String language;
			// Only a default locale equal to Locale.CHINA (zh_CN) asks for Chinese results; every
			// other locale, including other Chinese locales, asks for English.
			if (Locale.getDefault().equals(Locale.CHINA))
				language = "zh-cn";
			else
				language = "en";
			// The address is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in
			// the query string.
			String queryString = String.format(
					"http://maps.google.com/maps/api/geocode/xml?"
							+ "address=%s&language=%s&sensor=false", new Object[] {
							URLEncoder.encode(address, "UTF-8"), language });
			geocoder.fetch(queryString);
			return;
		} catch (Exception e) {
		}
	}
}
