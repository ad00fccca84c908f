/*
 * Single method through which each network task returns its finished HttpResult from
 * onPostExecute, on the UI thread.
 */
package com.kh.headgps.android.network;

public interface ResultCallback {
	void onResult(HttpResult result);
}
