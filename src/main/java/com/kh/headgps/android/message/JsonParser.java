package com.kh.headgps.android.message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads a member's decrypted position text into a map: a JSON object ({"latitude":..,
 * "longitude":.., "timestamp":..}) or the k=v list PositionService uploads ("o=lon,a=lat,h=alt,
 * t=time,..."). A text that is neither gives an empty map.
 */
final class JsonParser {

	static Map parse(String text) {
		Map map = new HashMap();
		if (text == null) {
			return map;
		}
		text = text.trim();
		try {
			if (text.startsWith("{")) {
				JSONObject json = new JSONObject(text);
				Iterator keys = json.keys();
				while (keys.hasNext()) {
					String key = (String)keys.next();
					map.put(key, json.getString(key));
				}
				return map;
			}
		} catch (Exception e) {
			return map;
		}
		String[] pairs = text.split(",");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				map.put(pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1).trim());
			}
		}
		return map;
	}
}
