/*
 * Reads a KML file through SAX callbacks into maps for the document, folders and placemarks, then
 * writes them out as a .chg file through ChgExporter. startElement sets the in-element flags and
 * starts fresh maps, characters gathers text, and endElement stores that text into whichever maps
 * the flags select before clearing it. After parsing, writeOutput picks a waypoint-plus-track
 * export or a single-placemark export, chooses the output file, and getOutputFilePath then reports
 * it. setSourcePath must be called before writeOutput, or exports with photos get no file.
 */
package com.kh.headgps.android.geocode;

import android.os.Environment;
import android.text.TextUtils;

import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.GpsCodec;
import com.kh.headgps.android.export.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The kml parser
 */
public final class KmlParser extends DefaultHandler {

	private boolean inKml = false;
	private boolean inDocument = false;
	private boolean inFolder = false;
	/**
	 * Set as soon as any MultiGeometry element starts, anywhere in the file, or by writeOutput
	 * when more than one placemark was seen; it selects the waypoint-plus-track export.
	 */
	private boolean multiGeometry = false;
	private boolean inPlacemark = false;
	private boolean inPoint = false;
	/**
	 * True only for a MultiGeometry inside a Placemark; while set, coordinates are appended rather
	 * than taken as a single point.
	 */
	private boolean inMultiGeometry = false;
	private boolean inSimpleData = false;

	private Map documentData = new HashMap();
	/**
	 * Folders and placemarks are appended on their end tags and never cleared, not even by
	 * startDocument, so a reused instance keeps items from earlier files.
	 */
	private List folders = new ArrayList();
	private Map folder = new HashMap();
	private List placemarks = new ArrayList();
	private Map placemark = new HashMap();

	/**
	 * Counts Placemark start tags; a count above one forces the multi-geometry export.
	 */
	private int placemarkCount = 0;
	private File outputFile = null;
	private String sourcePath = null;

	/**
	 * Holds the text of the current element. It can also hold whitespace left before a child tag,
	 * which the trim calls remove.
	 */
	private StringBuilder text = new StringBuilder();
	private StringBuffer coordinateBuffer = new StringBuffer();

	public KmlParser() {

	}

	public final void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	/**
	 * Reflects the parse alone until writeOutput runs, which may also set it from the placemark
	 * count.
	 */
	public final boolean isMultiGeometry() {

		return multiGeometry;
	}

	/**
	 * Null until writeOutput picks a file, and it stays null when the export needs the source
	 * folder but no source path was set.
	 */
	public final String getOutputFilePath() {
		return outputFile != null ? outputFile.getAbsolutePath() : null;
	}

