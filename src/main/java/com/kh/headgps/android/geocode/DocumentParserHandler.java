package com.kh.headgps.android.geocode;

import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.Measurement;
import com.kh.headgps.android.data.Placemark;
import com.kh.headgps.android.data.Tag;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a .chg file (chg/Document/Folder/Placemark, as ChgExporter and ChgExporter2 write it) into a
 * Document. Fields go where ChgExporter2 reads them back: Document name = description, description =
 * author; a Point is a WayPoint (guid = name, style = description, type = index, region = address,
 * longitude = city, latitude = region, altitude = country, horizontalAccuracy = postcode,
 * verticalAccuracy = phone, course = fax, speed = email, timestamp = website, photo = children); a
 * MultiGeometry is a Placemark (guid = name, type = index, region = description, startPoint = snippet,
 * endPoint = area, startTime = speed, endTime = distance, distance = duration, recordTime = elevation,
 * display = metric, each LineString's locations = a tag).
 */
public final class DocumentParserHandler extends DefaultHandler {
	private Document document = null;
	private WayPointFolder folder = null;
	private WayPointPlacemark wayPointPlacemark = null;
	private WayPoint wayPoint = null;
	private Placemark placemark = null;
	private Measurement metric = null;
	private StringBuilder textBuffer = new StringBuilder();
	
	
	public final Document getDocument() {
		return document;
	}
	
	
	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		textBuffer.append(ch, start, length);
	}
	
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		String tag = localName.length() > 0 ? localName : qName;
		if (tag.equals("Document")) {
			document = new Document();
		} else if (tag.equals("Folder")) {
			folder = new WayPointFolder();
		} else if (tag.equals("Placemark")) {
			wayPointPlacemark = new WayPointPlacemark();
		} else if (tag.equals("Point")) {
			wayPoint = new WayPoint();
		} else if (tag.equals("MultiGeometry")) {
			placemark = new Placemark();
		} else if (tag.equals("display")) {
			metric = new Measurement();
		}
		textBuffer.setLength(0);
	}
	
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		String tag = localName.length() > 0 ? localName : qName;
		String text = textBuffer.toString().trim();
		textBuffer.setLength(0);
		
		if (wayPoint != null) {
			endPointElement(tag, text);
		} else if (placemark != null) {
			endMultiGeometryElement(tag, text);
		} else if (wayPointPlacemark != null) {
			if (tag.equals("name")) {
				wayPointPlacemark.setName(text);
			} else if (tag.equals("description")) {
				wayPointPlacemark.setDescription(text);
			} else if (tag.equals("Placemark")) {
				if (folder != null) {
					folder.getPlacemarks().add(wayPointPlacemark);
				}
				wayPointPlacemark = null;
			}
		} else if (folder != null) {
			if (tag.equals("name")) {
				folder.setName(text);
			} else if (tag.equals("description")) {
				folder.setDescription(text);
			} else if (tag.equals("Folder")) {
				if (document != null) {
					document.getItems().add(folder);
				}
				folder = null;
			}
		} else if (document != null) {
			if (tag.equals("name")) {
				document.setDescription(text);
			} else if (tag.equals("description")) {
				document.setAuthor(text);
			} else if (tag.equals("version")) {
				document.setTitle(text);
			}
		}
	}
	
	
	private void endPointElement(String tag, String text) {
		if (tag.equals("guid")) {
			wayPoint.setName(text);
		} else if (tag.equals("style")) {
			wayPoint.setDescription(text);
		} else if (tag.equals("type")) {
			wayPoint.setIndex(parseIndex(text));
		} else if (tag.equals("region")) {
			wayPoint.setAddress(text);
		} else if (tag.equals("longitude")) {
			wayPoint.setCity(text);
		} else if (tag.equals("latitude")) {
			wayPoint.setRegion(text);
		} else if (tag.equals("altitude")) {
			wayPoint.setCountry(text);
		} else if (tag.equals("horizontalAccuracy")) {
			wayPoint.setPostcode(text);
		} else if (tag.equals("verticalAccuracy")) {
			wayPoint.setPhone(text);
		} else if (tag.equals("course")) {
			wayPoint.setFax(text);
		} else if (tag.equals("speed")) {
			wayPoint.setEmail(text);
		} else if (tag.equals("timestamp")) {
			wayPoint.setWebsite(text);
		} else if (tag.equals("photo")) {
			if (text.length() > 0) {
				wayPoint.getChildren().add(text);
			}
		} else if (tag.equals("Point")) {
			if (wayPointPlacemark != null) {
				wayPointPlacemark.setWayPoint(wayPoint);
			}
			wayPoint = null;
		}
	}
	
	
	private void endMultiGeometryElement(String tag, String text) {
		if (metric != null) {
			if (tag.equals("strokeColor")) {
				metric.setStrokeColor(text);
			} else if (tag.equals("lineWidth")) {
				metric.setLineWidth(text);
			} else if (tag.equals("display")) {
				placemark.setMetric(metric);
				metric = null;
			}
		} else if (tag.equals("guid")) {
			placemark.setName(text);
		} else if (tag.equals("type")) {
			placemark.setIndex(parseIndex(text));
		} else if (tag.equals("region")) {
			placemark.setDescription(text);
		} else if (tag.equals("startPoint")) {
			placemark.setSnippet(text);
		} else if (tag.equals("endPoint")) {
			placemark.setArea(text);
		} else if (tag.equals("startTime")) {
			placemark.setSpeed(text);
		} else if (tag.equals("endTime")) {
			placemark.setDistance(text);
		} else if (tag.equals("distance")) {
			placemark.setDuration(text);
		} else if (tag.equals("recordTime")) {
			placemark.setElevation(text);
		} else if (tag.equals("locations")) {
			Tag locations = new Tag();
			locations.setLabel(text);
			placemark.addTag(locations);
		} else if (tag.equals("MultiGeometry")) {
			if (wayPointPlacemark != null) {
				wayPointPlacemark.setPlacemark(placemark);
			}
			placemark = null;
		}
	}
	
	
	private static int parseIndex(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
