package com.kh.headgps.android.waypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.SdCard;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.View.MapTypeDialog;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.wheel.WheelView;
import com.kh.headgps.android.channel.ChannelTestSupport;
import com.kh.headgps.android.db.WaypointDao;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.map.MapAbc;
import com.kh.headgps.android.map.MyMap;
import com.kh.headgps.android.map.OpenStreetMap;
import com.kh.headgps.android.search.SearchFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The local waypoint list and what a waypoint offers from there: its map, navigation to it, export,
 * upload to the replacement server (and the list of one's uploads there) and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class WayPointListTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();
	@Rule
	public final SdCard sdCard = new SdCard();

	private FragmentMain main;
	private String path;

	@Before
	public void setUp() {
		WaypointFileManager.createAppDirectories();
		main = Robolectric.buildActivity(FragmentMain.class, new Intent().putExtra("index", "first")).setup().get();
		idle();
		// a waypoint as the create screens write it (the .chg file and its row); rows of earlier
		// tests stay in the database, the file name tells this one apart
		String fileName = "WayPoint" + System.nanoTime();
		path = ChgExporter.exportDocument(main, fileName, "Canton Tower", "Yuejiang West Road",
				"3", "Guangzhou", "113.3245", "23.1066", "10", "5", "0", "0", DateUtils.currentIsoTimeString(),
				new ArrayList(), fileName, "0,0", "0");
		assertNotNull(path);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean waitFor(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 750) {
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

	private Fragment page() {
		return main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent);
	}

	/** The waypoint's detail page, as FragmentMain opens it for a file. */
	private void openDetail() {
		main = Robolectric.buildActivity(FragmentMain.class,
				new Intent().putExtra("index", "WayPointResultMyMap").putExtra("fileName", path)).setup().get();
		assertTrue(waitFor(() -> page() instanceof WayPointResultFragment));
	}

	/** The options menu's item: 0 share, 1 upload, 2 navigation, 3 export, 4 delete. */
	private void menu(int item) {
		((ViewGroup) main.findViewById(R.id.dialogLayout)).getChildAt(item).performClick();
		idle();
	}

	private static TopBar head(Activity map) {
		if (map instanceof MyMap) {
			return ((MyMap) map).userPanel;
		}
		return map instanceof MapAbc ? ((MapAbc) map).headView : ((OpenStreetMap) map).headView;
	}

	private static Activity started(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		Activity map = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		idle();
		return map;
	}

	/** Checks the map screen, then each other provider's screen, picked in the map-type dialog of the one before; the last screen. */
	private static Activity onEachProvider(Activity map, Consumer<Activity> check) throws Exception {
		List<String> providers = new ArrayList<>(Arrays.asList("googleMap", "aMap", "openstreetMap"));
		providers.remove(map instanceof MyMap ? 0 : map instanceof MapAbc ? 1 : 2);
		check.accept(map);
		for (String provider : providers) {
			map.findViewById(R.id.maptypeBtn).performClick();
			((MapTypeDialog) ShadowDialog.getLatestDialog()).findButton(provider, "normal").performClick();
			idle();
			map = started(map);
			check.accept(map);
		}
		return map;
	}

	/** The waypoint hub, reached from home through the "management" page. */
	private void openHub() {
		main.findViewById(R.id.rightDownRelative).performClick();
		idle();
		main.findViewById(R.id.waypointLinear).performClick();
		idle();
		assertTrue(page() instanceof WayPointMainFragment);
	}

	@Test
	public void hub_tilesOpenTheirPages_andMyUploadsAskToLogInFirst() {
		openHub();
		Object[][] tiles = { { R.id.settingwpLinear, WayPointSettingFragment.class }, { R.id.newwpLinear, WayPointNewFragment.class },
				{ R.id.searchwpLinear, SearchFragment.class } };
		for (Object[] tile : tiles) {
			main.findViewById((Integer) tile[0]).performClick();
			idle();
			assertEquals(tile[1], page().getClass());
			main.getSupportFragmentManager().popBackStackImmediate();
			assertTrue(page() instanceof WayPointMainFragment);
		}
		// the local list's Return leads back to the hub it came from
		main.findViewById(R.id.localwpLinear).performClick();
		idle();
		((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getLeftButton().performClick();
		idle();
		assertTrue(page() instanceof WayPointMainFragment);

		main.findViewById(R.id.sharewpLinear).performClick();
		idle();
		assertTrue(page() instanceof WayPointMainFragment);
		assertEquals(main.getString(R.string.loginHint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void homeTile_listsTheLocalWayPoints_andATapShowsOneOnTheMap() throws Exception {
		main.findViewById(R.id.localWpBtn).performClick();
		idle();
		assertTrue(page() instanceof WayPointLocalFragment);
		ListView list = (ListView) main.findViewById(R.id.mListView);
		assertTrue(waitFor(() -> list.getAdapter() != null && row(list) != null));
		android.view.View row = row(list);
		assertEquals("Canton Tower", ((TextView) row.findViewById(R.id.mName)).getText().toString());
		assertEquals("Yuejiang West Road", ((TextView) row.findViewById(R.id.mDescription)).getText().toString());

		list.performItemClick(row, 0, 0);
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Activity first = started(main);
		// each provider shows it; "locate" marks one fix of the user's position, then stops the GPS
		onEachProvider(first, shown -> {
			assertTrue(shown.getClass().getName(), waitFor(() -> "Canton Tower".equals(head(shown).getTitleView().getText().toString())));
			shown.findViewById(R.id.locationBtn).performClick();
			assertEquals("true", lastRequest(shown));
			shown.sendBroadcast(fix());
			assertTrue(waitFor(() -> (shown instanceof WayPointResultMapAbc ? ((WayPointResultMapAbc) shown).pointOverlay
					: shown instanceof WayPointResultMyMap ? ((WayPointResultMyMap) shown).myPositionOverlay
							: ((WayPointResultOpenStreetMap) shown).positionOverlay) != null));
			assertEquals("false", lastRequest(shown));
			if (shown == first) {
				// Return goes back to the list it was opened from
				head(shown).getLeftButton().performClick();
				Intent back = shadowOf(shown).getNextStartedActivity();
				assertEquals(FragmentMain.class.getName(), back.getComponent().getClassName());
				assertEquals("WayPointResultMyMapList", back.getStringExtra("index"));
			}
		});
	}

	/** A GPS service broadcast: a fix 1.1 km south of the waypoint, at 2.5 m/s. */
	private static Intent fix() {
		return new Intent("com.kh.headgps.android.service.gps").putStringArrayListExtra("gps",
				new ArrayList<>(Arrays.asList("1", "113.3245", "23.0966", "10", "0", "2.5", "", "5", "6")));
	}

	/** "true" or "false": the last start or stop request sent to the GPS service. */
	private static String lastRequest(Activity activity) {
		Intent last = null;
		for (Intent next; (next = shadowOf(activity).getNextStartedService()) != null;) {
			last = next;
		}
		return last.getStringArrayListExtra("Request").get(1);
	}

	@Test
	public void longPressDeletesTheRowAndTheFile() {
		main.findViewById(R.id.localWpBtn).performClick();
		idle();
		ListView list = (ListView) main.findViewById(R.id.mListView);
		assertTrue(waitFor(() -> list.getAdapter() != null && row(list) != null));
		int rows = list.getAdapter().getCount();
		list.getOnItemLongClickListener().onItemLongClick(list, row(list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == rows - 1 && row(list) == null));
		assertTrue(!new File(path).exists());
	}

	/** The list row of the test's waypoint, or null. */
	private android.view.View row(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (path.equals(((TextView) row.findViewById(R.id.mPath)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void navigation_showsDistanceToTheWayPoint_andStopsAndResumesTheGps() throws Exception {
		openDetail();
		menu(2);
		Activity map = onEachProvider(started(main), shown -> {
			shown.sendBroadcast(fix());
			TextView distance = (TextView) shown.findViewById(R.id.distanceValue);
			assertTrue(shown.getClass().getName(), waitFor(() -> distance.getText().toString().equals("1.11km")));
			assertEquals("9.0km/h", ((TextView) shown.findViewById(R.id.speedValue)).getText().toString());
		});

		Button stop = head(map).getRightButton();
		assertEquals(map.getString(R.string.stop), stop.getText().toString());
		stop.performClick();
		assertEquals(map.getString(R.string.Restore), stop.getText().toString());
		assertEquals("false", lastRequest(map));
		stop.performClick();
		assertEquals("true", lastRequest(map));
	}

	@Test
	public void export_writesTheFormatPickedInTheDialog() {
		openDetail();
		for (String format : new String[] { ".chg", ".gpx", ".kml" }) {
			menu(3);
			int item = Arrays.asList(".chg", ".gpx", ".kml").indexOf(format);
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
			assertTrue(format, waitFor(() -> exported(format)));
		}
	}

	private static boolean exported(String extension) {
		String[] names = StoragePaths.exportDir.list();
		if (names != null) {
			for (String name : names) {
				if (name.endsWith(extension) || new File(StoragePaths.exportDir, name).isDirectory()
						&& Arrays.stream(new File(StoragePaths.exportDir, name).list()).anyMatch(n -> n.endsWith(extension))) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void upload_thenMyUploadsListItAndDeleteIt() throws Exception {
		ChannelTestSupport.logIn("wplister");
		openDetail();
		menu(1);
		// the reply's handler shows the dialog and stores the state in one step; the database is
		// read once the upload's own threads are done with it
		assertTrue(waitFor(() -> main.getString(R.string.upload_waypoint_success).equals(dialogTitle())));
		WaypointDao dao = WaypointDao.getInstance(main);
		assertEquals("1", dao.queryById(path).getStatus());
		String wpid = dao.queryById(path).getLastModified();
		assertTrue(wpid, wpid != null && !"0".equals(wpid));
		// once uploaded, uploading again sends the edit under the same server id
		menu(1);
		assertTrue(waitFor(() -> main.getString(R.string.edit_waypoint_success).equals(dialogTitle())));

		// the hub's "share" tile lists the uploads
		main = ChannelTestSupport.openMain("first");
		openHub();
		main.findViewById(R.id.sharewpLinear).performClick();
		idle();
		SharedWayPointFragment shared = (SharedWayPointFragment) page();
		assertTrue(waitFor(() -> shared.listView.getAdapter() != null && shared.listView.getAdapter().getCount() == 1));
		shared.header.getRightButton().performClick();
		android.view.View row = shared.listView.getAdapter().getView(0, null, shared.listView);
		((android.widget.CheckBox) row.findViewById(R.id.checkbox_wp_trk)).setChecked(true);
		shared.header.getRightButton().performClick();
		assertTrue(waitFor(() -> main.getString(R.string.delete_waypoint_success).equals(dialogTitle())));
		assertEquals(0, shared.listView.getAdapter().getCount());
	}

	@Test
	public void uploadWithoutLogin_asksToLogInFirst() {
		openDetail();
		menu(1);
		assertTrue(waitFor(() -> main.getString(R.string.upload_waypoint_failed).equals(dialogTitle())));
		assertEquals(main.getString(R.string.alert_login_first),
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("0", WaypointDao.getInstance(main).queryById(path).getStatus());
	}

	private static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void share_byMailAttachesTheFile_bySmsSendsAMapLink() {
		openDetail();
		menu(0);
		WayPointShareFragment share = (WayPointShareFragment) page();
		assertTrue(waitFor(() -> share.listView.getAdapter() != null && share.listView.getAdapter().getCount() == 1));
		main.findViewById(R.id.shareSendBtn).performClick();
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<android.net.Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(StoragePaths.wayPointShareDir, new File(path).getName()).getPath(), files.get(0).getPath());

		main.findViewById(R.id.smsLabel).performClick();
		main.findViewById(R.id.shareSendBtn).performClick();
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("http://maps.google.com/maps?q=23.1066,113.3245"));
	}

	private static String read(File file) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
	}

	@Test
	public void page_aNewNameAndTheTypeChosenOnThePickerAreSaved() throws Exception {
		openDetail();
		TextView name = (TextView) main.findViewById(R.id.etName);
		assertTrue(waitFor(() -> "Canton Tower".equals(name.getText().toString())));
		name.setText("Canton Tower West");
		main.findViewById(R.id.imgBtnType).performClick();
		idle();
		assertTrue(page() instanceof WayPointTypeSettingFragment);
		// the wheel starts at the waypoint's type 3; two rows down is type 5; "finish" applies it
		((WheelView) main.findViewById(R.id.wayPointSetting)).scrollBy(2);
		((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getRightButton().performClick();
		idle();
		assertTrue(waitFor(() -> page() instanceof WayPointResultFragment
				&& "Canton Tower West".equals(((TextView) main.findViewById(R.id.etName)).getText().toString())));

		main.findViewById(R.id.btnSave).performClick();
		WayPointResultFragment detail = (WayPointResultFragment) page();
		assertTrue(waitFor(() -> !path.equals(detail.filePath)));
		assertTrue(!new File(path).exists());
		String saved = read(new File(detail.filePath));
		assertTrue(saved, saved.contains("Canton Tower West") && saved.contains("<type>5</type>"));
	}

	@Test
	public void page_aPhotoTakenIsSavedOnLeaving_andAPhotoDeletedIsLeftOut() throws Exception {
		ActivityController<FragmentMain> screen = Robolectric.buildActivity(FragmentMain.class,
				new Intent().putExtra("index", "WayPointResultMyMap").putExtra("fileName", path)).setup();
		main = screen.get();
		assertTrue(waitFor(() -> page() instanceof WayPointResultFragment
				&& "Canton Tower".equals(((TextView) main.findViewById(R.id.etName)).getText().toString())));
		// Android 15 hands a camera's file output to the media scanner, which Robolectric lacks, unless its folder is missing
		StoragePaths.cacheImageBaseDir.delete();
		main.findViewById(R.id.photoBtn).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// the camera covers the page and writes its picture where the page asked
		screen.pause().stop();
		StoragePaths.cacheImageBaseDir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(StoragePaths.cacheImagePath)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		screen.restart().resume();
		ViewGroup gallery = (ViewGroup) main.findViewById(R.id.mygallery);
		assertTrue(waitFor(() -> gallery.getChildCount() == 1));

		// Return with the photo unsaved asks first; "Save" writes the waypoint as a folder with its photo
		((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getLeftButton().performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> page() instanceof WayPointLocalFragment));
		File[] folders = StoragePaths.wayPointLocationDir.listFiles(File::isDirectory);
		assertEquals(1, folders.length);
		assertTrue(new File(folders[0], "file/1.jpg").exists());
		assertTrue(!new File(path).exists());

		// a long press on the thumbnail deletes the photo; saved, the waypoint is a single file again
		path = new File(folders[0], "doc.chg").getPath();
		openDetail();
		ViewGroup photos = (ViewGroup) main.findViewById(R.id.mygallery);
		assertTrue(waitFor(() -> photos.getChildCount() == 1));
		((ViewGroup) photos.getChildAt(0)).getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, photos.getChildCount());
		main.findViewById(R.id.btnSave).performClick();
		WayPointResultFragment detail = (WayPointResultFragment) page();
		assertTrue(waitFor(() -> !folders[0].exists()));
		assertTrue(detail.filePath, detail.filePath.endsWith(".chg") && !read(new File(detail.filePath)).contains("<photo>"));
	}

	/** The phone's media store, as far as a gallery pick asks it: the picture's file. */
	public static final class Gallery extends android.content.ContentProvider {
		static String picture;

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void page_aPhotoPickedFromTheGalleryIsShown() throws Exception {
		Gallery.picture = new File(main.getCacheDir(), "picked.jpg").getPath();
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
		ActivityController<FragmentMain> screen = Robolectric.buildActivity(FragmentMain.class,
				new Intent().putExtra("index", "WayPointResultMyMap").putExtra("fileName", path)).setup();
		main = screen.get();
		assertTrue(waitFor(() -> page() instanceof WayPointResultFragment
				&& "Canton Tower".equals(((TextView) main.findViewById(R.id.etName)).getText().toString())));
		main.findViewById(R.id.selectBtn).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		screen.pause().stop();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		screen.restart().resume();
		ViewGroup gallery = (ViewGroup) main.findViewById(R.id.mygallery);
		assertTrue(waitFor(() -> gallery.getChildCount() == 1));
		String copy = (String) ((WayPointResultFragment) page()).pictureList.get(0);
		assertEquals(StoragePaths.cacheImageBaseDir.getPath(), new File(copy).getParent());
		assertTrue(new File(copy).length() > 0);
		screen.pause().stop(); // leaving the page clears its static "changed" mark for the tests after this one
	}

	@Test
	public void photoWayPoint_thumbnailOpensThePicture_mailSendsTheFolderAsChz_deleteRemovesTheFolder() throws Exception {
		File photo = new File(main.getCacheDir(), "lookout.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		String fileName = "WayPoint" + System.nanoTime();
		path = ChgExporter.exportDocument(main, fileName, "Lookout", "Baiyun Mountain", "8", "Guangzhou", "113.2991",
				"23.1803", "380", "5", "0", "0", DateUtils.currentIsoTimeString(), new ArrayList(Arrays.asList(photo.getPath())),
				fileName, "0,0", "0");
		assertEquals("doc.chg", new File(path).getName());

		openDetail();
		ViewGroup gallery = (ViewGroup) main.findViewById(R.id.mygallery);
		assertTrue(waitFor(() -> gallery.getChildCount() == 1));
		((ViewGroup) gallery.getChildAt(0)).getChildAt(0).performClick();
		NewBigPictureFragmentActivity big = Robolectric.buildActivity(NewBigPictureFragmentActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		assertEquals(1, ((ViewPager) big.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(new File(new File(path).getParent(), "file/1.jpg").getPath(), big.pictureList.get(0));

		menu(0);
		WayPointShareFragment share = (WayPointShareFragment) page();
		assertTrue(waitFor(() -> share.listView.getAdapter() != null && share.listView.getAdapter().getCount() == 1));
		main.findViewById(R.id.shareSendBtn).performClick();
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		ArrayList<android.net.Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		File chz = new File(StoragePaths.wayPointShareDir, fileName + ".chz");
		assertEquals(chz.getPath(), files.get(0).getPath());
		assertTrue(chz.length() > 0);

		// deleting it from its detail page removes the folder and the row, then shows the list
		openDetail();
		menu(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> page() instanceof WayPointLocalFragment));
		assertTrue(!new File(path).getParentFile().exists());
		assertEquals(null, WaypointDao.getInstance(main).queryById(path).getPath());
	}
}
