/*
 * Writes one waypoint or one recorded track as an XML .chg file under the StoragePaths
 * directories, then updates the matching database rows. exportDocument and exportTrack put string
 * fields into maps (and a list of maps for track placemarks). They pass these to writeDocumentXml
 * or writeTrackXml, which open the file, add a chg root and call writeDocumentInfo or
 * writeTrackInfo; trimmed free text goes through writeText. When photos or cut-up points are
 * present, the output is a folder holding doc.chg and a file/ subfolder of images instead of a
 * single .chg file. All members are static and the class has no fields.
 */
package com.kh.headgps.android.export;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Xml;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.db.HeadGpsFileDao;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.db.WaypointDao;
import com.kh.headgps.android.model.ChgRecord;
import com.kh.headgps.android.geo.CoordinateOffset;
import com.kh.headgps.android.model.GpxRecord;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds no state, so calls share only the files and database objects they reach through
 * StoragePaths and the DAO getInstance calls.
 */
public final class ChgExporter {

	/**
	 * Writes one waypoint as a .chg file. With no photos the file is "<fileName>.chg". With photos
	 * it is "<fileName>/doc.chg", and the photos are copied into "<fileName>/file/" as 1.jpg,
	 * 2.jpg and so on. The export at path is then removed and a new waypoint row is saved. Returns
	 * the new path, or null when external storage is not mounted or the file cannot be written.
	 */
	public static String exportDocument(Activity act, String fileName, String displayName,
			String descript, String type, String region,
			String longitude, String latitude, String altitude,
			String horizontalAccuracy, String course, String speed,
			String timestamp, List files, String path, String position, String style) {
		WaypointFileManager fileManager = new WaypointFileManager(act);
		final SimpleDateFormat simdata = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		simdata.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		File toFile = null;
		// files must be non-null. Its size picks the layout: fileName "camp" with no photos gives
		// <wayPointLocationDir>/camp.chg, and with two photos it gives camp/doc.chg plus
		// camp/file/1.jpg and 2.jpg.
		if(files.size()==0){
			toFile = new File(StoragePaths.wayPointLocationDir.getPath() + "/"+ fileName + ".chg");
			
		}else{
			// The folder is made before createNewFile, which needs the parent directory to exist.
			File fd = new File(StoragePaths.wayPointLocationDir.getPath() + "/"+ fileName + "/");
			if(!fd.exists()){
				fd.mkdirs();
			}
			toFile = new File(StoragePaths.wayPointLocationDir.getPath() + "/"+ fileName + "/doc.chg");
			try {
				// A failure here is only printed; writeDocumentXml tries to create the file again
				// before opening it.
				if(!toFile.exists()){
					toFile.createNewFile();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// When this reports false the method returns null without touching the database, but the
		// folder and empty doc.chg made above may already be on disk.
		if(ChgExporter2.isExternalStorageMounted()){
			// writeDocumentInfo reads these keys. Folder and placemark names and descriptions
			// reuse displayName and descript, so all three levels carry the same text.
			Map m = new HashMap();
			m.put("version", "1.0");
			m.put("documentName", displayName);
			m.put("documentDesc", descript);
			m.put("folderName", displayName);
			m.put("folderDesc", descript);
			m.put("placemarkName", displayName);
			m.put("placemarkDesc", descript);
			String guid = "";
			// position is split on commas, and its first two parts are parsed as floats and passed
			// with 0 and 1 to GpsCodec.encodeGpsToUuid; "12.5,40.1" gives 12.5 and 40.1. Fewer
			// than two parts or non-numeric text throws, and the raw position string is then kept
			// as the guid.
			if(position!= null){
				try {
					String [] latLon =position.split(",");
					guid = GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
							Short.valueOf("1").shortValue(), Float.valueOf(latLon[0]), Float.valueOf(latLon[1]));
				} catch (Exception e) {
					guid = position;
				}

			}else{
				// With no position the guid is encoded from zero coordinates, the same default
				// exportTrack starts from.
				guid = GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
						Short.valueOf("1").shortValue(), Float.valueOf("0"), Float.valueOf("0"));
			}
			m.put("guid", guid);
			m.put("style", style);
			m.put("type", type);
			m.put("region", region);
			m.put("longitude", longitude);
			m.put("latitude", latitude);
			m.put("altitude", altitude);
			m.put("horizontalAccuracy", horizontalAccuracy);
			// There is no separate vertical accuracy input, so the horizontal value fills both
			// elements.
			m.put("verticalAccuracy", horizontalAccuracy);
			m.put("course", course);
			m.put("speed", speed);
			m.put("timestamp", timestamp);
			// Builds the photo list that writeDocumentInfo splits on commas. One file gives
			// "file/1.jpg". Two give "file/1.jpg,file/2.jpg,", and the trailing comma is dropped
			// by String.split, which yields two photo elements. The numbering must match the copy
			// loop below.
			if(files.size() !=0) {
				StringBuffer sb = new StringBuffer();
				int i = 0;
				for(i=0;i<files.size();i++){
					sb.append("file/"+String.valueOf(i+1)+".jpg");
					if(files.size()>1){
						sb.append(",");
					}
				}
				m.put("photo", sb.toString());
			} else {
				// A null photo value makes writeDocumentInfo write no photo element at all.
				m.put("photo", null);
			}
			// When writing fails, the method returns before copying photos or deleting the
			// previous export, so the old file and its row stay as they were.
			if(writeDocumentXml(m, toFile) == null){
				return null;
			}
			File ff = null;
			// The copies use the same i+1 numbering as the photo list above, so file/N.jpg in the
			// XML refers to the N-th entry of files.
			if(files.size() != 0){
				ff = new File(StoragePaths.wayPointLocationDir.getPath() + "/"+ fileName + "/");
				if(!ff.exists()){
					ff.mkdirs();
				}
				File f = new File(StoragePaths.wayPointLocationDir.getPath() + "/"+ fileName + "/file/");
				if(!f.exists()){
					f.mkdirs();
				}
				String absolutePath = f.getPath();
				for(int i=0;i<files.size();i++){
					String fName=String.valueOf(i+1)+".jpg";
					// Each element of files is cast to String and used as a source path.
					WaypointFileManager.copyFile((String)files.get(i), absolutePath + "/" +fName);
				}
			}
			// path names the previous export. queryById's result is dereferenced without a null
			// check, so a waypoint row for that path must already exist.
			File pathFile = new File(path);
			WaypointDao dao = WaypointDao.getInstance(act);
			// The old row's lastModified and status are read before the row is deleted and are
			// carried into the new row below.
			String typeFlag = dao.queryById(pathFile.getPath()).getLastModified();
			String regionFlag = dao.queryById(pathFile.getPath()).getStatus();
			// A doc.chg export lives in its own folder, so the whole parent folder, photos
			// included, is removed; a flat .chg export is deleted as a single file.
			if(pathFile.getName().equals("doc.chg")){
				WaypointFileManager.deleteRecord(act, pathFile.getPath());
				AppUtils.deleteDirectory(pathFile.getParentFile());
			}else{
				WaypointFileManager.deleteRecord(act, pathFile.getPath());
				pathFile.delete();
			}
			
			// If either value read from the old row is null, both are replaced with "0".
			if(typeFlag!=null && regionFlag!=null){
				saveDocumentRecord(act, fileName, toFile.getPath(), typeFlag, displayName,
						descript, timestamp, longitude, latitude, altitude, regionFlag, guid);
			}else{
				saveDocumentRecord(act, fileName, toFile.getPath(), "0", displayName,
						descript, timestamp, longitude, latitude, altitude, "0", guid);
			}
			return toFile.getPath();
		} else {
			return null;
		}
	}
	
	/**
	 * Writes a track with its start, end and cut-up waypoints as one .chg file and inserts a track
	 * row. locations holds newline-separated comma rows, with "P" marking segment starts.
	 * cutUpPoints holds waypoint records separated by "CUTUP". Returns the file path, or null when
	 * external storage is not mounted.
	 */
	public static String exportTrack(Activity context, String fileName, String name,
			String description, StringBuilder locations, String startTime,
			String endTime, String recordTime, String distance, int type, String cutUpPoints, String newDataStr) {
		
		WaypointFileManager fileManager = new WaypointFileManager(context);
		
		// This guid is shared by every placemark, the track and the database row. It changes only
		// when a first row exists and newDataStr is non-empty.
		String guid = GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
				Short.valueOf("1").shortValue(), Float.valueOf("0"), Float.valueOf("0"));
		if (!ChgExporter2.isExternalStorageMounted()) {
			return null;
		}
		
		if (!StoragePaths.trackLocationDir.exists()) {
			StoragePaths.trackLocationDir.mkdirs();
		}
		File toFile = null;
		String multiFileFlag = "false";
		// cutUpPoints must be non-null. An empty value gives a flat <fileName>.chg, anything else
		// gives <fileName>/doc.chg, and the "true" flag is saved in the record. mkdir suffices
		// because trackLocationDir was created just above.
		if(cutUpPoints.equals("")){
			toFile = new File(StoragePaths.trackLocationDir.getPath() + "/"+ fileName + ".chg");
		}else{
			File fd = new File(StoragePaths.trackLocationDir.getPath() + "/"+ fileName + "/");
			if(!fd.exists()){
				fd.mkdir();
			}
			toFile = new File(StoragePaths.trackLocationDir.getPath() + "/"+ fileName + "/doc.chg");
			multiFileFlag = "true";
		}
			
		Map m = new HashMap();
		m.put("version", "1.0");
		m.put("documentName", name);
		m.put("documentDesc", description);
		m.put("wpName", name);
		m.put("wpDesc", "");
		m.put("trackName", name);
		m.put("trackDesc", "");
		// 构建轨迹placemark信息
		List pls = new ArrayList();
		
		// add first point

		String[] rows =  locations.toString().replace("P", "").split("\n");
		
		// Rows come from deleting every "P" and splitting on newlines. The first row is read by
		// field index: 0 longitude, 1 latitude, 2 altitude, 3 accuracy, 6 speed, 7 timestamp, so
		// it needs at least eight fields. An empty first row writes no Start placemark.
		if (!rows[0].equals("")) {
			Map sp = new HashMap();
			String[] a  = rows[0].toString().split(",");
			
			// look up the offset position of the first point, truncated to one decimal
			com.kh.headgps.android.db.HeadGpsFileDao fileDao = HeadGpsFileDao.getInstance(context);
			// The first point is only looked up here; the Start placemark below still writes the
			// untruncated a[0] and a[1].
			Double lon = Double.valueOf(a[0]);
			Double lat = Double.valueOf(a[1]);
			BigDecimal bd_lon =new BigDecimal(lon);
			// ROUND_DOWN truncates toward zero at one decimal: 116.389 becomes 116.3 and -33.87
			// becomes -33.8.
			bd_lon = bd_lon.setScale(1, BigDecimal.ROUND_DOWN);
			String lon_s = String.valueOf(bd_lon.doubleValue());
			
			BigDecimal bd_lat =new BigDecimal(lat);
			bd_lat = bd_lat.setScale(1, BigDecimal.ROUND_DOWN);
			String lat_s = String.valueOf(bd_lat.doubleValue());
			
			// The coordinates returned by LocationHelper.findPosition feed only the guid, and only
			// when newDataStr is non-empty.
			CoordinateOffset offset = LocationHelper.findPosition(context, lat_s, lon_s);
			String mLon = offset.getLongitude();
			String mLat = offset.getLatitude();
			// The HeadGpsFileDao instance fetched above is closed once the lookup is done.
			fileDao.close();
			if(!TextUtils.isEmpty(newDataStr)){
				guid =GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
						Short.valueOf("1").shortValue(), Float.valueOf(mLon), Float.valueOf(mLat));
			}
			
			// Style tells the placemarks apart: "1" for Start, "2" for End and "0" for cut-up
			// waypoints.
			sp.put("name", "Start");
			sp.put("desc", "");
			sp.put("guid", guid);
			sp.put("style", "1");
			sp.put("type", "1");
			sp.put("region", "");
			sp.put("longitude", a[0]);
			sp.put("latitude", a[1]);
			sp.put("altitude", a[2]);
			sp.put("horizontalAccuracy", a[3]);
			sp.put("verticalAccuracy", a[3]);
			sp.put("course", "0");
			sp.put("speed", a[6]);
			sp.put("timestamp", a[7]);
			sp.put("photo", null);
			pls.add(sp);
		}
		
