package com.kh.headgps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The back key on the main screen asks whether to quit or to keep running in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class QuitTest {
	@Rule
	public ReplacementServerRule server = new ReplacementServerRule();
	@Rule
	public SdCard sdCard = new SdCard();

	static FragmentMain backKey(int choice) throws Exception {
		StartTest.accept();
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, StartTest.splash()).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(choice);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		return main;
	}

	@Test
	public void quitStopsTheLocationService() throws Exception {
		FragmentMain main = backKey(0);
		Intent stopped = shadowOf(main).getNextStoppedService();
		assertEquals(HeadGpsService.class.getName(), stopped.getComponent().getClassName());
		assertNull(((HeadGpsApplication) main.getApplication()).getDeviceOs());
	}

	@Test
	public void backgroundKeepsTheLocationService() throws Exception {
		FragmentMain main = backKey(1);
		assertNull(shadowOf(main).getNextStoppedService());
	}
}
