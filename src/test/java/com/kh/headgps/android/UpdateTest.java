package com.kh.headgps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kh.headgps.android.export.ChgExporter2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen asks the server for the latest client version more than five days after the
 * install: a newer one is offered for download (the download ends in the install notification),
 * a forced one cannot be refused, the same version asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public ReplacementServerRule server = new ReplacementServerRule();
	@Rule
	public SdCard sdCard = new SdCard();

	/** A later start, five days after the last check; waits for the server's reply. */
	static FragmentMain start() throws Exception {
		StartTest.accept();
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, StartTest.splash()).setup().get();
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null
				&& main.getSharedPreferences("HeadGps", 0).getString("InstallTime", null) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main;
	}

	@Test
	public void newerVersionIsDownloadedForInstall() throws Exception {
		File apk = File.createTempFile("headgps-2.6", ".apk");
		Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4 });
		server.server.setLatestClient("2.6", false, apk);
		FragmentMain main = start();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.booleanUpdate), shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedService();
		assertTrue(download.getStringExtra("app_path").endsWith("/app/download/" + apk.getName()));

		Robolectric.buildService(HeadGpsUpdateService.class, download).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = null;
		for (int i = 0; i < 250 && !main.getString(R.string.downSucceed).equals(title); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			title = String.valueOf(shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());
		}
		assertEquals(main.getString(R.string.downSucceed), title);
		assertEquals(4, ChgExporter2.targetFile.length());
		apk.delete();
	}

	@Test
	public void forcedUpgradeCannotBeRefused() throws Exception {
		server.server.setLatestClient("3.0", true, null);
		FragmentMain main = start();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(offer).isCancelable());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		server.server.setLatestClient("2.5", false, null);
		FragmentMain main = start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(main.getSharedPreferences("HeadGps", 0).getString("InstallTime", null) != null);
	}

	@Test
	public void stickyRestartWithoutAnIntentStopsTheDownload() {
		for (Class<? extends android.app.Service> type : java.util.Arrays.asList(HeadGpsUpdateService.class, HeadGpsDownLoadService.class)) {
			android.app.Service service = Robolectric.buildService(type).create().get();
			assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
			assertTrue(shadowOf(service).isStoppedBySelf());
		}
	}
}