		//剪切点位信息
		
		if(!cutUpPoints.equals("")){
			// Each chunk is split on "\r\n" and read from index 2 to 12, so it needs at least 13
			// lines. Names use the chunk index: "CUTUPaCUTUPb" splits into "", "a" and "b", giving
			// WayPoint2 and WayPoint3.
			String[] arr_cutUpPoints = cutUpPoints.split("CUTUP");
			
			for(int i=0;i<arr_cutUpPoints.length;i++){
				Map mcp = new HashMap();
				if(!arr_cutUpPoints[i].equals(null) && arr_cutUpPoints[i]!=null && !arr_cutUpPoints[i].equals("") && arr_cutUpPoints[i]!=""){
					// A chunk with too few lines throws inside this try; the exception is printed,
					// that waypoint is left out and the loop goes on.
					try {
						String[] gpxInfo = arr_cutUpPoints[i].split("\r\n");
						mcp.put("name", "WayPoint"+(i+1));
						mcp.put("desc", "");
						mcp.put("guid", guid);
						mcp.put("style", "0");
						mcp.put("type", gpxInfo[2]);
						mcp.put("region", gpxInfo[3]);
						mcp.put("longitude", gpxInfo[4]);
						mcp.put("latitude", gpxInfo[5]);
						mcp.put("altitude", gpxInfo[6]);
						mcp.put("horizontalAccuracy", gpxInfo[7]);
						mcp.put("verticalAccuracy", gpxInfo[8]);
						mcp.put("course", gpxInfo[9]);
						mcp.put("speed", gpxInfo[10]);
						mcp.put("timestamp", gpxInfo[11]);
						// A photo of "0" or empty is stored as "", which writeTrackInfo skips.
						if(TextUtils.isEmpty(gpxInfo[12]) || "0".equals(gpxInfo[12]) || "".equals(gpxInfo[12])){
							mcp.put("photo", "");
						}else{
							mcp.put("photo", gpxInfo[12]);
						}
						pls.add(mcp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// add end point
		String[] rows1 =  locations.toString().replace("P", "").split("\n");
		// String.split drops trailing empty strings, so a trailing newline in locations still
		// leaves the last data row here. With a single row, Start and End come from the same row.
		if (!rows1[rows1.length-1].equals("")) {
			Map ep = new HashMap();
			String[] b  = rows1[rows1.length-1].toString().split(",");
			ep.put("name", "End");
			ep.put("desc", "");
			ep.put("guid", guid);
			ep.put("style", "2");
			ep.put("type", "1");
			ep.put("region", "");
			ep.put("longitude", b[0]);
			ep.put("latitude", b[1]);
			ep.put("altitude", b[2]);
			ep.put("horizontalAccuracy", b[3]);
			ep.put("verticalAccuracy", b[3]);
			ep.put("course", "0");
			ep.put("speed", b[6]);
			ep.put("timestamp", b[7]);
			ep.put("photo", null);
			pls.add(ep);
		}
		
		// The track placemark keeps locations with its "P" markers, which writeTrackInfo uses to
		// split segments. region is the literal text "null", and it is written as is.
		Map tp = new HashMap();
		tp.put("name", name);
		tp.put("desc", description);
		tp.put("guid", guid);
		tp.put("type", String.valueOf(type));
		tp.put("region", "null");
		tp.put("startPoint", "start");
		tp.put("endPoint", "end");
		tp.put("startTime", startTime);
		tp.put("endTime", endTime);
		tp.put("distance", distance);
		tp.put("recordTime", recordTime);
		tp.put("strokeColor", "#FFFF0000");
		tp.put("lineWidth", "5");
		tp.put("locations", locations.toString());
		
		// The return value is not checked, so the file copy and database insert below run whatever
		// the write outcome.
		writeTrackXml(m, pls, tp, toFile);
		
		// The folder and file/ are created once per non-empty chunk, and repeats are no-ops. The
		// whole TrackCache directory is then copied into file/, and any copy exception is silently
		// ignored.
		if(!cutUpPoints.equals("")){
			String[] arr_cutUpPoints = cutUpPoints.split("CUTUP");
			
			for(int i=0;i<arr_cutUpPoints.length;i++){
				if(!arr_cutUpPoints[i].equals(null) && arr_cutUpPoints[i]!=null && !arr_cutUpPoints[i].equals("") && arr_cutUpPoints[i]!=""){
					File fd = new File(StoragePaths.trackLocationDir.getPath() + "/"+ fileName + "/");
					if(!fd.exists()){
						fd.mkdir();
					}
					File fileDir = new File(StoragePaths.trackLocationDir.getPath() + "/"+ fileName + "/file/");
					if(!fileDir.exists()){
						fileDir.mkdir();
					}
				}
			}
			String src = StoragePaths.cacheImageBaseDir.getPath() +"/TrackCache/";
			String dst = StoragePaths.trackLocationDir.getPath() + "/"+ fileName + "/file/";
			
			try {
				fileManager.copyDirectory(src, dst);
			} catch (Exception e) {
			}
		}
		// The row is built inline with lastModified and status fixed at "0", and the booleanPhoto
		// flag records whether the folder layout was used.
		String path = toFile.getPath();
		TrackDao dao1 = TrackDao.getInstance(context);
		ChgRecord record =  new ChgRecord();
		record.setFileName(fileName);
		record.setFilePath(path);
		record.setLastModified("0");
		record.setTrackName(name);
		record.setDescription(description);
		record.setDistance(distance);
		record.setRecordTime(recordTime);
		record.setStartTime(startTime);
		record.setBooleanPhoto(multiFileFlag);
		record.setStatus("0");
		record.setMessage(guid);
		dao1.insertTrack(record);
		return toFile.getPath();
	}
	
	
	
	/**
	 * Returns the path of the written file, or null when any serializer or stream exception
	 * occurs; the exception is printed.
	 */
	public static String writeDocumentXml(Map m, File toFile) {
		// Creation and opening failures are only printed. If opening fails, s stays null for the
		// serializer calls below.
		try {
			if(!toFile.exists()){
				toFile.createNewFile();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileOutputStream s = null;
		try {
			s = new FileOutputStream(toFile);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		final XmlSerializer xs = Xml.newSerializer();
		try {
			// 设置xml输出
			xs.setOutput(s, "UTF-8");
			xs.startDocument(null, null);
			// Indentation is turned on after the declaration, so it affects the element output
			// that follows.
			xs.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			
			// 构造xml结构

			xs.startTag(null, "chg");

			// Everything inside the chg root comes from writeDocumentInfo, which reads only the
			// map.
			writeDocumentInfo(m, xs);

			xs.endTag(null, "chg");
			xs.endDocument();
			// The serializer is flushed before the stream, so buffered XML reaches the stream
			// before it is closed.
			xs.flush();
			if (s != null) {
				try {
					s.flush();
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The path is returned only when every serializer call above has succeeded; any
			// exception leads to the final null.
			return toFile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same flow as writeDocumentXml, except it always returns null.
	 */
	public static String writeTrackXml(Map m, List pls, Map tp, File toFile) {

		// Same file creation and opening steps as writeDocumentXml, with failures only printed.
		try {
			if(!toFile.exists()){
				toFile.createNewFile();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileOutputStream s = null;
		try {
			s = new FileOutputStream(toFile);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		final XmlSerializer xs = Xml.newSerializer();
		try {
			// 设置xml输出
			xs.setOutput(s, "UTF-8");
			xs.startDocument(null, null);
			xs.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			
			// 构造xml结构

			xs.startTag(null, "chg");

			// writeTrackInfo reads the document map, the placemark list and the track map in that
			// order.
			writeTrackInfo(m, pls, tp, xs);

			xs.endTag(null, "chg");
			xs.endDocument();
			xs.flush();
			if (s != null) {
				try {
					s.flush();
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	
	}


	/**
	 * Writes Document, then Folder, then one Placemark holding one Point. Empty names and
	 * descriptions become empty text; the Point's numeric and id fields go to xs.text directly,
	 * without trimming or writeText.
	 */
	private static void writeDocumentInfo(Map m, XmlSerializer xs)
			throws IllegalArgumentException, IllegalStateException, IOException {
		
		xs.startTag(null, "Document");
		
		xs.startTag(null, "version");
		xs.text((String) m.get("version"));
		xs.endTag(null, "version");
		
		xs.startTag(null, "name");
		// The document name falls back from documentName to folderName to empty text.
		// exportDocument fills both from displayName, so the fallback changes the result only when
		// displayName is empty.
		if(StringUtils.isEmpty((String) m.get("documentName"))){
			if(StringUtils.isEmpty((String) m.get("folderName"))){
				xs.text("");
			}else{
				writeText(xs, ((String) m.get("folderName")).trim());
			}
		}else{
			writeText(xs, ((String) m.get("documentName")).trim());
		}
		xs.endTag(null, "name");
		
		xs.startTag(null, "description");
		if(StringUtils.isEmpty((String) m.get("documentDesc"))){
			if(StringUtils.isEmpty((String) m.get("folderDesc"))){
				xs.text("");
			}else{
				writeText(xs, ((String) m.get("folderDesc")).trim());
			}
		}else{
			writeText(xs, ((String) m.get("documentDesc")).trim());
		}
		xs.endTag(null, "description");
		
		xs.startTag(null, "Folder");
		
		xs.startTag(null, "name");
		if(StringUtils.isEmpty((String) m.get("folderName"))){
			xs.text("");
		}else{
			writeText(xs, ((String) m.get("folderName")).trim());
		}
		xs.endTag(null, "name");
		
		xs.startTag(null, "description");
		if(StringUtils.isEmpty((String) m.get("folderDesc"))){
			xs.text("");
		}else{
			writeText(xs, ((String) m.get("folderDesc")).trim());
		}
		xs.endTag(null, "description");
		
		xs.startTag(null, "Placemark");
		
		xs.startTag(null, "name");
		if(StringUtils.isEmpty((String) m.get("placemarkName"))){
			xs.text("");
		}else{
			writeText(xs, ((String) m.get("placemarkName")).trim());
		}
		xs.endTag(null, "name");
		
		xs.startTag(null, "description");
		if(StringUtils.isEmpty((String) m.get("placemarkDesc"))){
			xs.text("");
		}else{
			writeText(xs, ((String) m.get("placemarkDesc")).trim());
		}
		xs.endTag(null, "description");
		
		xs.startTag(null, "Point");
		
		xs.startTag(null, "guid");
		xs.text((String) m.get("guid"));
		xs.endTag(null, "guid");
		
		xs.startTag(null, "style");
		xs.text((String) m.get("style"));
		xs.endTag(null, "style");
		
		xs.startTag(null, "type");
		xs.text((String) m.get("type"));
		xs.endTag(null, "type");
		
		xs.startTag(null, "region");
		if(StringUtils.isEmpty((String) m.get("region"))){
			xs.text("");
		}else{
			writeText(xs, ((String) m.get("region")).trim());
		}
		xs.endTag(null, "region");
		
		xs.startTag(null, "longitude");
		xs.text((String) m.get("longitude"));
		xs.endTag(null, "longitude");
		
		xs.startTag(null, "latitude");
		xs.text((String) m.get("latitude"));
		xs.endTag(null, "latitude");
		
		xs.startTag(null, "altitude");
		xs.text((String) m.get("altitude"));
		xs.endTag(null, "altitude");
		
		xs.startTag(null, "horizontalAccuracy");
		xs.text((String) m.get("horizontalAccuracy"));
		xs.endTag(null, "horizontalAccuracy");
		
		xs.startTag(null, "verticalAccuracy");
		xs.text((String) m.get("verticalAccuracy"));
		xs.endTag(null, "verticalAccuracy");
		
		xs.startTag(null, "course");
		xs.text((String) m.get("course"));
		xs.endTag(null, "course");
		
		xs.startTag(null, "speed");
		xs.text((String) m.get("speed"));
		xs.endTag(null, "speed");
		
		xs.startTag(null, "timestamp");
		xs.text((String) m.get("timestamp"));
		xs.endTag(null, "timestamp");
		
		// Only a null photo value skips this. "file/1.jpg,file/2.jpg," yields two photo elements,
		// because split drops the trailing empty part.
		if(m.get("photo") != null){
			String[] photos = ((String) m.get("photo")).split(",");
			for (int i = 0; i < photos.length; i++) {
				xs.startTag(null, "photo");
				xs.text(photos[i]);
				xs.endTag(null, "photo");
			}
		}
		
		xs.endTag(null, "Point");
		
		xs.endTag(null, "Placemark");
		
		xs.endTag(null, "Folder");
		
		xs.endTag(null, "Document");
	}

	/**
	 * Writes Document with a waypoint Folder holding one Placemark per pls entry, then a track
	 * Folder holding one Placemark whose MultiGeometry carries the track fields, a display block
	 * and one LineString per segment. Empty text becomes "no value" here, where writeDocumentInfo
	 * writes empty text.
	 */
	private static void writeTrackInfo(Map m, List pls, Map tp, XmlSerializer xs)
			throws IllegalArgumentException, IllegalStateException, IOException {
		
		xs.startTag(null, "Document");
		
		xs.startTag(null, "version");
		xs.text((String) m.get("version"));
		xs.endTag(null, "version");
		
		xs.startTag(null, "name");
		// exportTrack sets documentName and trackName to the same name, so an empty name reaches
		// "no value".
		if(StringUtils.isEmpty((String) m.get("documentName"))){
			if(StringUtils.isEmpty((String) m.get("trackName"))){
				xs.text("no value");
			}else{
				writeText(xs, ((String) m.get("trackName")).trim());
			}
		}else{
			writeText(xs, ((String) m.get("documentName")).trim());
		}
		xs.endTag(null, "name");
		
		xs.startTag(null, "description");
		if(StringUtils.isEmpty((String) m.get("documentDesc"))){
			if(StringUtils.isEmpty((String) m.get("trackDesc"))){
				xs.text("no value");
			}else{
				writeText(xs, ((String) m.get("trackDesc")).trim());
			}
		}else{
			writeText(xs, ((String) m.get("documentDesc")).trim());
		}
		xs.endTag(null, "description");
		
		xs.startTag(null, "Folder");// <Folder start
		
		xs.startTag(null, "name");
		if(StringUtils.isEmpty((String) m.get("wpName"))){
			xs.text("no value");
		}else{
			writeText(xs, ((String) m.get("wpName")).trim());
		}
		xs.endTag(null, "name");
		
		xs.startTag(null, "description");
		// exportTrack always passes an empty wpDesc, so this description is "no value" for tracks
		// it writes.
		if(StringUtils.isEmpty((String) m.get("wpDesc"))){
			xs.text("no value");
		}else{
			writeText(xs, ((String) m.get("wpDesc")).trim());
		}
		xs.endTag(null, "description");
		
		// Placemarks are written in list order, which from exportTrack is Start, the cut-up
		// waypoints, then End.
		for (int i = 0; i < pls.size(); i++) {
			Map p = (Map) pls.get(i);
			
			xs.startTag(null, "Placemark");
			
			xs.startTag(null, "name");
			if(StringUtils.isEmpty((String) p.get("name"))){
				xs.text("no value");
			}else{
				writeText(xs, ((String) p.get("name")).trim());
			}
			xs.endTag(null, "name");
			
			xs.startTag(null, "description");
			if(StringUtils.isEmpty((String) p.get("desc"))){
				xs.text("no value");
			}else{
				writeText(xs, ((String) p.get("desc")).trim());
			}
			xs.endTag(null, "description");
			
			xs.startTag(null, "Point");
			
			xs.startTag(null, "guid");
			xs.text((String) p.get("guid"));
			xs.endTag(null, "guid");
			
			xs.startTag(null, "style");
			xs.text((String) p.get("style"));
			xs.endTag(null, "style");
			
			xs.startTag(null, "type");
			xs.text((String) p.get("type"));
			xs.endTag(null, "type");
			
			xs.startTag(null, "region");
			if(StringUtils.isEmpty((String) p.get("region"))){
				xs.text("no value");
			}else{
				writeText(xs, ((String) p.get("region")).trim());
			}
			xs.endTag(null, "region");
			
			xs.startTag(null, "longitude");
			xs.text((String) p.get("longitude"));
			xs.endTag(null, "longitude");
			
			xs.startTag(null, "latitude");
			xs.text((String) p.get("latitude"));			
			xs.endTag(null, "latitude");
			
			xs.startTag(null, "altitude");
			xs.text((String) p.get("altitude"));
			xs.endTag(null, "altitude");
			
			xs.startTag(null, "horizontalAccuracy");
			xs.text((String) p.get("horizontalAccuracy"));
			xs.endTag(null, "horizontalAccuracy");
			
			xs.startTag(null, "verticalAccuracy");
			xs.text((String) p.get("verticalAccuracy"));
			xs.endTag(null, "verticalAccuracy");
			
			xs.startTag(null, "course");
			xs.text((String) p.get("course"));
			xs.endTag(null, "course");
			
			xs.startTag(null, "speed");
			xs.text((String) p.get("speed"));
			xs.endTag(null, "speed");
			
			xs.startTag(null, "timestamp");
			xs.text((String) p.get("timestamp"));
			xs.endTag(null, "timestamp");
			
			// Photos are skipped when empty or "0". Any exception in this block is swallowed, and
			// writing goes on with the closing Point tag.
			if(!StringUtils.isEmpty((String) p.get("photo")) && !"0".equals(p.get("photo"))){
				try {
					String[] photos = ((String) p.get("photo")).split(",");
					
					for (int i2 = 0; i2 < photos.length; i2++) {
						xs.startTag(null, "photo");
						xs.text(photos[i2]);
						xs.endTag(null, "photo");
					}
				} catch (Exception e) {
				}
				
			}
			xs.endTag(null, "Point");
			
			xs.endTag(null, "Placemark");
		}
		
		xs.endTag(null, "Folder");// <Folder end
		
		xs.startTag(null, "Folder");
		
		xs.startTag(null, "name");
		if(StringUtils.isEmpty((String) m.get("trackName"))){
			xs.text("no value");
		}else{
			writeText(xs, ((String) m.get("trackName")).trim());
		}
		xs.endTag(null, "name");
		
		xs.startTag(null, "description");
		if(StringUtils.isEmpty((String) m.get("trackDesc"))){
			xs.text("no value");
		}else{
			writeText(xs, ((String) m.get("trackDesc")).trim());
		}
		xs.endTag(null, "description");
		
		xs.startTag(null, "Placemark");
		
		xs.startTag(null, "name");
		if(StringUtils.isEmpty((String) tp.get("name"))){
			xs.text("no value");
		}else{
			writeText(xs, ((String) tp.get("name")).trim());
		}
		xs.endTag(null, "name");
		
		xs.startTag(null, "description");
		if(StringUtils.isEmpty((String) tp.get("desc"))){
			xs.text("no value");
		}else{
			writeText(xs, ((String) tp.get("desc")).trim());
		}
		xs.endTag(null, "description");
		
		xs.startTag(null, "MultiGeometry");
		
		xs.startTag(null, "guid");
		xs.text((String) tp.get("guid"));
		xs.endTag(null, "guid");
		
		xs.startTag(null, "type");
		xs.text((String) tp.get("type"));
		xs.endTag(null, "type");
		
		xs.startTag(null, "region");
		if(StringUtils.isEmpty((String) tp.get("region"))){
			xs.text("no value");
		}else{
			writeText(xs, ((String) tp.get("region")).trim());
		}
		xs.endTag(null, "region");
		
		xs.startTag(null, "startPoint");
		xs.text((String) tp.get("startPoint"));
		xs.endTag(null, "startPoint");
		
		xs.startTag(null, "endPoint");
		xs.text((String) tp.get("endPoint"));
		xs.endTag(null, "endPoint");
		
		xs.startTag(null, "startTime");
		xs.text((String) tp.get("startTime"));
		xs.endTag(null, "startTime");
		
		xs.startTag(null, "endTime");
		xs.text((String) tp.get("endTime"));
		xs.endTag(null, "endTime");
		
		xs.startTag(null, "distance");
		xs.text((String) tp.get("distance"));
		xs.endTag(null, "distance");
		
		xs.startTag(null, "recordTime");
		xs.text((String) tp.get("recordTime"));
		xs.endTag(null, "recordTime");
		
		xs.startTag(null, "display");
		xs.startTag(null, "strokeColor");
		xs.text((String) tp.get("strokeColor"));
		xs.endTag(null, "strokeColor");
		
		xs.startTag(null, "lineWidth");
		xs.text((String) tp.get("lineWidth"));
		xs.endTag(null, "lineWidth");
		xs.endTag(null, "display");
		
		// Each "P"-delimited chunk becomes its own LineString. "P1,2\nP3,4" splits into "",
		// "1,2\n" and "3,4"; the empty first part is skipped, leaving two LineStrings whose text
		// keeps its newlines.
		String[] rows2 =  ((String)tp.get("locations")).split("P");
		for (int i = 0; i < rows2.length; i++) {
			if(!rows2[i].equals(null) && rows2[i]!=null && !rows2[i].equals("") && rows2[i]!=""){
				xs.startTag(null, "LineString");
				xs.startTag(null, "locations");
				xs.text(rows2[i]);
				xs.endTag(null, "locations");
				xs.endTag(null, "LineString");
			}
		}
		xs.endTag(null, "MultiGeometry");
		
		xs.endTag(null, "Placemark");
		
		xs.endTag(null, "Folder");
		
		xs.endTag(null, "Document");
	
}

	/**
	 * Removes the track row stored for path through TrackDao; this method itself touches no file.
	 */
	public static void deleteRecord(Activity context, String path) {
		TrackDao dao = TrackDao.getInstance(context);
		dao.deleteByPath(path);
	}

	/**
	 * Builds the same ChgRecord that exportTrack builds inline, except that type, multiFile and
	 * syncState fill lastModified, booleanPhoto and status.
	 */
	public static void saveTrackRecord(Activity context, String fileName,
			String filePath, String type, String name, String description, String distance,
			String recordTime, String startTime, String multiFile, String syncState, String guId) {
		TrackDao dao = TrackDao.getInstance(context);
		ChgRecord record =  new ChgRecord();
		record.setFileName(fileName);
		record.setFilePath(filePath);
		record.setLastModified(type);
		record.setTrackName(name);
		record.setDescription(description);
		record.setDistance(distance);
		record.setRecordTime(recordTime);
		record.setStartTime(startTime);
		record.setBooleanPhoto(multiFile);
		record.setStatus(syncState);
		record.setMessage(guId);
		dao.insertTrack(record);
	}
	
	/**
	 * Writes the trimmed string in one call. If the serializer rejects it, the string is written
	 * one character at a time, and any character that still fails is replaced by an empty write.
	 * With "A?B" and only "?" rejected, the fallback writes "AB". Errors from the empty writes are
	 * printed.
	 */
	private static void writeText(XmlSerializer xs, String str) {
		try {
			xs.text(str.trim());
		} catch (Exception e) {
			char[] chars = str.trim().toCharArray();
			for (int i = 0; i < chars.length; i++) {
				try {
					xs.text(String.valueOf(chars[i]));
				} catch (Exception e2) {
					try {
						xs.text("");
					} catch (IllegalArgumentException e3) {
						e3.printStackTrace();
					} catch (IllegalStateException e3) {
						e3.printStackTrace();
					} catch (IOException e3) {
						e3.printStackTrace();
					}
				}
			}
			
		}
	}

	/**
	 * Maps type to lastModified, region to status and guId to message. exportDocument passes the
	 * old row's lastModified and status, or "0", in these slots.
	 */
	public static void saveDocumentRecord(Activity context, String fileName,
			String filePath, String type, String name, String description,
			String timestamp, String longitude, String latitude, String altitude,
			String region, String guId) {
		WaypointDao dao = WaypointDao.getInstance(context);
		GpxRecord record =  new GpxRecord();
		record.setFileName(fileName);
		record.setPath(filePath);
		record.setLastModified(type);
		record.setWayPointName(name);
		record.setDescription(description);
		record.setTimestamp(timestamp);
		record.setLongitude(longitude);
		record.setLatitude(latitude);
		record.setAltitude(altitude);
		record.setStatus(region);
		record.setMessage(guId);
		dao.insertWaypoint(record);
	}

}
