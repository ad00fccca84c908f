package com.kh.headgps.android.j;

/**
 * The HTTP client of this package; HeaderInterceptor logs under its tag.
 */
final class ApiClient {

	static final String TAG = "ApiClient";
}
