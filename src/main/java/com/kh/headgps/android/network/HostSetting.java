package com.kh.headgps.android.network;

import java.net.InetSocketAddress;
import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * The one setting that gives the base address of each host the code names: 203.0.113.10 (HTTP, and the
 * UDP heartbeat 203.0.113.10:12349), maps.google.com and mapdownload.autonavi.com. Every request or socket
 * built from them takes its host from here; paths stay as written.
 *
 * It is read from the system property "headgps.host." + the host as the code names it, with ":" + port
 * where the code names a port (the socket addresses). The value is "[scheme://]host[:port]"; a scheme given
 * there replaces the URL's own. Unset, the address is the one the code names. For example:
 *   -Dheadgps.host.203.0.113.10=http://127.0.0.1:8080
 *   -Dheadgps.host.203.0.113.10:12349=127.0.0.1:8081
 *   -Dheadgps.host.maps.google.com=127.0.0.1:8080
 *   -Dheadgps.host.mapdownload.autonavi.com=127.0.0.1:8080
 */
public final class HostSetting {

	public static final String PREFIX = "headgps.host.";

	private HostSetting() {
	}

	/**
	 * The url with its scheme, host and port replaced by the base address set for its host, if any.
	 */
	public static String url(String url) {
		int start = url.indexOf("://") + 3;
		if(start < 3) {
			return url;
		}
		int end = start;
		while(end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String base = System.getProperty(PREFIX + url.substring(start, end));
		if(base == null) {
			return url;
		}
		if(base.indexOf("://") < 0) {
			base = url.substring(0, start) + base;
		}
		return base + url.substring(end);
	}

	/**
	 * The request, its URI pointed at the base address set for its host, if any.
	 */
	public static <T extends HttpRequestBase> T request(T request) {
		if(request != null) {
			request.setURI(URI.create(url(request.getURI().toString())));
		}
		return request;
	}

	/**
	 * The socket address set for host:port, or host:port itself.
	 */
	public static InetSocketAddress address(String host, int port) {
		String base = System.getProperty(PREFIX + host + ":" + port);
		if(base == null) {
			return new InetSocketAddress(host, port);
		}
		URI uri = URI.create(base.indexOf("://") < 0 ? "udp://" + base : base);
		return new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? port : uri.getPort());
	}
}
