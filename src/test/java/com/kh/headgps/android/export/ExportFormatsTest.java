package com.kh.headgps.android.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.Placemark;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.geocode.GpxParser;
import com.kh.headgps.android.waypoint.WaypointFileManager;
import com.kh.headgps.android.waypoint.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Export of a .chg as GPX and as KML (WayPointExporter) and their import (GpxParser, KmlParser),
 * which turns them back into a .chg: the points come back the same.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportFormatsTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	private FragmentMain main;
	private String outDir;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(FragmentMain.class).setup().get();
		StoragePaths.wayPointLocationDir.mkdirs();
		StoragePaths.cacheDir.mkdirs();
		// the importers build the cache path from the storage directory of this run
		new File(Environment.getExternalStorageDirectory(), "HeadGps/Cache").mkdirs();
		StoragePaths.exportDir.mkdirs();
		outDir = StoragePaths.exportDir.getPath() + File.separator;
	}

	private static Document read(String path) {
		return WaypointFileManager.parseDocument(WaypointFileManager.readFile(new File(path)));
	}

	/** A GPX text imported as the settings page imports a .gpx file: parsed, then written as a .chg and read back. */
	private static Document importGpx(String gpx) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		GpxParser parser = new GpxParser();
		reader.setContentHandler(parser);
		reader.parse(new InputSource(new StringReader(gpx)));
		parser.export();
		return read(parser.getOutputPath());
	}

	/** The locations of the last placemark in the document that holds a track. */
	private static String trackLocations(Document back) {
		Placemark line = null;
		for (int i = 0; i < back.getItems().size(); i++) {
			for (int j = 0; j < back.getItems().get(i).getPlacemarks().size(); j++) {
				if (back.getItems().get(i).getPlacemarks().get(j).getPlacemark() != null) {
					line = back.getItems().get(i).getPlacemarks().get(j).getPlacemark();
				}
			}
		}
		assertNotNull(line);
		return line.getTags().get(0).getLabel();
	}

	private String track() {
		StringBuilder rows = new StringBuilder()
				.append("P116.30,39.90,50,5,0,0,1.2,2014-03-01T08:00:00Z\n")
				.append("116.31,39.91,52,5,0,0,1.4,2014-03-01T08:05:00Z\n")
				// a pause: the second part of the track
				.append("P116.32,39.92,54,5,0,0,1.1,2014-03-01T08:10:00Z\n");
		return ChgExporter.exportTrack(main, "Walk", "Morning walk", "park", rows,
				"2014-03-01T08:00:00Z", "2014-03-01T08:10:00Z", "600", "3000", 1, "", "");
	}

	@Test
	public void waypointAsGpx_importsBackAsTheSamePoint() throws Exception {
		String chg = ChgExporter.exportDocument(main, "Tower", "Canton Tower", "by the river", "1", "",
				"113.3245", "23.1066", "12.5", "0", "0", "0", "2014-03-01T08:30:00Z", new ArrayList(), "Tower", "0,0", "0");
		String gpx = WayPointExporter.buildChgPackageWithTrack(main, chg, "Tower", false, outDir);
		assertEquals(outDir + "Tower.gpx", gpx);
		// a second export of the same name does not overwrite the first
		assertEquals(outDir + "Tower_1.gpx", WayPointExporter.buildChgPackageWithTrack(main, chg, "Tower", false, outDir));

		Document back = importGpx(WaypointFileManager.readFile(new File(gpx)));
		assertEquals("Canton Tower", back.getDescription());
		WayPoint point = back.getItems().get(0).getPlacemarks().get(0).getWayPoint();
		assertEquals("113.3245", point.getCity());
		assertEquals("23.1066", point.getRegion());
		assertEquals("12.5", point.getCountry());
		assertEquals("2014-03-01T08:30:00Z", point.getWebsite());
	}

	@Test
	public void trackAsGpx_importsBackWithTheSameTrackPoints() throws Exception {
		String gpx = WayPointExporter.buildChgPackageWithTrack(main, track(), "Walk", true, outDir);
		assertNotNull(gpx);

		Document back = importGpx(WaypointFileManager.readFile(new File(gpx)));
		Placemark line = null;
		for (int i = 0; i < back.getItems().size(); i++) {
			if (back.getItems().get(i).getPlacemarks().size() > 0
					&& back.getItems().get(i).getPlacemarks().get(0).getPlacemark() != null) {
				line = back.getItems().get(i).getPlacemarks().get(0).getPlacemark();
			}
		}
		assertNotNull(line);
		String locations = line.getTags().get(0).getLabel();
		assertTrue(locations, locations.contains("116.30,39.90,50"));
		assertTrue(locations, locations.contains("116.31,39.91,52"));
	}

	@Test
	public void gpxOfOneWaypointAndATrack_importsTheTrackToo() throws Exception {
		String gpx = "<gpx version=\"1.1\"><metadata><name>Park</name><desc>walk</desc></metadata>"
				+ "<wpt lat=\"39.95\" lon=\"116.35\"><ele>40</ele><time>2014-03-01T07:50:00Z</time><name>Gate</name><desc>east</desc></wpt>"
				+ "<trk><name>Walk</name><desc>loop</desc><trkseg>"
				+ "<trkpt lat=\"39.90\" lon=\"116.30\"><ele>50</ele><time>2014-03-01T08:00:00Z</time></trkpt>"
				+ "<trkpt lat=\"39.91\" lon=\"116.31\"><ele>52</ele><time>2014-03-01T08:05:00Z</time></trkpt></trkseg></trk></gpx>";
		String locations = trackLocations(importGpx(gpx));
		assertTrue(locations, locations.contains("116.30,39.90,50"));
		assertTrue(locations, locations.contains("116.31,39.91,52"));
	}

	@Test
	public void trackAsKml_importsBackWithTheSameTrackPoints() throws Exception {
		String kml = WayPointExporter.exportKmlWithRetry(main, track(), "Walk", true, outDir);
		assertEquals(outDir + "Walk.kml", kml);

		String chg = WayPointExporter.parseXmlField(WaypointFileManager.readFile(new File(kml)), StoragePaths.cacheDir.getPath());
		Document back = read(chg);
		assertEquals("Morning walk", back.getDescription());
		String locations = trackLocations(back);
		assertTrue(locations, locations.contains("116.30,39.90,50"));
		assertTrue(locations, locations.contains("116.31,39.91,52"));
		// the part after the pause too: one LineString each
		assertTrue(locations, locations.contains("116.32,39.92,54"));
	}

	@Test
	public void waypointWithAPhotoAsKmz_importsBackWithThePhoto() throws Exception {
		File photo = new File(StoragePaths.cacheDir, "shot.jpg");
		new FileOutputStream(photo).close();
		String chg = ChgExporter.exportDocument(main, "Pier", "Pier 7", "harbour", "1", "", "114.1", "22.3", "3",
				"0", "0", "0", "2014-03-02T10:00:00Z", new ArrayList(Arrays.asList(photo.getPath())), "Pier", "0,0", "0");
		String kmz = WayPointExporter.exportKmlWithRetry(main, chg, "Pier", false, outDir);
		assertEquals(outDir + "Pier.kmz", kmz);

		// imported as the settings page does: unzipped into the cache, then doc.kml parsed
		String unpacked = new File(Environment.getExternalStorageDirectory(), "HeadGps/Cache/kmz").getPath() + File.separator;
		ZipUtils.extractZipSafely(kmz, unpacked);
		assertTrue(new File(unpacked + "file/1.jpg").exists());
		String back = WayPointExporter.parseXmlField(WaypointFileManager.readFile(new File(unpacked + "doc.kml")), unpacked + "doc.kml");
		WayPoint point = read(back).getItems().get(0).getPlacemarks().get(0).getWayPoint();
		assertEquals("114.1", point.getCity());
		assertEquals("22.3", point.getRegion());
		assertEquals(Arrays.asList("file/1.jpg"), point.getChildren());
		assertTrue(new File(new File(back).getParentFile(), "file/1.jpg").exists());
	}

	@Test
	public void kmzWithFolderEntries_unpacksThePhotoIntoItsFolder() throws Exception {
		// as other zip tools write it: the folder as an entry of its own before its files
		File kmz = new File(StoragePaths.cacheDir, "other.kmz");
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(kmz))) {
			zip.putNextEntry(new java.util.zip.ZipEntry("file/"));
			zip.putNextEntry(new java.util.zip.ZipEntry("file/1.jpg"));
			zip.write(new byte[] {1, 2, 3});
			zip.putNextEntry(new java.util.zip.ZipEntry("doc.kml"));
			zip.write("<kml/>".getBytes("UTF-8"));
		}
		String unpacked = new File(Environment.getExternalStorageDirectory(), "HeadGps/Cache/kmz").getPath() + File.separator;
		ZipUtils.extractZipSafely(kmz.getPath(), unpacked);
		assertEquals(3, new File(unpacked + "file/1.jpg").length());
		assertTrue(new File(unpacked + "doc.kml").exists());
	}
}
