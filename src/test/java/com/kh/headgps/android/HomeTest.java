package com.kh.headgps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import android.provider.Settings;

import com.kh.headgps.android.account.UserLoginFragment;
import com.kh.headgps.android.channel.ChannelFragment;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.search.SearchFragment;
import com.kh.headgps.android.settings.ConfigFragment;
import com.kh.headgps.android.settings.HelpFragment2;
import com.kh.headgps.android.track.TrackListFragment;
import com.kh.headgps.android.track.TrackMainFragment;
import com.kh.headgps.android.upload.UploadFragment;
import com.kh.headgps.android.waypoint.ReadFileFragment;
import com.kh.headgps.android.waypoint.WayPointLocalFragment;
import com.kh.headgps.android.waypoint.WayPointMainFragment;
import com.kh.headgps.android.waypoint.WayPointResultFragment;
import com.kh.headgps.android.waypoint.WayPointShareFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page's tiles and the tools page, from the main screen as a later start opens it: each
 * tile opens its page; the current-location tile turns the first fix into a waypoint, or reports
 * a timeout; with GPS off the page asks to switch it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatus.class)
public class HomeTest {
	@Rule
	public ReplacementServerRule server = new ReplacementServerRule();
	@Rule
	public SdCard sdCard = new SdCard();
	FragmentMain main;

	@Before
	public void openHome() throws InterruptedException {
		StartTest.accept();
		main = Robolectric.buildActivity(FragmentMain.class, StartTest.splash()).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment page() {
		return main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent);
	}

	Fragment click(int id) {
		page().getView().findViewById(id).performClick();
		idle();
		return page();
	}

	@Test
	public void tilesOpenTheirPages() {
		assertTrue(click(R.id.leftUpRelative) instanceof CompassFragment);
		main.getSupportFragmentManager().popBackStackImmediate();
		assertTrue(click(R.id.leftDownRelative) instanceof ChannelFragment);
		main.getSupportFragmentManager().popBackStackImmediate();
		assertTrue(click(R.id.rightDownRelative) instanceof SecondFragment);
		home();
		assertTrue(click(R.id.localWpBtn) instanceof WayPointLocalFragment);
		home();
		assertTrue(click(R.id.localTrBtn) instanceof TrackListFragment);
		home();
		assertTrue(click(R.id.searchBtn) instanceof SearchFragment);
		home();
		click(R.id.rightUpRelative);
		String started = shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
		assertTrue(started, started.startsWith(".track.TrackNew"));
	}

	@Test
	public void navigationStripResumesTheNavigation() {
		// as a waypoint navigation screen leaves it when the user goes back home
		HeadGpsApplication app = (HeadGpsApplication) main.getApplication();
		app.setPageSize(1);
		app.setNavigationFile("/sdcard/HeadGps/WayPoint/Location/Lake.chg");
		home();
		assertEquals(View.VISIBLE, page().getView().findViewById(R.id.firstTopLinear).getVisibility());
		click(R.id.firstTopLinear);
		Intent navigation = shadowOf(main).getNextStartedActivity();
		assertTrue(navigation.getComponent().getShortClassName().startsWith(".waypoint.WayPointResultNavigation"));
		assertEquals("/sdcard/HeadGps/WayPoint/Location/Lake.chg", navigation.getStringExtra("fileName"));
	}

	@Test
	public void navigationStripResumesATrackNavigation() throws Exception {
		// as a track navigation screen leaves it: the track is read again, then followed on the map
		String track = ChgExporter.exportTrack(main, "Track20260101080000000", "Ridge walk", "",
				new StringBuilder("116.390000,39.900000,50.0,5.0,5.0,1,1.2,2026-01-01 08:00:00\n"
						+ "116.400000,39.910000,55.0,5.0,5.0,2,1.4,2026-01-01 08:20:00\n"),
				"2026-01-01 08:00:00", "2026-01-01 08:20:00", "1200000", "1500", 1, "", "");
		HeadGpsApplication app = (HeadGpsApplication) main.getApplication();
		app.setPageSize(1);
		app.setNavigationFileName(track);
		home();
		assertTrue(click(R.id.firstTopLinear) instanceof ReadFileFragment);
		for (int i = 0; i < 200 && shadowOf(main).peekNextStartedActivity() == null; i++) {
			Thread.sleep(25);
			idle();
		}
		Intent navigation = shadowOf(main).getNextStartedActivity();
		assertTrue(navigation.getComponent().getShortClassName().startsWith(".track.TrackResultNavigation"));
		assertEquals(track, navigation.getStringExtra("fileName"));
	}

	@Test
	public void toolsPageTilesOpenTheirPages() {
		int[] tiles = { R.id.trackLinear, R.id.waypointLinear, R.id.uploadLinear, R.id.searchLinear, R.id.shareLinear,
				R.id.userLinear, R.id.recommendedLinear, R.id.settingLinear };
		Class<?>[] pages = { TrackMainFragment.class, WayPointMainFragment.class, UploadFragment.class, SearchFragment.class,
				WayPointShareFragment.class, UserLoginFragment.class, HelpFragment2.class, ConfigFragment.class };
		for (int i = 0; i < tiles.length; i++) {
			home();
			assertTrue(click(R.id.rightDownRelative) instanceof SecondFragment);
			assertEquals(pages[i], click(tiles[i]).getClass());
		}
	}

	@Test
	public void bottomBarLeadsHomeToTheMembersMapAndToTheMessages() {
		click(R.id.rightDownRelative);
		FragmentMain.getBottomBar().getManageButton().performClick();
		idle();
		assertTrue(page() instanceof HeadGpsHomeFragment);
		FragmentMain.getBottomBar().getMapButton().performClick();
		String map = shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
		assertTrue(map, map.startsWith(".message.Message") && map.endsWith("Map"));
		// the messages need a login first
		FragmentMain.getBottomBar().getMessageButton().performClick();
		assertEquals(main.getString(R.string.loginHint),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	/** Back to the home page, as the bottom bar's first button does. */
	void home() {
		PageNavigator.addFragment(main, new HeadGpsHomeFragment(), false);
		idle();
	}

	@Test
	public void currentLocationBecomesAWaypoint() throws Exception {
		click(R.id.centerRelative);
		Intent request = shadowOf(main).getNextStartedService();
		assertEquals("FirstFragment", request.getStringArrayListExtra("Request").get(0));
		ServiceController<HeadGpsService> service = Robolectric.buildService(HeadGpsService.class, request).create()
				.startCommand(0, 1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.35);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// the waypoint is written, read back (ReadFileFragment) and shown on its page
		for (int i = 0; i < 200 && !(page() instanceof WayPointResultFragment); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(page() instanceof WayPointResultFragment);
		String[] written = StoragePaths.wayPointLocationDir.list();
		assertEquals(1, written.length);
		assertTrue(written[0], written[0].matches("WayPoint\\d{17}\\.chg"));
		service.destroy();
	}

	@Test
	public void currentLocationWithoutFixTimesOut() throws Exception {
		click(R.id.centerRelative);
		HeadGpsHomeFragment home = (HeadGpsHomeFragment) page();
		home.waitSeconds = 90; // the time for a first fix has run out
		for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(main.getString(R.string.GpsTimeoutError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gpsOffAsksToSwitchItOn() {
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		home();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}
}
