package com.kh.headgps.android.i;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON object sent as a text line on the heartbeat session, e.g. {"userid":"..."}.
 */
public final class JsonMessage extends JSONObject {

	public final void putValue(String key, String value) throws JSONException {
		put(key, value);
	}
}
