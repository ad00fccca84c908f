package com.kh.headgps.android.waypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.ProcessSingletons;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.wheel.WheelView;
import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.geo.MapCenter;
import com.kh.headgps.android.map.MapAbc;
import com.kh.headgps.android.map.MyMap;
import com.kh.headgps.android.map.OpenStreetMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating a waypoint: by coordinates, by address (both geocoded by the replacement server), at the current
 * position, by a long press on the map, with the default type; each writes a .chg under wayPointLocationDir.
 */
@RunWith(RobolectricTestRunner.class)
public class WayPointCreateTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	private Set<String> before;

	@Before
	public void setUp() throws Exception {
		// MapStore is one per process: start from a fresh map table (Google's normal map chosen)
		ProcessSingletons.forget(MapStore.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoragePaths.wayPointLocationDir.mkdirs();
		before = new HashSet<>(Arrays.asList(StoragePaths.wayPointLocationDir.list()));
	}

	/** Opens FragmentMain on the "new waypoint" page, as the map screens' Back key does. */
	private FragmentMain openNewWayPoint() {
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class,
				new Intent().putExtra("index", "WayPointNew")).setup().get();
		idle();
		return main;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean waitFor(BooleanSupplier done) {
		// the work runs on real threads: up to 15 s of real time
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 750) {
				throw new AssertionError("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		idle();
		return true;
	}

	/** The text of the .chg written since setUp, once complete, or null. */
	private String newChg() {
		for (String name : StoragePaths.wayPointLocationDir.list()) {
			if (!before.contains(name) && name.endsWith(".chg")) {
				try {
					String chg = new String(Files.readAllBytes(new File(StoragePaths.wayPointLocationDir, name).toPath()), StandardCharsets.UTF_8);
					return chg.contains("</chg>") ? chg : null;
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}
		return null;
	}

	/** Waits until the new file is open, on its page or its map, so that no loading runs on into the next test. */
	private static void waitOpened(FragmentMain main) {
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent) instanceof WayPointResultFragment
				|| shadowOf(main).peekNextStartedActivity() != null);
	}

	private static String tag(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		return start < 0 ? null : xml.substring(start + tag.length() + 2, xml.indexOf("</" + tag + ">", start));
	}

	private static TopBar topBar(Activity activity) {
		ViewGroup head = (ViewGroup) activity.findViewById(R.id.LayoutHead);
		return (TopBar) head.getChildAt(0);
	}

	private static void offline() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void setWheels(FragmentMain main, int[] lon, int[] lat) {
		int[] ids = { R.id.longitude_1, R.id.longitude_2, R.id.longitude_3, R.id.longitude_4,
				R.id.latitude_1, R.id.latitude_2, R.id.latitude_3, R.id.latitude_4 };
		for (int i = 0; i < 8; i++) {
			((WheelView) main.findViewById(ids[i])).scrollBy(i < 4 ? lon[i] : lat[i - 4]);
		}
	}

	@Test
	public void byCoordinates_writesTheWheelPositionWithTheAddressLookedUpOnline() {
		FragmentMain main = openNewWayPoint();
		main.findViewById(R.id.InputGeoPointBtn).performClick();
		idle();
		// 116°23'51" E, 39°54'20" N: next to Tiananmen Square in the replacement gazetteer
		setWheels(main, new int[] { 116, 23, 51, 0 }, new int[] { 39, 54, 20, 0 });
		assertEquals("116.397500", ((TextView) main.findViewById(R.id.tvlongitude)).getText().toString());
		assertEquals("39.905556", ((TextView) main.findViewById(R.id.tvlatitude)).getText().toString());
		topBar(main).getRightButton().performClick();

		assertTrue(waitFor(() -> newChg() != null));
		String chg = newChg();
		assertEquals("116.397500", tag(chg, "longitude"));
		assertEquals("39.905556", tag(chg, "latitude"));
		assertEquals("中国北京市北京市东城区", tag(chg, "region"));
		waitOpened(main);
	}

	@Test
	public void byCoordinatesOffline_westAndSouthAreNegativeAndTheAddressStaysEmpty() {
		offline();
		FragmentMain main = openNewWayPoint();
		main.findViewById(R.id.InputGeoPointBtn).performClick();
		idle();
		setWheels(main, new int[] { 43, 10, 30, 1 }, new int[] { 22, 54, 0, 1 });
		topBar(main).getRightButton().performClick();

		assertTrue(waitFor(() -> newChg() != null));
		String chg = newChg();
		assertEquals("-43.175000", tag(chg, "longitude"));
		assertEquals("-22.900000", tag(chg, "latitude"));
		assertEquals("", tag(chg, "region") == null ? "" : tag(chg, "region"));
		assertEquals(main.getString(R.string.InputGeoPoint), tag(chg, "description"));
		waitOpened(main);
	}

	@Test
	public void theDefaultTypeChosenInTheSettingsGoesIntoNewWayPoints() {
		offline();
		FragmentMain main = openNewWayPoint();
		topBar(main).getLeftButton().performClick();
		idle();
		main.findViewById(R.id.settingwpLinear).performClick();
		idle();
		((WheelView) main.findViewById(R.id.wayPointSetting)).scrollBy(3);
		topBar(main).getLeftButton().performClick();
		idle();
		main.findViewById(R.id.newwpLinear).performClick();
		idle();
		main.findViewById(R.id.InputGeoPointBtn).performClick();
		idle();
		setWheels(main, new int[] { 2, 0, 0, 0 }, new int[] { 48, 0, 0, 0 });
		topBar(main).getRightButton().performClick();

		assertTrue(waitFor(() -> newChg() != null));
		assertEquals("4", tag(newChg(), "type"));
		waitOpened(main);
	}

	@Test
	public void byAddress_writesThePlaceTheGeocoderFound() {
		FragmentMain main = openNewWayPoint();
		main.findViewById(R.id.InputAddressBtn).performClick();
		idle();
		((TextView) main.findViewById(R.id.editAddress)).setText("Canton Tower, Guangzhou");
		main.findViewById(R.id.SubmitBtn).performClick();

		assertTrue(waitFor(() -> newChg() != null));
		String chg = newChg();
		assertEquals("113.3245000", tag(chg, "longitude"));
		assertEquals("23.1066000", tag(chg, "latitude"));
		assertEquals("ChinaGuangdongGuangzhouHaizhu", tag(chg, "region"));
		waitOpened(main);
	}

	@Test
	public void byAddress_unknownToTheGeocoder_writesNothing() {
		FragmentMain main = openNewWayPoint();
		main.findViewById(R.id.InputAddressBtn).performClick();
		idle();
		((TextView) main.findViewById(R.id.editAddress)).setText("Qwxzzy Nowhere");
		main.findViewById(R.id.SubmitBtn).performClick();

		assertTrue(waitFor(() -> main.getString(R.string.netWorkError).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, newChg());
	}

	/** The map kind the map screens open in, stored as the map-type dialog stores it. */
	private static void mapKind(Activity activity, String name) {
		MapStore store = MapStore.getInstance(activity);
		store.clearSelection();
		MapCenter kind = store.findMapType(name, "normal");
		kind.setSelected(1);
		store.save(kind);
	}

	private static final String[] KINDS = { "googleMap", "aMap", "openstreetMap" };

	/** The map screen the page started, as Android would start it. */
	private static Activity started(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	@Test
	public void atCurrentPosition_onEachMapKind_withAFixFromTheGpsService() throws Exception {
		Class<?>[] screens = { WayPointMapMyLocation.class, WayPointMapAbcMyLocation.class, WayPointOpenStreetMapMyLocation.class };
		for (int i = 0; i < KINDS.length; i++) {
			FragmentMain main = openNewWayPoint();
			mapKind(main, KINDS[i]);
			main.findViewById(R.id.CurrentLocationBtn).performClick();
			Activity map = started(main);
			assertEquals(screens[i], map.getClass());
			Button create = topBarOf(map).getRightButton();
			assertEquals(View.GONE, create.getVisibility());

			// the screen asked HeadGpsService for positions
			Intent serviceIntent = shadowOf(map).getNextStartedService();
			assertEquals(HeadGpsService.class.getName(), serviceIntent.getComponent().getClassName());
			assertEquals(Arrays.asList("WayPointMapAbcMyLocation", "true"), serviceIntent.getStringArrayListExtra("Request"));
			// The fix comes as the service broadcasts it (GpsTracker.sendLocation): its tracker cannot start here, as
			// Robolectric's LocationManager refuses addGpsStatusListener above API 30.
			ArrayList<String> fix = new ArrayList<>(Arrays.asList("1", "121.4998", "31.2397", "12.0", "0.0", "1.5",
					"2026-12-15T03:00:00.000Z", "5.0", "7"));
			map.sendBroadcast(new Intent("com.kh.headgps.android.service.gps").putStringArrayListExtra("gps", fix));
			assertTrue(waitFor(() -> create.getVisibility() == View.VISIBLE));

			create.performClick();
			assertTrue(waitFor(() -> newChg() != null));
			String chg = newChg();
			assertEquals(KINDS[i], "121.4998", tag(chg, "longitude"));
			assertEquals("31.2397", tag(chg, "latitude"));
			assertEquals("12.0", tag(chg, "altitude"));
			assertEquals(map.getString(R.string.CurrentLocation), tag(chg, "description"));
			// the save thread posts its result after the file is complete
			assertTrue(KINDS[i], waitFor(() -> shadowOf(map).peekNextStartedActivity() != null));
			Intent back = shadowOf(map).getNextStartedActivity();
			assertEquals(FragmentMain.class.getName(), back.getComponent().getClassName());
			assertEquals("WayPointMapMyLocation", back.getStringExtra("index"));
			assertTrue(new File(back.getStringExtra("fileName")).exists());
			setUp(); // the next kind writes a file of its own
		}
	}

	@Test
	public void byALongPressOnTheMap_onEachMapKind() throws Exception {
		Class<?>[] screens = { WayPointMapSelect.class, WayPointMapAbcSelect.class, WayPointOpenStreetMapSelect.class };
		for (int i = 0; i < KINDS.length; i++) {
			FragmentMain main = openNewWayPoint();
			mapKind(main, KINDS[i]);
			main.findViewById(R.id.MapSelectBtn).performClick();
			Activity map = started(main);
			assertEquals(screens[i], map.getClass());
			View mapView = map instanceof OpenStreetMap ? ((OpenStreetMap) map).mapView : map.findViewById(R.id.map);
			long now = SystemClock.uptimeMillis();
			mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Button create = topBarOf(map).getRightButton();
			assertEquals(KINDS[i], View.VISIBLE, create.getVisibility());

			create.performClick();
			assertTrue(waitFor(() -> newChg() != null));
			String chg = newChg();
			int[] e6 = map instanceof MyMap ? new int[] { ((MyMap) map).centerGeoPoint.getLongitudeE6(), ((MyMap) map).centerGeoPoint.getLatitudeE6() }
					: map instanceof MapAbc ? new int[] { ((MapAbc) map).currentPoint.getLongitudeE6(), ((MapAbc) map).currentPoint.getLatitudeE6() }
							: new int[] { ((OpenStreetMap) map).geoPoint.getLongitudeE6(), ((OpenStreetMap) map).geoPoint.getLatitudeE6() };
			assertEquals(KINDS[i], String.valueOf(e6[0] / 1E6), tag(chg, "longitude"));
			assertEquals(String.valueOf(e6[1] / 1E6), tag(chg, "latitude"));
			assertEquals(map.getString(R.string.MapSelect), tag(chg, "description"));
			assertTrue(KINDS[i], waitFor(() -> shadowOf(map).peekNextStartedActivity() != null));
			Intent back = shadowOf(map).getNextStartedActivity();
			assertEquals("WayPointMapSelect", back.getStringExtra("index"));
			assertTrue(new File(back.getStringExtra("fileName")).exists());
			setUp();
		}
	}

	@Test
	public void aPointPickedOnTheOpenStreetMapIsWhereTheNextMapOpens() {
		ActivityController<WayPointOpenStreetMapSelect> controller = Robolectric.buildActivity(WayPointOpenStreetMapSelect.class).setup();
		WayPointOpenStreetMapSelect map = controller.get();
		long now = SystemClock.uptimeMillis();
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller.pause().stop();
		SharedPreferences prefs = map.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
		assertEquals(map.geoPoint.getLongitudeE6() / 1E6, Double.parseDouble(prefs.getString("LastLongtitude", "")), 1E-6);
		assertEquals(map.geoPoint.getLatitudeE6() / 1E6, Double.parseDouble(prefs.getString("LastLatitude", "")), 1E-6);
	}

	@Test
	public void theOneShotHelperSavesTheFirstFixAndOpensIt() {
		FragmentMain main = openNewWayPoint();
		new WayPointActivity(main).startLocating();
		ArrayList<String> fix = new ArrayList<>(Arrays.asList("1", "2.2945", "48.8584", "35.0", "0.0", "0.0",
				"2026-12-15T03:00:00.000Z", "8.0", "6"));
		main.sendBroadcast(new Intent("com.kh.headgps.android.service.gps").putStringArrayListExtra("gps", fix));
		assertTrue(waitFor(() -> newChg() != null));
		assertEquals("2.2945", tag(newChg(), "longitude"));
		assertEquals("48.8584", tag(newChg(), "latitude"));
		waitOpened(main);
	}

	@Test
	public void currentPositionWithoutAFixInTime_givesUpWithATimeoutMessage() throws Exception {
		FragmentMain main = openNewWayPoint();
		WayPointActivity locator = new WayPointActivity(main);
		locator.startLocating();
		// the watch allows 90 one-second ticks; start it near the end
		locator.elapsed = 90;
		assertTrue(waitFor(() -> main.getString(R.string.GpsTimeoutError).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(locator.progressDialog.isShowing());
		assertEquals(null, newChg());
	}

	private static TopBar topBarOf(Activity map) {
		if (map instanceof MyMap) {
			return ((MyMap) map).userPanel;
		}
		return map instanceof MapAbc ? ((MapAbc) map).headView : ((OpenStreetMap) map).headView;
	}
}
