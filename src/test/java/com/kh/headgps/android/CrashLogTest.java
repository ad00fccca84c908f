package com.kh.headgps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An uncaught exception is written to the crash folder, the main screen is told to finish and the
 * app ends its process.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
	@Rule
	public ReplacementServerRule server = new ReplacementServerRule();
	@Rule
	public SdCard sdCard = new SdCard();

	/** Host part: the app's System.exit would end the test JVM; this records it instead. */
	static final class ExitRecorder extends SecurityManager {
		volatile Integer status;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionIsLoggedAndTheAppCloses() throws Exception {
		StartTest.accept();
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, StartTest.splash()).setup().get();
		ExitRecorder exit = new ExitRecorder();
		System.setSecurityManager(exit);
		try {
			Thread crashing = new Thread() {
				@Override
				public void run() {
					throw new IllegalStateException("boom");
				}
			};
			crashing.start();
			crashing.join(10000);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(1), exit.status);
		File[] logs = new File(Environment.getExternalStorageDirectory(), "HeadGps/crash").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("crash-"));
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: boom"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
