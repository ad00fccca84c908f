package com.kh.headgps.android.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.ProcessSingletons;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.wheel.WheelView;
import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.export.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Recording a track on the screen the home page's "new track" tile opens (and on the other map
 * kinds): fixes come from the location manager through HeadGpsService, the screen counts the time,
 * draws the route, shows live statistics, and saving writes the track as a .chg.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackRecordTest.GpsStatusLocationManager.class)
public class TrackRecordTest {

	/** The media scanner, which the camera request asks to register its output file. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Robolectric refuses the GpsStatus listener at sdk 35, which the service adds for this app's
	 * target sdk 17; it is accepted here and never called.
	 */
	@Implements(LocationManager.class)
	public static class GpsStatusLocationManager extends ShadowLocationManager {
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	/** Three fixes going north, 10 s apart, climbing 10 m and then dropping 5 m. */
	private static final double[][] FIXES = { { 116.3975, 39.9050, 50 }, { 116.3975, 39.9060, 60 }, { 116.3975, 39.9070, 55 } };

	private ServiceController<HeadGpsService> service;
	private long fixTime = 1700000000000L;

	@Before
	public void setUp() throws Exception {
		// the map kind the home tile opens is read from this test's own database
		ProcessSingletons.forget(MapStore.class, TrackDao.class);
		AppUtils.deleteDirectory(StoragePaths.trackLocationDir);
		AppUtils.deleteDirectory(StoragePaths.trackPhotoDir);
		AppUtils.deleteDirectory(new File(StoragePaths.cacheImageBaseDir, "TrackCache"));
		new File(StoragePaths.cacheImageBaseDir, "GpsCache.txt").delete();
		StoragePaths.cacheImageBaseDir.mkdirs();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean waitFor(BooleanSupplier done) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) {
				return false;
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

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs HeadGpsService on the next request the screen sent it. */
	private void deliverServiceRequest(Activity screen) {
		Intent request;
		while ((request = shadowOf(screen).getNextStartedService()) != null) {
			if (request.getStringArrayListExtra("Request") != null
					&& request.getStringArrayListExtra("Request").get(0).startsWith("TrackNew")) {
				break;
			}
		}
		assertNotNull(request);
		if (service == null) {
			service = Robolectric.buildService(HeadGpsService.class, request).create();
			shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE))
					.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		}
		service.withIntent(request).startCommand(0, 1);
	}

