package com.kh.headgps.android.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.Placemark;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.db.WaypointDao;
import com.kh.headgps.android.model.ChgRecord;
import com.kh.headgps.android.model.GpxRecord;
import com.kh.headgps.android.waypoint.WaypointFileManager;
import com.kh.headgps.android.waypoint.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's own .chg format: what ChgExporter writes (a saved waypoint, a recorded track) reads back
 * through WaypointFileManager.parseDocument (geocode.DocumentParserHandler) with the same values.
 */
@RunWith(RobolectricTestRunner.class)
public class ChgFormatTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	private FragmentMain main;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(FragmentMain.class).setup().get();
		StoragePaths.wayPointLocationDir.mkdirs();
	}

	private File photo() throws Exception {
		File photo = new File(StoragePaths.cacheDir, "shot.jpg");
		photo.getParentFile().mkdirs();
		new FileOutputStream(photo).close();
		return photo;
	}

	private static Document read(String path) {
		return WaypointFileManager.parseDocument(WaypointFileManager.readFile(new File(path)));
	}

	@Test
	public void waypoint_writtenAsChg_readsBackTheSame() throws Exception {
		String path = ChgExporter.exportDocument(main, "Tower", "Canton Tower", "by the river", "3", "Guangzhou",
				"113.3245", "23.1066", "12.5", "4", "90", "1.5", "2014-03-01T08:30:00Z",
				new ArrayList(Arrays.asList(photo().getPath())), "Tower", "0,0", "0");

		// with a photo the waypoint is a folder: doc.chg plus file/1.jpg
		assertEquals(new File(StoragePaths.wayPointLocationDir, "Tower/doc.chg").getPath(), path);
		assertTrue(new File(StoragePaths.wayPointLocationDir, "Tower/file/1.jpg").exists());
		Document document = read(path);
		assertEquals("Canton Tower", document.getDescription());
		assertEquals("by the river", document.getAuthor());
		assertEquals(1, document.getItems().size());
		WayPointPlacemark placemark = document.getItems().get(0).getPlacemarks().get(0);
		assertEquals("Canton Tower", placemark.getName());
		WayPoint point = placemark.getWayPoint();
		assertEquals(3, point.getIndex());
		assertEquals("Guangzhou", point.getAddress());
		assertEquals("113.3245", point.getCity());
		assertEquals("23.1066", point.getRegion());
		assertEquals("12.5", point.getCountry());
		assertEquals("90", point.getFax());
		assertEquals("1.5", point.getEmail());
		assertEquals("2014-03-01T08:30:00Z", point.getWebsite());
		assertEquals(Arrays.asList("file/1.jpg"), point.getChildren());
		// and the waypoint list holds a row for it
		assertEquals("Canton Tower", WaypointDao.getInstance(main).queryById(path).getWayPointName());
	}

	@Test
	public void track_writtenAsChg_readsBackWithItsPointsSegmentsAndSummary() {
		StringBuilder rows = new StringBuilder()
				.append("P116.30,39.90,50,5,0,0,1.2,2014-03-01T08:00:00Z\n")
				.append("116.31,39.91,52,5,0,0,1.4,2014-03-01T08:05:00Z\n")
				.append("P116.32,39.92,55,5,0,0,1.6,2014-03-01T08:10:00Z\n");
		String path = ChgExporter.exportTrack(main, "Walk", "Morning walk", "park", rows,
				"2014-03-01T08:00:00Z", "2014-03-01T08:10:00Z", "600", "2500.5", 2, "", "");

		assertEquals(new File(StoragePaths.trackLocationDir, "Walk.chg").getPath(), path);
		Document document = read(path);
		assertEquals("Morning walk", document.getDescription());
		// first folder: the Start and End points, second folder: the track
		assertEquals(2, document.getItems().size());
		List<WayPointPlacemark> points = document.getItems().get(0).getPlacemarks();
		assertEquals("Start", points.get(0).getName());
		assertEquals("116.30", points.get(0).getWayPoint().getCity());
		assertEquals("2014-03-01T08:00:00Z", points.get(0).getWayPoint().getWebsite());
		assertEquals("End", points.get(points.size() - 1).getName());
		assertEquals("39.92", points.get(points.size() - 1).getWayPoint().getRegion());
		Placemark track = document.getItems().get(1).getPlacemarks().get(0).getPlacemark();
		assertEquals(2, track.getIndex().intValue());
		assertEquals("2014-03-01T08:00:00Z", track.getSpeed()); // startTime
		assertEquals("2014-03-01T08:10:00Z", track.getDistance()); // endTime
		assertEquals("2500.5", track.getDuration()); // distance
		assertEquals("600", track.getElevation()); // recordTime
		assertEquals("#FFFF0000", track.getMetric().getStrokeColor());
		// one LineString per "P" segment
		assertEquals(2, track.getTags().size());
		assertTrue(track.getTags().get(0).getLabel().contains("116.31,39.91,52"));
		// and the track list holds a row for it
		assertEquals("Morning walk", TrackDao.getInstance(main).queryByPath(path).getTrackName());
	}

	@Test
	public void aFileThatIsNotAChg_readsAsNothing() {
		assertNull(WaypointFileManager.parseDocument("<gpx version=\"1.1\"><wpt lat=\"1\" lon=\"2\"/></gpx>"));
		assertNull(WaypointFileManager.parseDocument("not xml at all"));
		// an empty .chg document is still a document, with no folders
		Document empty = WaypointFileManager.parseDocument("<chg><Document><name>n</name></Document></chg>");
		assertNotNull(empty);
		assertEquals(0, empty.getItems().size());
	}

	@Test
	public void aChzArchiveAndAChg_importIntoTheWaypointAndTrackListsTheyBelongTo() throws Exception {
		String outDir = StoragePaths.exportDir.getPath() + File.separator;
		StoragePaths.exportDir.mkdirs();
		String doc = ChgExporter.exportDocument(main, "Pier", "Pier 7", "", "1", "", "114.1", "22.3", "3", "0", "0",
				"0", "2014-03-02T10:00:00Z", new ArrayList(Arrays.asList(photo().getPath())), "Pier", "0,0", "0");
		// a waypoint with photos travels as a .chz: the zipped doc.chg folder
		String chz = WayPointExporter.exportChgWithRetry(main, doc, "Pier", outDir);
		assertEquals(outDir + "Pier.chz", chz);
		File unpacked = new File(StoragePaths.importDir, "Pier");
		ZipUtils.extractZipSafely(chz, unpacked.getPath() + File.separator);
		assertTrue(new File(unpacked, "file/1.jpg").exists());

		assertTrue(WayPointExporter.importWayPoints(main, new File(unpacked, "doc.chg")));
		GpxRecord waypoint = (GpxRecord) WaypointDao.getInstance(main).queryAll().get(0);
		assertTrue(waypoint.getPath(), !waypoint.getPath().equals(doc));
		assertEquals("Pier 7", waypoint.getWayPointName());
		assertEquals("114.1", waypoint.getLongitude());
		assertTrue(new File(waypoint.getPath()).exists());

		String track = ChgExporter.exportTrack(main, "Ride", "Evening ride", "", new StringBuilder(
				"P116.30,39.90,50,5,0,0,1.2,2014-03-01T18:00:00Z\n116.31,39.91,52,5,0,0,1.4,2014-03-01T18:05:00Z\n"),
				"2014-03-01T18:00:00Z", "2014-03-01T18:05:00Z", "300", "1500", 1, "", "");
		assertTrue(WayPointExporter.importTrack(main, new File(track)));
		ChgRecord imported = (ChgRecord) TrackDao.getInstance(main).queryAll().get(0);
		assertTrue(imported.getFilePath(), !imported.getFilePath().equals(track));
		assertEquals("Evening ride", imported.getTrackName());
		assertEquals("1500", imported.getDistance());
		assertEquals("300", imported.getRecordTime());
		assertEquals("2014-03-01T18:00:00Z", imported.getStartTime());
	}
}
