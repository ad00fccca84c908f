package com.kh.headgps.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.ProcessSingletons;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.View.Bottom_LinearLayout_z;
import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.geo.MapCenter;
import com.kh.headgps.android.waypoint.WayPointMapAbcMyLocation;
import com.kh.headgps.android.waypoint.WayPointMapMyLocation;
import com.kh.headgps.android.waypoint.WayPointOpenStreetMapMyLocation;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map screens' bases (MyMap, MapAbc, OpenStreetMap): the map type dialog stores the chosen kind
 * in MapStore and the screen reopens in that kind (PageNavigator.startMapActivity opens the screen of
 * the stored kind); Back asks to quit and quitting closes every map screen; the bottom bar leads back
 * to FragmentMain.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	private FragmentMain main;

	@Before
	public void setUp() throws Exception {
		// MapStore is a process-wide singleton: start each test on a fresh map table
		ProcessSingletons.forget(MapStore.class);
		main = Robolectric.buildActivity(FragmentMain.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The "my location" screen as the waypoint page opens it, in the kind MapStore holds. */
	private Intent openMyLocation() {
		PageNavigator.startMapActivity(main, null, WayPointMapMyLocation.class, WayPointMapAbcMyLocation.class,
				WayPointOpenStreetMapMyLocation.class, false);
		return shadowOf(main).getNextStartedActivity();
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	private static Dialog openMapTypeDialog(Activity screen) {
		screen.findViewById(R.id.maptypeBtn).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a kind in the map type dialog; returns the screen that opens next (null if none). */
	private static Intent choose(Activity screen, int kindButton) {
		openMapTypeDialog(screen).findViewById(kindButton).performClick();
		idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	private MapCenter selected() {
		return MapStore.getInstance(main).querySelectedMap();
	}

	@Test
	public void choosingAKind_reopensTheScreenInThatKind() throws Exception {
		// where Google maps are present, FragmentMain starts on Google's normal map
		Intent google = openMyLocation();
		assertEquals(WayPointMapMyLocation.class.getName(), google.getComponent().getClassName());

		// Google screen (MyMap) -> AMap vector
		Activity screen = start(google);
		Intent amap = choose(screen, R.id.amapVectorBtn);
		assertEquals(WayPointMapAbcMyLocation.class.getName(), amap.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("aMap", selected().getMapName());
		assertEquals("vector", selected().getMapType());

		// AMap screen (MapAbc) -> OpenStreetMap cycle
		screen = start(amap);
		Intent osm = choose(screen, R.id.openStreetCycleBtn);
		assertEquals(WayPointOpenStreetMapMyLocation.class.getName(), osm.getComponent().getClassName());
		assertEquals("cycle", selected().getMapType());
		// and the page opens the stored kind from now on
		assertEquals(WayPointOpenStreetMapMyLocation.class.getName(), openMyLocation().getComponent().getClassName());

		// OpenStreetMap screen -> Google satellite
		screen = start(osm);
		Intent back = choose(screen, R.id.googleSatelliteBtn);
		assertEquals(WayPointMapMyLocation.class.getName(), back.getComponent().getClassName());
		assertEquals("satellite", selected().getMapType());

		// on the Google screen another Google kind stays on the same screen
		screen = start(back);
		assertEquals(null, choose(screen, R.id.googleNormalBtn));
		assertTrue(!screen.isFinishing());
		assertEquals("normal", selected().getMapType());
	}

	@Test
	public void withoutGoogleMaps_theGoogleKindsAreHiddenAndAStoredGoogleChoiceOpensAMap() throws Exception {
		MapStore store = MapStore.getInstance(main);
		for (Object row : store.queryMapsByName("googleMap")) {
			((MapCenter) row).setEnabled(1);
			store.save((MapCenter) row);
		}
		// Google normal is still the stored choice: AMap's normal map is taken instead
		Intent opened = openMyLocation();
		assertEquals(WayPointMapAbcMyLocation.class.getName(), opened.getComponent().getClassName());
		assertEquals("aMap", selected().getMapName());
		assertEquals("normal", selected().getMapType());

		Dialog dialog = openMapTypeDialog(start(opened));
		assertEquals(View.GONE, dialog.findViewById(R.id.googleNormalBtn).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.googleSatelliteBtn).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.openStreetNormalBtn).getVisibility());
		// the current kind is marked and cannot be chosen again
		assertTrue(!dialog.findViewById(R.id.amapNormalBtn).isEnabled());
	}

	@Test
	public void back_asksToQuit_andQuittingClosesTheMapScreensOfEveryKind() throws Exception {
		Activity google = start(new Intent(main, WayPointMapMyLocation.class));
		Activity amap = start(new Intent(main, WayPointMapAbcMyLocation.class));
		Activity osm = start(new Intent(main, WayPointOpenStreetMapMyLocation.class));

		assertTrue(osm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		ShadowAlertDialog quit = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(main.getResources().getStringArray(R.array.quite_app).length, quit.getItems().length);
		assertTrue(!osm.isFinishing());
		quit.clickOnItem(1); // to the background
		idle();
		assertTrue(google.isFinishing());
		assertTrue(amap.isFinishing());
		assertTrue(osm.isFinishing());
	}

	@Test
	public void theBottomBarsManageButton_leadsBackToFragmentMain() throws Exception {
		Activity osm = start(new Intent(main, WayPointOpenStreetMapMyLocation.class));
		Bottom_LinearLayout_z bottom = (Bottom_LinearLayout_z) ((ViewGroup) osm.findViewById(R.id.LayoutBottom)).getChildAt(0);
		bottom.getManageButton().performClick();
		Intent home = shadowOf(osm).getNextStartedActivity();
		assertEquals(FragmentMain.class.getName(), home.getComponent().getClassName());
		assertEquals("MyMap_Manage", home.getStringExtra("index"));
		assertTrue(osm.isFinishing());
	}
}