	public final void writeOutput() {
		// more than one placemark is written as waypoints plus a track
		if (placemarkCount > 1) {
			this.multiGeometry = true;
		}

		if (this.multiGeometry) {

			Map documentMap = new HashMap();
			List waypoints = new ArrayList();
			Map trackMap = new HashMap();
			boolean hasPhoto = false;
			String multiGeometryCoordinates = "";

			documentMap.put("version", "1.0");
			documentMap.put("documentName", (String) documentData
					.get("documentName"));
			documentMap.put("documentDesc", (String) documentData
					.get("documentDesc"));

			documentMap.put("wpName", (String) documentData.get("documentName"));
			documentMap.put("wpDesc", (String) documentData.get("documentDesc"));
			documentMap.put("trackName", (String) documentData
					.get("documentName"));
			documentMap.put("trackDesc", (String) documentData
					.get("documentDesc"));

			// Each placemark becomes a waypoint (isWp "true", from a Point) or adds to the one
			// shared track (isWp "false"). Placemarks with neither are skipped, though their photo
			// still counts.
			for (int i = 0; i < placemarks.size(); i++) {
				Map currentPlacemark = (Map) placemarks.get(i);

				Map waypoint = new HashMap();
				// The photo key exists whenever a SimpleData element ended inside the placemark,
				// even one with no src= entries, because endElement then stores an empty string.
				if (currentPlacemark.get("photo") != null) {
					hasPhoto = true;
				}

				if (currentPlacemark.get("isWp") != null) {
					if (((String) currentPlacemark.get("isWp"))
							.equals("true")) {
						waypoint.put("name", (String) currentPlacemark
								.get("placemarkName"));
						waypoint.put("desc", (String) currentPlacemark
								.get("placemarkDesc"));
						waypoint.put("guid",
								GpsCodec.encodeGpsToUuid(Byte.valueOf("0")
										.byteValue(), Short
										.valueOf("1")
										.shortValue(),
										Float.valueOf(0).floatValue(),
										Float.valueOf(0).floatValue()));
						waypoint.put("style", "0");
						waypoint.put("type", "1");
						waypoint.put("region", "");

						if (((Map) placemarks.get(i))
								.get("placemarkCoordinates") != null) {
							try {
								// A point is expected as "lon,lat,alt". With "116.3,39.9", index 2
								// throws, and the catch sets all three values to "0", replacing
								// the two already stored.
								String[] pointCoordinates = ((String) ((Map) placemarks
										.get(i)).get("placemarkCoordinates"))
										.split(",");
								waypoint.put("longitude",
										pointCoordinates[0].trim());
								waypoint.put("latitude",
										pointCoordinates[1].trim());
								waypoint.put("altitude",
										pointCoordinates[2].trim());
							} catch (Exception e) {
								e.printStackTrace();
								waypoint.put("longitude", "0");
								waypoint.put("latitude", "0");
								waypoint.put("altitude", "0");
							}
						}

						waypoint.put("horizontalAccuracy", "0");
						waypoint.put("verticalAccuracy", "0");
						waypoint.put("course", "0");
						waypoint.put("speed", "0");
						waypoint.put("timestamp", "0");
						waypoint.put("photo", (String) ((Map) placemarks.get(i))
								.get("photo"));

						waypoints.add(waypoint);
					} else if (((String) currentPlacemark.get("isWp"))
							.equals("false")) {

						// Track metadata is rewritten for each track placemark, so the last one's
						// name and description win.
						trackMap.put("name", (String) currentPlacemark
								.get("placemarkName"));
						trackMap.put("desc", (String) currentPlacemark
								.get("placemarkDesc"));
						trackMap.put("guid",
								GpsCodec.encodeGpsToUuid(Byte.valueOf("0")
										.byteValue(), Short
										.valueOf("1")
										.shortValue(),
										Float.valueOf(0).floatValue(),
										Float.valueOf(0).floatValue()));
						trackMap.put("type", "1");
						trackMap.put("region", "");
						trackMap.put("startPoint", "start");
						trackMap.put("endPoint", "end");
						trackMap.put("startTime", "0");
						trackMap.put("endTime", "0");
						trackMap.put("distance", "0");
						trackMap.put("recordTime", "0");
						trackMap.put("strokeColor", "#FFFF0000");
						trackMap.put("lineWidth", "5");

						// Coordinates of all track placemarks are joined with newlines; the blank
						// lines this leaves are skipped below.
						multiGeometryCoordinates += "\n"
								+ (String) currentPlacemark
										.get("placemarkCoordinates");
					}
				}
			}

			// 处理track点
			if (!StringUtils.isEmpty(multiGeometryCoordinates)) {
				StringBuffer trackPointsBuffer = new StringBuffer();
				String[] trackPoints = multiGeometryCoordinates.split("\n");
				for (int i = 0; i < trackPoints.length; i++) {
					if (!StringUtils.isEmpty(trackPoints[i])) {
						// Each non-blank line is read as one "lon,lat,alt" tuple and written with
						// five zero fields added, so "116.3,39.9,50" becomes
						// "116.3,39.9,50,0,0,0,0,0" plus CRLF. The final trim drops the last CRLF.
						String[] point = trackPoints[i].split(",");
						trackPointsBuffer
								.append(point[0].trim())
								.append(",")
								.append(point[1].trim())
								.append(",")
								.append(point[2].trim())
								.append(",")
								.append("0")
								.append(",")
								.append("0")
								.append(",").append("0").append(",").append("0")
								.append(",").append("0").append("\r\n");
					}
				}
				trackMap.put("locations", trackPointsBuffer.toString()
						.trim());

			}

			// With photos, the file is doc.chg beside the source KML, and an existing file is
			// reused. Without a source path, outputFile keeps its previous value.
			if (hasPhoto) {
				if (sourcePath != null) {
					File sourceFile = new File(sourcePath);
					String parentDirectory = sourceFile.getParent();
					outputFile = new File(parentDirectory + File.separator
							+ "doc.chg");
					try {
						// createNewFile is tried only for a missing file; an IOException is
						// printed and the export still goes on with the same path.
						if (!outputFile.exists()) {
							outputFile.createNewFile();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {

				// Without photos, the name is "Kml" plus a UTC timestamp to the millisecond (17
				// digits), placed under HeadGps/Cache on external storage.
				SimpleDateFormat converter = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				converter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

				String fileName = "Kml"
						+ converter.format(new Date(System.currentTimeMillis()));
				outputFile = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "HeadGps"
						+ File.separator + "Cache" + File.separator + fileName
						+ ".chg");
				try {
					if (!outputFile.exists()) {
						outputFile.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			ChgExporter.writeTrackXml(documentMap, waypoints, trackMap,
					outputFile);

		} else {
			// Requires at least one parsed placemark. The first placemark's photo key picks
			// between the cache file and doc.chg, in the same way hasPhoto does above.
			if (((Map) placemarks.get(0)).get("photo") == null) {
				SimpleDateFormat converter = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				converter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

				String fileName = "Kml"
						+ converter.format(new Date(System.currentTimeMillis()));
				outputFile = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "HeadGps"
						+ File.separator + "Cache" + File.separator + fileName
						+ ".chg");
				try {
					if (!outputFile.exists()) {
						outputFile.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {

				if (sourcePath != null) {
					File sourceFile = new File(sourcePath);
					String parentDirectory = sourceFile.getParent();
					outputFile = new File(parentDirectory + File.separator
							+ "doc.chg");
					try {
						if (!outputFile.exists()) {
							outputFile.createNewFile();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			Map documentMap = new HashMap();
			documentMap.put("version", "1.0");
			documentMap.put("documentName", (String) documentData
					.get("documentName"));
			documentMap.put("documentDesc", (String) documentData
					.get("documentDesc"));

			// Only the first folder and the first placemark feed the document map; the coordinate
			// keys are added only when that placemark had coordinates.
			if (folders.size() > 0) {
				documentMap.put("folderName", (String) ((Map) folders.get(0))
						.get("folderName"));
				documentMap.put("folderDesc", (String) ((Map) folders.get(0))
						.get("folderDesc"));
			}

			if (placemarks.size() > 0) {
				documentMap.put("placemarkName", (String) ((Map) placemarks
						.get(0)).get("placemarkName"));
				documentMap.put("placemarkDesc", (String) ((Map) placemarks
						.get(0)).get("placemarkDesc"));
				documentMap.put("guid",
						GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
								Short.valueOf("1").shortValue(),
								Float.valueOf(0).floatValue(),
								Float.valueOf(0).floatValue()));
				documentMap.put("style", "0");
				documentMap.put("type", "1");
				documentMap.put("region", "");

				if (((Map) placemarks.get(0)).get("placemarkCoordinates") != null) {
					try {
						String[] pointCoordinates = ((String) ((Map) placemarks
								.get(0)).get("placemarkCoordinates")).split(",");
						documentMap.put("longitude", pointCoordinates[0].trim());
						documentMap.put("latitude", pointCoordinates[1].trim());
						documentMap.put("altitude", pointCoordinates[2].trim());
					} catch (Exception e) {
						e.printStackTrace();
						documentMap.put("longitude", "0");
						documentMap.put("latitude", "0");
						documentMap.put("altitude", "0");
					}
				}
				documentMap.put("horizontalAccuracy", "0");
				documentMap.put("verticalAccuracy", "0");
				documentMap.put("course", "0");
				documentMap.put("speed", "0");
				documentMap.put("timestamp", "0");
				documentMap.put("photo", (String) ((Map) placemarks.get(0))
						.get("photo"));
			}

			ChgExporter.writeDocumentXml(documentMap, outputFile);
		}
	}

	// SAX Parser base methods
	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// SAX may deliver one text node in several chunks, so the text is appended here and only
		// read when the element ends.
		text.append(ch, start, length);
	}

	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.length() == 0) localName = qName;

		// Tags are matched on localName, or on qName when the parser is not namespace-aware.
		if (localName.equalsIgnoreCase("Folder")) {
			this.inFolder = false;
			folders.add(folder);
		} else if (localName.equalsIgnoreCase("name")) {
			// The checks below are independent: a Folder name inside a Document also replaces
			// documentName, and a Placemark name inside a Folder also replaces folderName.
			if (this.inDocument && !this.inPlacemark) {
				documentData.put("documentName", text.toString().trim());
			}

			if (this.inFolder) {
				folder.put("folderName", text.toString().trim());
			}

			if (this.inPlacemark) {
				placemark.put("placemarkName", text.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("description")) {
			if (this.inDocument && !this.inPlacemark) {
				documentData.put("documentDesc", text.toString().trim());
			}

			if (this.inFolder) {
				folder.put("folderDesc", text.toString().trim());
			}

			if (this.inPlacemark) {
				placemark.put("placemarkDesc", text.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("Placemark")) {
			this.inPlacemark = false;
			placemarks.add(placemark);
		} else if (localName.equalsIgnoreCase("styleUrl")) {
			if (inPlacemark) {
				placemark.put("placemarkStyleUrl", text.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("Point")) {
			if (inPlacemark) {
				// For a Point inside a MultiGeometry, this sets "true" first, but the later
				// MultiGeometry end sets "false", so the placemark ends up as a track.
				placemark.put("isWp", "true");
				this.inPoint = false;
			}
		} else if (localName.equalsIgnoreCase("MultiGeometry")) {
			if (inPlacemark) {
				placemark.put("isWp", "false");
				this.inMultiGeometry = false;
			}
		} else if (localName.equalsIgnoreCase("coordinates")) {
			// A Point's coordinates replace any earlier value; inside a MultiGeometry they go to
			// the append branch below instead.
			if (this.inPoint && !this.inMultiGeometry) {
				placemark.put("placemarkCoordinates", text.toString().trim());
			}

			// Each coordinates element inside a MultiGeometry (one per part of a paused track) is
			// added to the placemark's list, newline-terminated so lists from several parts and
			// placemarks can be joined.
			if (this.inMultiGeometry) {
				// For two parts "1,2,3" and "4,5,6", the stored value ends as the two tuples, each
				// followed by a newline.
				placemark.put("placemarkCoordinates", (placemark.get("placemarkCoordinates") == null ? ""
						: (String) placemark.get("placemarkCoordinates")) + text.toString().trim()
						+ "\n");
				coordinateBuffer.append(text.toString().trim() + "\n");
			}
		} else if (localName.equalsIgnoreCase("SimpleData")) {
			if (inPlacemark) {
				this.inSimpleData = false;

				StringBuffer photoBuffer = new StringBuffer();
				if (!TextUtils.isEmpty(text.toString().trim())) {

					// The text is split on single spaces, and each token holding src= loses src=
					// and both kinds of quotes; src="a.jpg" src="b.jpg" gives a.jpg,b.jpg.
					String[] photoNodes = text.toString().trim().split(" ");
					int photoCount = 0;
					for (int i = 0; i < photoNodes.length; i++) {

						if (!TextUtils.isEmpty(photoNodes[i])
								&& photoNodes[i].contains("src=")) {
							photoCount++;

							photoNodes[i] = photoNodes[i].replace("src=", "");
							photoNodes[i] = photoNodes[i].replace("\"", "");
							photoNodes[i] = photoNodes[i].replace("'", "");
							photoNodes[i] = photoNodes[i].trim();
							// A comma goes before every photo after the first.
							if (photoCount > 1) {
								photoBuffer.append(",");
							}

							photoBuffer.append(photoNodes[i]);
						}
					}
				}

				// Any SimpleData inside a placemark is handled this way, and its result replaces
				// that placemark's earlier photo value.
				placemark.put("photo", photoBuffer.toString());
			}
		}

		// Clearing on every end tag keeps one element's text from leaking into its next sibling or
		// its parent.
		this.text.setLength(0);
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		// Clears text that may be left over if the instance was used for an earlier parse.
		this.text.setLength(0);
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.length() == 0) localName = qName;

		if (localName.equalsIgnoreCase("kml")) {
			this.inKml = true;
		} else if (localName.equalsIgnoreCase("Document")) {
			this.inDocument = true;
			// Each Document gets a new map, while folders and placemarks are not reset.
			documentData = new HashMap();
		} else if (localName.equalsIgnoreCase("Folder")) {
			this.inFolder = true;
			folder = new HashMap();
		} else if (localName.equalsIgnoreCase("MultiGeometry")) {
			// Any MultiGeometry, even one outside a placemark, switches the export mode.
			multiGeometry = true;

			if (this.inPlacemark) {
				this.inMultiGeometry = true;
			}
		} else if (localName.equalsIgnoreCase("Placemark")) {
			this.inPlacemark = true;
			placemarkCount++;
			// Each placemark gets a fresh map because the placemarks list keeps a reference to the
			// previous one.
			placemark = new HashMap();
		} else if (localName.equalsIgnoreCase("Point")) {
			if (this.inPlacemark) {
				this.inPoint = true;
			}
		} else if (localName.equalsIgnoreCase("SimpleData")) {
			if (this.inPlacemark) {
				this.inSimpleData = true;
			}
		}

		for (int i = 0; i < attributes.getLength(); i++) {
			if (this.inSimpleData) {
				if (attributes.getLocalName(i).equalsIgnoreCase("name")) {
					if (attributes.getValue(i).equalsIgnoreCase("Photo")) {

					}
				}
			}
		}
	}
}
