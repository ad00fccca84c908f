package com.kh.headgps.android;

import java.lang.reflect.Field;

/**
 * The app's database helpers (MapStore, TrackDao, WaypointDao) keep one instance per process, built on the first
 * test's databases; Robolectric gives each test new ones. Forgetting the instance starts a test on its own.
 */
public final class ProcessSingletons {

	private ProcessSingletons() {
	}

	public static void forget(Class<?>... singletons) throws ReflectiveOperationException {
		for (Class<?> singleton : singletons) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