	private void feed(Activity screen, double[] fix) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(fix[0]);
		location.setLatitude(fix[1]);
		location.setAltitude(fix[2]);
		location.setAccuracy(5);
		location.setSpeed(2.5f);
		location.setTime(fixTime);
		// the service asks for fixes at most every 5 s
		location.setElapsedRealtimeNanos((fixTime - 1700000000000L) * 1_000_000L);
		fixTime += 10_000;
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
		// a fix starts a thread that rebuilds the track on the screen's shared fields; fixes a second apart
		// never overlap them, so neither does the next fix here
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof TrackDataLoadThread
				|| t instanceof GpsCacheLoadThread || t instanceof GpsCacheLoader));
	}

	private static List<Map> recorded() {
		return ((HeadGpsApplication) RuntimeEnvironment.getApplication()).getRecordedPoints();
	}

	/** The metres the screens and the statistics add up: each segment rounded to centimetres. */
	private static double distance(double[][] fixes) {
		double sum = 0;
		float[] results = new float[1];
		for (int i = 1; i < fixes.length; i++) {
			Location.distanceBetween(fixes[i][1], fixes[i][0], fixes[i - 1][1], fixes[i - 1][0], results);
			sum += new BigDecimal(String.valueOf(results[0])).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return sum;
	}

	/** The saved .chg: Track<time>.chg, or Track<time>/doc.chg when the track has photos. */
	private static File savedTrack() {
		File[] files = StoragePaths.trackLocationDir.listFiles();
		if (files == null || files.length == 0) {
			return null;
		}
		File chg = files[0].isDirectory() ? new File(files[0], "doc.chg") : files[0];
		return chg.exists() ? chg : null;
	}

	/** Answers the screen's camera request with a photo in the camera's output file. */
	private static void takePhoto(Activity screen) throws Exception {
		screen.findViewById(R.id.TrackRecordingTakePhoto).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertNotNull("no camera: " + ShadowToast.getTextOfLatestToast() + " " + recorded(), camera);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		assertEquals(3024, camera.requestCode);
		try (FileOutputStream out = new FileOutputStream(StoragePaths.cacheImagePath)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Start, two fixes, a photo, a third fix, pause: the state each save below begins from. */
	private void recordThreeFixesAndPause(Activity screen) throws Exception {
		screen.findViewById(R.id.BtnStart).performClick();
		assertEquals(screen.getString(R.string.Pause), text(screen, R.id.BtnStart));
		deliverServiceRequest(screen);
		feed(screen, FIXES[0]);
		feed(screen, FIXES[1]);
		takePhoto(screen);
		HeadGpsApplication app = (HeadGpsApplication) screen.getApplication();
		assertTrue(waitFor(() -> app.isWriteFinished() && StoragePaths.trackPhotoDir.list() != null
				&& StoragePaths.trackPhotoDir.list().length == 1));
		feed(screen, FIXES[2]);
		assertTrue(waitFor(() -> recorded().size() == 3));
		// the fix after the photo draws its point
		assertTrue(waitFor(() -> (screen instanceof TrackNewMapAbc ? ((TrackNewMapAbc) screen).photoOverlays
				: ((TrackNewOpenStreetMap) screen).photoOverlays).size() == 1));
		screen.findViewById(R.id.BtnStart).performClick();
		assertEquals(screen.getString(R.string.Restore), text(screen, R.id.BtnStart));
		assertTrue(screen.findViewById(R.id.BtnSave).isEnabled());
		// the pause leaves a marker point
		assertEquals("P", recorded().get(3).get("pause"));
	}

	private String saveAndRead(Activity screen) throws Exception {
		screen.findViewById(R.id.BtnSave).performClick();
		assertTrue(waitFor(() -> savedTrack() != null && screen.isFinishing()));
		Intent opened = shadowOf(screen).getNextStartedActivity();
		while (opened != null && !FragmentMain.class.getName().equals(opened.getComponent().getClassName())) {
			opened = shadowOf(screen).getNextStartedActivity();
		}
		assertNotNull(opened);
		assertEquals(savedTrack().getPath(), opened.getStringExtra("fileName"));
		return new String(Files.readAllBytes(savedTrack().toPath()), StandardCharsets.UTF_8);
	}

	/** Management, settings, track type: the wheel of the default type of new tracks. */
	private static FragmentMain openTrackTypePage() {
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class).setup().get();
		idle();
		main.findViewById(R.id.rightDownRelative).performClick();
		idle();
		main.findViewById(R.id.settingLinear).performClick();
		idle();
		main.findViewById(R.id.managerTrack).performClick();
		idle();
		return main;
	}

	@Test
	public void trackTypePage_defaultValueButtonTurnsTheWheelBackToTheFirstType() {
		RuntimeEnvironment.getApplication().getSharedPreferences("HeadGps", 0).edit().putInt("TrackSettingValue", 4).commit();
		FragmentMain settings = openTrackTypePage();
		WheelView wheel = (WheelView) settings.findViewById(R.id.wayPointSetting);
		assertEquals(3, wheel.getCurrentItem());
		TopBar bar = (TopBar) ((ViewGroup) settings.findViewById(R.id.LayoutHead)).getChildAt(0);
		bar.getRightButton().performClick();
		assertEquals(0, wheel.getCurrentItem());
		bar.getLeftButton().performClick();
		idle();
		assertEquals(1, settings.getSharedPreferences("HeadGps", 0).getInt("TrackSettingValue", 0));
	}

	@Test
	public void recordFromTheHomeTile_withLiveStatistics_savesTheTrack() throws Exception {
		// first the default type of new tracks: 4th on the wheel
		FragmentMain settings = openTrackTypePage();
		((WheelView) settings.findViewById(R.id.wayPointSetting)).scrollBy(3);
		((TopBar) ((ViewGroup) settings.findViewById(R.id.LayoutHead)).getChildAt(0)).getLeftButton().performClick();
		idle();
		assertEquals(4, settings.getSharedPreferences("HeadGps", 0).getInt("TrackSettingValue", 1));

		FragmentMain main = Robolectric.buildActivity(FragmentMain.class).setup().get();
		idle();
		main.findViewById(R.id.rightUpRelative).performClick();
		Intent screenIntent = shadowOf(main).getNextStartedActivity();
		assertNotNull(screenIntent);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(screenIntent.getComponent().getClassName()).asSubclass(Activity.class), screenIntent).setup();
		Activity screen = controller.get();
		assertFalse(screen.findViewById(R.id.BtnSave).isEnabled());

		screen.findViewById(R.id.BtnStart).performClick();
		deliverServiceRequest(screen);
		feed(screen, FIXES[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("00:00:05", text(screen, R.id.tvOutput));
		feed(screen, FIXES[1]);
		// a photo taken here becomes a photo point at the last fix
		takePhoto(screen);
		HeadGpsApplication app = (HeadGpsApplication) screen.getApplication();
		assertTrue(waitFor(() -> app.isWriteFinished() && StoragePaths.trackPhotoDir.list() != null
				&& StoragePaths.trackPhotoDir.list().length == 1));
		feed(screen, FIXES[2]);
		assertTrue(waitFor(() -> recorded().size() == 3));
		// the route and the photo point are drawn as the track grows
		TrackNew google = (TrackNew) screen;
		assertTrue(waitFor(() -> google.photoOverlays.size() == 1));
		assertTrue(google.mapView.getOverlays().contains(google.routeOverlay));
		// each later fix redraws them without repeating the photo point
		Object route = google.routeOverlay;
		screen.sendBroadcast(new Intent("com.kh.headgps.android.service.gps").putStringArrayListExtra("gps",
				new ArrayList<String>(app.getCurrentLocation())));
		assertTrue(waitFor(() -> google.routeOverlay != route));
		assertEquals(1, google.photoOverlays.size());

		// live statistics, opened from the running recording
		screen.findViewById(R.id.TrackRecordingBtn).performClick();
		Intent statsIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals(TrackNewStatistice.class.getName(), statsIntent.getComponent().getClassName());
		String recordedTime = text(screen, R.id.tvOutput);
		controller.pause();
		TrackNewStatistice stats = Robolectric.buildActivity(TrackNewStatistice.class, statsIntent).setup().get();
		assertTrue(waitFor(() -> stats.speedChartLayout.getChildCount() == 1));
		assertEquals(String.format("%.2f", distance(FIXES) / 1000), text(stats, R.id.tvDistance));
		assertEquals(recordedTime, text(stats, R.id.tvMovementTime));
		assertEquals("9.0", text(stats, R.id.tvMaximumSpeed));
		assertEquals("60.0", text(stats, R.id.tvMaximumElevation));
		assertEquals("50.0", text(stats, R.id.tvMinimumElevation));
		assertEquals("10.0", text(stats, R.id.tvElevationRise));
		assertEquals("-5.0", text(stats, R.id.tvElevationDrop));
		assertEquals("00:00:10", text(stats, R.id.tvRiseTime));
		assertEquals("00:00:10", text(stats, R.id.tvFallTime));
		assertEquals(1, stats.altitudeChartLayout.getChildCount());
		controller.resume();

		screen.findViewById(R.id.BtnStart).performClick();
		assertTrue(screen.findViewById(R.id.BtnSave).isEnabled());
		String chg = saveAndRead(screen);
		for (double[] fix : FIXES) {
			assertTrue(chg, chg.contains(String.valueOf(fix[1])));
		}
		assertEquals(chg, 1, chg.split("file/1/1.jpg", -1).length - 1);
		assertTrue(new File(savedTrack().getParentFile(), "file/1/1.jpg").exists());
		assertTrue(chg, chg.contains(screen.getString(R.string.track) + "0"));
		assertTrue(chg, chg.contains("<type>4</type>"));
		assertEquals(1, screen.getSharedPreferences("HeadGps", 0).getInt("TrackNumber", 0));
		// the recording was cleared for the next one
		assertNull(((HeadGpsApplication) screen.getApplication()).getDeviceOs());
		assertFalse(new File(StoragePaths.cacheImageBaseDir, "GpsCache.txt").exists());
	}

	private void recordAndSave(Class<? extends Activity> kind) throws Exception {
		Activity screen = Robolectric.buildActivity(kind).setup().get();
		recordThreeFixesAndPause(screen);
		String chg = saveAndRead(screen);
		for (double[] fix : FIXES) {
			assertTrue(chg, chg.contains(String.valueOf(fix[1])));
		}
		assertEquals(chg, 1, chg.split("file/1/1.jpg", -1).length - 1);
	}

	@Test
	public void recordOnAMap_savesTheTrackAndItsPageShowsThePhoto() throws Exception {
		recordAndSave(TrackNewMapAbc.class);
		// the page the save opens: its photo, which opens large
		Intent opened = new Intent(RuntimeEnvironment.getApplication(), FragmentMain.class).putExtra("index", "TrackNewMapAbc")
				.putExtra("fileName", savedTrack().getPath());
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, opened).setup().get();
		assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent) instanceof TrackDetailFragment
				&& ((TrackDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent)).photoGallery.getChildCount() == 1));
		TrackDetailFragment detail = (TrackDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent);
		((ViewGroup) detail.photoGallery.getChildAt(0)).getChildAt(0).performClick();
		Intent picture = shadowOf(main).getNextStartedActivity();
		assertEquals(com.kh.headgps.android.waypoint.NewBigPictureFragmentActivity.class.getName(), picture.getComponent().getClassName());
		assertTrue(picture.getStringExtra("imagePath").endsWith("file/1/1.jpg"));
	}

	@Test
	public void recordOnOpenStreetMap_savesTheTrack() throws Exception {
		recordAndSave(TrackNewOpenStreetMap.class);
	}

	private static Map<String, String> point(String locateCount, String lng, String lat, String alt, String speed, String time, String pause) {
		Map<String, String> point = new HashMap<>();
		point.put("LocateCount", locateCount);
		point.put("longitude", lng);
		point.put("latitude", lat);
		point.put("altitude", alt);
		point.put("accuracy", "5");
		point.put("count", "0");
		point.put("speed", speed);
		point.put("time", time);
		point.put("pause", pause);
		return point;
	}

	@Test
	public void liveStatistics_joinTheCacheFileAndThePointsInMemory_acrossPauses() throws Exception {
		// the service moved the first points to GpsCache.txt; a pause marks the line after it with "P"
		Files.write(new File(StoragePaths.cacheImageBaseDir, "GpsCache.txt").toPath(),
				("116.3975,39.905,50,5,5,0,1.0,2024-01-01T00:00:00.000Z\r\n"
						+ "P116.3975,39.906,60,5,5,0,2.0,2024-01-01T00:00:20.000Z\r\n").getBytes(StandardCharsets.UTF_8));
		HeadGpsApplication app = (HeadGpsApplication) RuntimeEnvironment.getApplication();
		List<Map<String, String>> points = new ArrayList<>();
		points.add(point("-1", "-1", "-1", "-1", "-1", "-1", "P"));
		points.add(point("3", "116.3975", "39.907", "40", "3.0", "2024-01-01T00:00:50.000Z", "S"));
		app.setOverlayList(points);
		app.setLastUpdateTime(100);

		TrackNewStatistice stats = Robolectric.buildActivity(TrackNewStatistice.class).setup().get();
		assertTrue(waitFor(() -> stats.speedChartLayout.getChildCount() == 1));
		assertEquals(String.format("%.2f", distance(new double[][] { { 116.3975, 39.905 }, { 116.3975, 39.906 }, { 116.3975, 39.907 } }) / 1000),
				text(stats, R.id.tvDistance));
		assertEquals("00:01:40", text(stats, R.id.tvMovementTime));
		assertEquals("10.8", text(stats, R.id.tvMaximumSpeed));
		assertEquals("60.0", text(stats, R.id.tvMaximumElevation));
		assertEquals("40.0", text(stats, R.id.tvMinimumElevation));
		assertEquals("10.0", text(stats, R.id.tvElevationRise));
		assertEquals("-20.0", text(stats, R.id.tvElevationDrop));
		assertEquals("00:00:20", text(stats, R.id.tvRiseTime));
		assertEquals("00:00:30", text(stats, R.id.tvFallTime));
		// the mean of the three speeds, (1 + 2 + 3) / 3 m/s, and the rates in metres per hour
		assertEquals("7.2", text(stats, R.id.tvAverageMovingSpeed));
		assertEquals("1800.0", text(stats, R.id.tvRateOfIncrease));
		assertEquals("-2400.0", text(stats, R.id.tvRateOfDecline));
		// one chart point per fix
		assertEquals(3, stats.speedsKmh.length);
	}

	@Test
	public void saveWithNoPoints_saysThereIsNoTrackAndWritesNothing() {
		Activity screen = Robolectric.buildActivity(TrackNewOpenStreetMap.class).setup().get();
		screen.findViewById(R.id.BtnStart).performClick();
		screen.findViewById(R.id.BtnStart).performClick();
		screen.findViewById(R.id.BtnSave).performClick();
		idle();
		assertEquals(screen.getString(R.string.NoTrack), ShadowToast.getTextOfLatestToast());
		assertNull(savedTrack());
		// statistics need a recording with points as well
		screen.findViewById(R.id.BtnReset).performClick();
		screen.findViewById(R.id.TrackRecordingBtn).performClick();
		assertEquals(screen.getString(R.string.PleaseStartRecording), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void elapsedTime_countsOnlyWhileRecordingAndSurvivesLeavingTheScreen() {
		ActivityController<TrackNewOpenStreetMap> controller = Robolectric.buildActivity(TrackNewOpenStreetMap.class).setup();
		Activity screen = controller.get();
		screen.findViewById(R.id.BtnStart).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		String beforeLeaving = text(screen, R.id.tvOutput);
		controller.pause();
		// back 7 s later
		HeadGpsApplication app = (HeadGpsApplication) screen.getApplication();
		app.setLastDownloadTime(app.getLastDownloadTime() - 7_000);
		controller.resume();
		assertEquals("00:00:03", beforeLeaving);
		assertEquals(10, ((TrackNewOpenStreetMap) screen).elapsedSeconds);
		// paused: the clock stands, also across leaving the screen
		screen.findViewById(R.id.BtnStart).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		long paused = ((TrackNewOpenStreetMap) screen).elapsedSeconds;
		controller.pause();
		app.setLastDownloadTime(app.getLastDownloadTime() - 7_000);
		controller.resume();
		idle();
		assertEquals(paused, ((TrackNewOpenStreetMap) screen).elapsedSeconds);
		// resumed: it counts on from there
		screen.findViewById(R.id.BtnStart).performClick();
		assertEquals(screen.getString(R.string.Pause), text(screen, R.id.BtnStart));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(paused + 2, ((TrackNewOpenStreetMap) screen).elapsedSeconds);
		// reset clears it
		screen.findViewById(R.id.BtnReset).performClick();
		assertEquals("00:00:00", text(screen, R.id.tvOutput));
		assertEquals(screen.getString(R.string.Start), text(screen, R.id.BtnStart));
	}
}
