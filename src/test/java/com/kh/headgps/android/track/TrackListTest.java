package com.kh.headgps.android.track;

import static com.kh.headgps.android.channel.ChannelTestSupport.idle;
import static com.kh.headgps.android.channel.ChannelTestSupport.logIn;
import static com.kh.headgps.android.channel.ChannelTestSupport.openMain;
import static com.kh.headgps.android.channel.ChannelTestSupport.page;
import static com.kh.headgps.android.channel.ChannelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.ProcessSingletons;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.map.GoogleMarkerOverlay;
import com.kh.headgps.android.model.ChgRecord;
import com.kh.headgps.android.search.SearchResultAdapter;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The local track list (from the home tile), a track's page, its statistics, export and delete. */
@RunWith(RobolectricTestRunner.class)
public class TrackListTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	private String trackPath;

	/** A recorded track of three points, saved as the recording screens save one (file and list row), after the app's start. */
	@Before
	public void recordTrack() throws Exception {
		// MapStore and TrackDao keep one instance per process: start from this test's own databases
		// (default map kind, no tracks)
		ProcessSingletons.forget(com.kh.headgps.android.db.MapStore.class, TrackDao.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the folders the app's start creates
		WaypointFileManager.createAppDirectories();
		android.app.Activity main = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		StringBuilder points = new StringBuilder("116.390000,39.900000,50.0,5.0,5.0,1,1.2,2026-01-01 08:00:00\n")
				.append("116.395000,39.905000,60.0,5.0,5.0,2,1.5,2026-01-01 08:10:00\n")
				.append("116.400000,39.910000,55.0,5.0,5.0,3,1.4,2026-01-01 08:20:00\n");
		// one waypoint marked on the way (a photo-waypoint record without its photo)
		String waypoint = String.join("\r\n", "0", "0", "1", "", "116.395000", "39.905000", "60.0", "5.0", "5.0", "0", "1.5",
				"2026-01-01 08:10:00", "0");
		trackPath = ChgExporter.exportTrack(main, "Track20260101080000000", "Ridge walk", "Along the ridge", points,
				"2026-01-01 08:00:00", "2026-01-01 08:20:00", "1200000", "1500", 1, waypoint, "");
		assertNotNull(trackPath);
	}

	private static TopBar bar(FragmentMain main) {
		return (TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static ListView openList(FragmentMain main) throws Exception {
		main.findViewById(R.id.localTrBtn).performClick();
		idle();
		assertTrue(page(main) instanceof TrackListFragment);
		ListView list = (ListView) main.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** The track's page, as it opens once a recording is saved. */
	private FragmentMain openTrackPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentMain.class)
				.putExtra("index", "TrackNewMapAbc").putExtra("fileName", trackPath);
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, intent).setup().get();
		waitFor(() -> page(main) instanceof TrackDetailFragment
				&& "Ridge walk".equals(((TrackDetailFragment) page(main)).nameEdit.getText().toString()));
		return main;
	}

	@Test
	public void homeTile_listsTheTrackAndOpensItOnTheMap() throws Exception {
		FragmentMain main = openMain("first");
		ListView list = openList(main);
		View row = list.getAdapter().getView(0, null, list);
		list.getOnItemClickListener().onItemClick(list, row, 0, 0);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(TrackResultMyMap.class.getName(), map.getComponent().getClassName());
		assertEquals(trackPath, map.getStringExtra("fileName"));
		// the map draws the route and the start and end markers
		TrackResultMyMap screen = Robolectric.buildActivity(TrackResultMyMap.class, map).setup().get();
		waitFor(() -> !screen.loadingDialog.isShowing());
		assertEquals(3, screen.titles.size());
		assertTrue(screen.pathOverlay != null);
		assertEquals(4, screen.mapView.getOverlays().size());
		// the route starts at the first fix (latitude, longitude)
		assertEquals(39900000, screen.centerPoint.getLatitudeE6());
		assertEquals(116390000, screen.centerPoint.getLongitudeE6());
		// Detail: the track's page; Return: the list it came from
		screen.userPanel.getRightButton().performClick();
		FragmentMain detail = Robolectric.buildActivity(FragmentMain.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		waitFor(() -> page(detail) instanceof TrackDetailFragment
				&& "Ridge walk".equals(((TrackDetailFragment) page(detail)).nameEdit.getText().toString()));
		screen.userPanel.getLeftButton().performClick();
		FragmentMain back = Robolectric.buildActivity(FragmentMain.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		idle();
		assertTrue(page(back) instanceof TrackListFragment);
		// the same track on the AMap and OpenStreetMap screens
		TrackResultMapAbc amap = Robolectric.buildActivity(TrackResultMapAbc.class, map).setup().get();
		waitFor(() -> !amap.loadingDialog.isShowing() && amap.pathOverlay != null);
		assertEquals(3, amap.names.size());
		TrackResultOpenStreetMap osm = Robolectric.buildActivity(TrackResultOpenStreetMap.class, map).setup().get();
		waitFor(() -> !osm.loadingDialog.isShowing() && osm.routeOverlay != null);
		assertEquals(3, osm.nameList.size());
		assertEquals(39900000, amap.centerPoint.getLatitudeE6());
		assertEquals(39900000, osm.centerPoint.getLatitudeE6());
		// the location button asks for the position, which the next fix shows
		amap.findViewById(R.id.locationBtn).performClick();
		osm.findViewById(R.id.locationBtn).performClick();
		main.sendBroadcast(new Intent("com.kh.headgps.android.service.gps").putStringArrayListExtra("gps", FIX));
		waitFor(() -> amap.locationMarker != null && osm.positionOverlay != null);
	}

	@Test
	public void aTrackRunningDueNorth_drawsEachOfItsPointsOnTheMaps() throws Exception {
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// one longitude, three latitudes: no point repeats the one before
		StringBuilder points = new StringBuilder("116.390000,39.900000,50.0,5.0,5.0,1,1.2,2026-01-02 08:00:00\n")
				.append("116.390000,39.905000,60.0,5.0,5.0,2,1.5,2026-01-02 08:10:00\n")
				.append("116.390000,39.910000,55.0,5.0,5.0,3,1.4,2026-01-02 08:20:00\n");
		String path = ChgExporter.exportTrack(activity, "Track20260102080000000", "Meridian", "Due north", points,
				"2026-01-02 08:00:00", "2026-01-02 08:20:00", "1200000", "1100", 1, "", "");
		FragmentMain main = openMain("first");
		ListView list = openList(main);
		waitFor(() -> list.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (path.equals(((android.widget.TextView) row.findViewById(R.id.mPath)).getText().toString().trim())) {
				list.getOnItemClickListener().onItemClick(list, row, i, 0);
			}
		}
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent map = shadowOf(main).getNextStartedActivity();
		TrackResultMyMap google = Robolectric.buildActivity(TrackResultMyMap.class, map).setup().get();
		waitFor(() -> !google.loadingDialog.isShowing());
		assertEquals(3, google.pointCount);
		TrackResultMapAbc amap = Robolectric.buildActivity(TrackResultMapAbc.class, map).setup().get();
		waitFor(() -> !amap.loadingDialog.isShowing());
		assertEquals(3, amap.pointCount);
		TrackResultOpenStreetMap osm = Robolectric.buildActivity(TrackResultOpenStreetMap.class, map).setup().get();
		waitFor(() -> !osm.loadingDialog.isShowing());
		assertEquals(3, osm.pointCount);
	}

	private static final java.util.ArrayList<String> FIX = new java.util.ArrayList<>(java.util.Arrays.asList(
			"1", "116.401000", "39.911000", "55.0", "5.0", "3", "1.2", "2026-01-01 08:30:00"));

	@Test
	public void trackPage_showsTheTrackAndOpensItsStatistics() throws Exception {
		FragmentMain main = openTrackPage();
		TrackDetailFragment detail = (TrackDetailFragment) page(main);
		assertEquals("Along the ridge", detail.addressEdit.getText().toString());
		assertEquals("1.5", detail.distanceText.getText().toString());
		main.findViewById(R.id.btnStatistics).performClick();
		idle();
		TrackStatisticsFragment statistics = (TrackStatisticsFragment) page(main);
		waitFor(() -> statistics.chartLayout.getChildCount() > 0);
		assertEquals("1.5", statistics.distanceView.getText().toString());
		assertEquals("00:20:00", statistics.durationView.getText().toString());
		// Return: the track's page again
		bar(main).getLeftButton().performClick();
		waitFor(() -> page(main) instanceof TrackDetailFragment
				&& "Ridge walk".equals(((TrackDetailFragment) page(main)).nameEdit.getText().toString()));
	}

	@Test
	public void trackPage_opensItsMapItsNavigationAndItsSharing() throws Exception {
		FragmentMain main = openTrackPage();
		main.findViewById(R.id.btnMap).performClick();
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(TrackResultMyMap.class.getName(), map.getComponent().getClassName());
		assertEquals(trackPath, map.getStringExtra("fileName"));
		menuItem(main, 2);
		Intent navigation = shadowOf(main).getNextStartedActivity();
		assertEquals(TrackResultNavigationMyMap.class.getName(), navigation.getComponent().getClassName());
		assertEquals(trackPath, navigation.getStringExtra("fileName"));
		menuItem(main, 0);
		idle();
		assertTrue(page(main) instanceof com.kh.headgps.android.waypoint.WayPointShareFragment);
	}

	@Test
	public void trackHub_tilesOpenTheirPages() throws Exception {
		FragmentMain main = openMain("first");
		main.findViewById(R.id.rightDownRelative).performClick();
		idle();
		main.findViewById(R.id.trackLinear).performClick();
		idle();
		main.findViewById(R.id.settingwpLinear).performClick();
		idle();
		assertTrue(page(main) instanceof TrackSettingFragment);
		bar(main).getLeftButton().performClick();
		idle();
		main.findViewById(R.id.localwpLinear).performClick();
		idle();
		assertTrue(page(main) instanceof TrackListFragment);
		bar(main).getLeftButton().performClick();
		idle();
		main.findViewById(R.id.newwpLinear).performClick();
		assertEquals(TrackNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.searchwpLinear).performClick();
		idle();
		assertTrue(page(main) instanceof com.kh.headgps.android.search.SearchFragment);
		main.getSupportFragmentManager().popBackStackImmediate();
		assertTrue(page(main) instanceof TrackMainFragment);
		bar(main).getLeftButton().performClick();
		idle();
		assertTrue(page(main) instanceof com.kh.headgps.android.SecondFragment);
	}

	@Test
	public void trackPage_leavingWithAnUnsavedNameAsksFirstAndSavesIt() throws Exception {
		FragmentMain main = openTrackPage();
		TrackDetailFragment detail = (TrackDetailFragment) page(main);
		detail.nameEdit.setText("Ridge run");
		bar(main).getLeftButton().performClick();
		assertEquals(main.getString(R.string.WhetherSaveTrack), String.valueOf(shadowOf(dialog()).getMessage()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> page(main) instanceof TrackListFragment);
		// the edited track is saved as a new file, listed first
		assertEquals("Ridge run", ((ChgRecord) TrackDao.getInstance(main).queryAll().get(0)).getTrackName());
	}

	@Test
	public void trackPage_typeButtonOpensThePickerAndTheSaveWritesTheChosenType() throws Exception {
		FragmentMain main = openTrackPage();
		((TrackDetailFragment) page(main)).nameEdit.setText("Ridge run");
		main.findViewById(R.id.btnType).performClick();
		idle();
		assertTrue(page(main) instanceof TrackTypeFragment);
		((com.kh.headgps.android.View.wheel.WheelView) main.findViewById(R.id.wayPointSetting)).scrollBy(3);
		bar(main).getRightButton().performClick();
		// back on the page, the edited name kept
		waitFor(() -> page(main) instanceof TrackDetailFragment
				&& "Ridge run".equals(((TrackDetailFragment) page(main)).nameEdit.getText().toString()));
		// the picker opens again on the chosen type; Return keeps it
		main.findViewById(R.id.btnType).performClick();
		idle();
		assertEquals(3, ((com.kh.headgps.android.View.wheel.WheelView) main.findViewById(R.id.wayPointSetting)).getCurrentItem());
		bar(main).getLeftButton().performClick();
		waitFor(() -> page(main) instanceof TrackDetailFragment && ((TrackDetailFragment) page(main)).nameEdit.getText().length() > 0);
		TrackDetailFragment detail = (TrackDetailFragment) page(main);
		main.findViewById(R.id.btnSave).performClick();
		waitFor(() -> detail.message != null && detail.message.equals(detail.filePath));
		String saved = new String(java.nio.file.Files.readAllBytes(new File(detail.filePath).toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<type>4</type>"));
		assertTrue(saved.contains("Ridge run"));
	}

	@Test
	public void trackPage_deletingTheLastTrackOpensTheEmptyList() throws Exception {
		FragmentMain main = openTrackPage();
		menuItem(main, 4);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> page(main) instanceof TrackListFragment);
		ListView list = (ListView) main.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new File(trackPath).getParentFile().exists());
	}

	@Test
	public void trackPage_exportsChgGpxAndKml() throws Exception {
		FragmentMain main = openTrackPage();
		TrackDetailFragment detail = (TrackDetailFragment) page(main);
		detail.showActionSheet();
		shadowOf(dialog()).clickOnItem(2);
		// the file is written first, then the dialog says so
		waitFor(() -> main.getString(R.string.outputGpxSuccess).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertTrue(new File(StoragePaths.exportDir, "Ridge walk.gpx").isFile());

		detail.showActionSheet();
		shadowOf(dialog()).clickOnItem(0);
		// a track with files (doc.chg) goes out as a .chz of its folder
		waitFor(() -> main.getString(R.string.outputChgSuccess).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertTrue(String.valueOf(shadowOf(dialog()).getMessage()).endsWith(".chz"));

		detail.showActionSheet();
		shadowOf(dialog()).clickOnItem(1);
		waitFor(() -> main.getString(R.string.outputKmlSuccess).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertTrue(String.valueOf(shadowOf(dialog()).getMessage()).contains(StoragePaths.exportDir.getPath()));
	}

	@Test
	public void longPressInTheList_deletesTheRowAndTheFile() throws Exception {
		FragmentMain main = openMain("first");
		ListView list = openList(main);
		View row = list.getAdapter().getView(0, null, list);
		int id = ((ChgRecord) list.getAdapter().getItem(0)).getId();
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the track was saved as a folder (doc.chg and its files): the folder goes
		waitFor(() -> !new File(trackPath).getParentFile().exists());
		// the list is loaded again, without the track; the row is read once that load is done with the database
		waitFor(() -> list.getAdapter() != null && (list.getAdapter().getCount() == 0
				|| ((ChgRecord) list.getAdapter().getItem(0)).getId() != id));
		assertEquals(null, TrackDao.getInstance(main).queryById(String.valueOf(id)).getFilePath());
	}

	private static void menuItem(FragmentMain main, int index) {
		bar(main).getRightButton().performClick();
		((ViewGroup) main.findViewById(R.id.dialogLayout)).getChildAt(index).performClick();
	}

	@Test
	public void upload_withoutLogin_isRefusedByTheServer() throws Exception {
		FragmentMain main = openTrackPage();
		menuItem(main, 1);
		waitFor(() -> dialog() != null && main.getString(R.string.upload_track_failed).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertEquals(main.getString(R.string.alert_login_first), String.valueOf(shadowOf(dialog()).getMessage()));
	}

	@Test
	public void update_ofATrackTheServerNoLongerHolds_fails() throws Exception {
		logIn("walker");
		FragmentMain main = openTrackPage();
		ChgRecord record = TrackDao.getInstance(main).queryByPath(trackPath);
		record.setStatus("1");
		record.setLastModified("999");
		TrackDao.getInstance(main).updateTrack(record);
		menuItem(main, 1);
		waitFor(() -> dialog() != null && main.getString(R.string.edit_track_failed).equals(String.valueOf(shadowOf(dialog()).getTitle())));
	}

	@Test
	public void upload_thenMySharedTracksListsItAndDeletesIt() throws Exception {
		logIn("walker");
		FragmentMain main = openTrackPage();
		menuItem(main, 1);
		waitFor(() -> dialog() != null && main.getString(R.string.upload_track_success).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertEquals("1", TrackDao.getInstance(main).queryByPath(trackPath).getStatus());
		// an edit saved as a new file keeps the upload: the same button then updates it
		TrackDetailFragment detail = (TrackDetailFragment) page(main);
		detail.nameEdit.setText("Ridge run");
		main.findViewById(R.id.btnSave).performClick();
		waitFor(() -> detail.message != null && detail.message.equals(detail.filePath));
		idle();
		menuItem(main, 1);
		waitFor(() -> main.getString(R.string.edit_track_success).equals(String.valueOf(shadowOf(dialog()).getTitle())));

		// the track hub's share tile: the user's uploaded tracks, from the server
		FragmentMain hub = openMain("first");
		hub.findViewById(R.id.rightDownRelative).performClick();
		idle();
		hub.findViewById(R.id.trackLinear).performClick();
		idle();
		assertTrue(page(hub) instanceof TrackMainFragment);
		hub.findViewById(R.id.sharewpLinear).performClick();
		idle();
		SharedTrackFragment shared = (SharedTrackFragment) page(hub);
		waitFor(() -> shared.trackList.getAdapter() != null && shared.trackList.getAdapter().getCount() == 1);
		com.kh.headgps.android.upload.Track uploaded = (com.kh.headgps.android.upload.Track) shared.trackList.getAdapter().getItem(0);
		assertEquals("Ridge run", uploaded.getName());
		// its start, as sent: the first fix, in millionths of a degree
		assertEquals("39900000", uploaded.getStartLatitude());

		// edit mode: select it, then delete the selection on the server
		bar(hub).getRightButton().performClick();
		((SearchResultAdapter) shared.trackList.getAdapter()).getSelected().add(Integer.valueOf(0));
		bar(hub).getRightButton().performClick();
		waitFor(() -> dialog() != null && hub.getString(R.string.delete_track_success).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertEquals(0, shared.trackList.getAdapter().getCount());
	}

	@Test
	public void navigation_opensTheTrackAndFollowsIt() throws Exception {
		Intent request = new Intent(RuntimeEnvironment.getApplication(), FragmentMain.class)
				.putExtra("index", "RequestTrackNavigation").putExtra("fileName", trackPath);
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, request).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(TrackResultNavigationMyMap.class.getName(), map.getComponent().getClassName());
		TrackResultNavigationMyMap screen = Robolectric.buildActivity(TrackResultNavigationMyMap.class, map).setup().get();
		waitFor(() -> !screen.loadingDialog.isShowing());
		assertTrue(screen.trackOverlay != null);
		assertEquals(trackPath, screen.app.getTrackNavigationPath());
		// stop: no longer navigating along the track
		screen.userPanel.getRightButton().performClick();
		assertEquals(null, screen.app.getTrackNavigationPath());
		// on AMap and OpenStreetMap: the track, then the live position from a fix
		TrackResultNavigationMapAbc amap = Robolectric.buildActivity(TrackResultNavigationMapAbc.class, map).setup().get();
		waitFor(() -> !amap.loadingDialog.isShowing() && amap.trackOverlay != null);
		TrackResultNavigationOpenStreetMap osm = Robolectric.buildActivity(TrackResultNavigationOpenStreetMap.class, map).setup().get();
		waitFor(() -> !osm.loadingDialog.isShowing() && osm.trackOverlay != null);
		// each route starts at the first fix
		assertEquals(39900000, screen.startPoint.getLatitudeE6());
		assertEquals(39900000, amap.startPoint.getLatitudeE6());
		assertEquals(39900000, osm.startPoint.getLatitudeE6());
		assertEquals(116390000, osm.startPoint.getLongitudeE6());
		main.sendBroadcast(new Intent("com.kh.headgps.android.service.gps").putStringArrayListExtra("gps", FIX));
		waitFor(() -> amap.positionOverlay != null && osm.positionOverlay != null);
		assertEquals(39911000, amap.currentPoint.getLatitudeE6());
		assertEquals(39911000, osm.geoPoint.getLatitudeE6());
	}

	/** The track's waypoint, as the list's map reaches it: its marker, then the button in its bubble. */
	private FragmentMain openTrackWaypoint() throws Exception {
		FragmentMain main = openMain("first");
		ListView list = openList(main);
		list.getOnItemClickListener().onItemClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		TrackResultMyMap screen = Robolectric.buildActivity(TrackResultMyMap.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> !screen.loadingDialog.isShowing());
		for (Object overlay : screen.mapView.getOverlays()) {
			if (overlay instanceof GoogleMarkerOverlay && ((GoogleMarkerOverlay) overlay).getItem(0).getTitle().startsWith("WayPoint1")) {
				((GoogleMarkerOverlay) overlay).setFocus(((GoogleMarkerOverlay) overlay).getItem(0));
			}
		}
		screen.popupView.findViewById(R.id.map_btn).performClick();
		Intent bubble = shadowOf(screen).getNextStartedActivity();
		assertEquals("TrackResultMap", bubble.getStringExtra("index"));
		page = Robolectric.buildActivity(FragmentMain.class, bubble).setup();
		waitFor(() -> page(page.get()) instanceof WayPointDetailFragment && "WayPoint1".equals(WayPointDetailFragment.nameEdit.getText().toString()));
		return page.get();
	}

	private org.robolectric.android.controller.ActivityController<FragmentMain> page;

	private static String saveWaypoint(FragmentMain page) throws Exception {
		page.findViewById(R.id.btnSave).performClick();
		WayPointDetailFragment detail = (WayPointDetailFragment) page(page);
		waitFor(() -> detail.savedName != null);
		return new String(java.nio.file.Files.readAllBytes(new File(detail.savedName).toPath()), "UTF-8");
	}

	@Test
	public void mapBubble_opensTheTracksWaypointAndSavesItsNewName() throws Exception {
		FragmentMain page = openTrackWaypoint();
		WayPointDetailFragment.nameEdit.setText("Summit");
		assertTrue(saveWaypoint(page).contains("<name>Summit</name>"));
	}

	@Test
	public void trackWaypoint_takesATypeAndAPhoto() throws Exception {
		FragmentMain main = openTrackWaypoint();
		WayPointDetailFragment.nameEdit.setText("Summit");
		main.findViewById(R.id.imgBtnType).performClick();
		idle();
		((com.kh.headgps.android.View.wheel.WheelView) main.findViewById(R.id.wayPointSetting)).scrollBy(4);
		bar(main).getRightButton().performClick();
		waitFor(() -> page(main) instanceof WayPointDetailFragment && "Summit".equals(WayPointDetailFragment.nameEdit.getText().toString()));
		// the camera's photo comes back to the page
		Robolectric.setupContentProvider(TrackRecordTest.MediaProvider.class, "media");
		main.findViewById(R.id.photoBtn).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3029, camera.requestCode);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(StoragePaths.cacheImagePath)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(main).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
		page.pause().resume();
		WayPointDetailFragment detail = (WayPointDetailFragment) page(main);
		waitFor(() -> detail.galleryLayout.getChildCount() == 1);
		String saved = saveWaypoint(main);
		assertTrue(saved, saved.contains("<type>5</type>"));
		// the photo is copied beside the track, as file/<n>/1.jpg, and named in it
		java.util.regex.Matcher photo = java.util.regex.Pattern.compile("file/\\d+/1\\.jpg").matcher(saved);
		assertTrue(saved, photo.find());
		// saved once more under another name, the photo stays beside the track
		WayPointDetailFragment.nameEdit.setText("Summit Cairn");
		detail.savedName = null;
		assertTrue(saveWaypoint(main).contains(photo.group()));
		assertTrue(new File(new File(detail.savedName).getParentFile(), photo.group()).exists());
	}

	@Test
	public void waypointsParcelledTogether_eachKeepsItsOwnPosition() {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		for (String longitude : new String[] { "116.3", "121.4" }) {
			com.kh.headgps.android.data.WayPoint point = new com.kh.headgps.android.data.WayPoint();
			point.setCity(longitude);
			com.kh.headgps.android.data.WayPointPlacemark placemark = new com.kh.headgps.android.data.WayPointPlacemark();
			placemark.setWayPoint(point);
			placemark.writeToParcel(parcel, 0);
		}
		parcel.setDataPosition(0);
		for (String longitude : new String[] { "116.3", "121.4" }) {
			assertEquals(longitude, ((com.kh.headgps.android.data.WayPointPlacemark) com.kh.headgps.android.data.WayPointPlacemark.CREATOR
					.createFromParcel(parcel)).getWayPoint().getCity());
		}
	}
}
