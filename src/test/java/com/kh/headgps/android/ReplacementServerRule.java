package com.kh.headgps.android;

import org.junit.rules.ExternalResource;

import com.kh.headgps.android.network.HostSetting;
import com.kh.headgps.server.HeadGpsServer;

/**
 * Starts the replacement server (stubs/com/kh/headgps/server) on free ports of 127.0.0.1 and points every
 * host the app names at it through network/HostSetting, for the length of a test.
 */
public final class ReplacementServerRule extends ExternalResource {

	private static final String[] HOSTS = { "203.0.113.10", "maps.google.com", "mapdownload.autonavi.com" };

	public final HeadGpsServer server = new HeadGpsServer();

	private final java.util.Properties before = (java.util.Properties) System.getProperties().clone();

	@Override
	protected void before() throws Throwable {
		server.start(0, 0);
		for (String host : HOSTS) {
			// with its scheme: the stand-in speaks plain HTTP, also to the https password reset
			System.setProperty(HostSetting.PREFIX + host, "http://127.0.0.1:" + server.getHttpPort());
		}
		System.setProperty(HostSetting.PREFIX + "203.0.113.10:12349", "127.0.0.1:" + server.getUdpPort());
	}

	@Override
	protected void after() {
		for (String host : new String[] { HOSTS[0], HOSTS[1], HOSTS[2], "203.0.113.10:12349" }) {
			String key = HostSetting.PREFIX + host;
			if (before.containsKey(key)) {
				System.setProperty(key, before.getProperty(key));
			} else {
				System.clearProperty(key);
			}
		}
		server.stop();
	}
}
