/*
 * Exports a stored waypoint or track document, read through WaypointFileManager, to CHG/CHZ,
 * KML/KMZ or GPX files in an output directory, and imports CHG files into the app's waypoint or
 * track storage, recording each import through ChgExporter. The public retry methods call a
 * private builder that returns a map holding a "returnInt" status string and a "path"; status -9
 * means the target name already exists in the output directory, so the loop tries again with "_1",
 * "_2" and so on appended to the name. A source named "doc.chg" is treated as a package directory
 * whose sibling files travel with it, while any other name is a single file. KMZ export copies the
 * package into an external-storage cache directory, writes doc.kml there, deletes the copied
 * doc.chg and zips that directory, so buildKmzPackage and both KML writers must derive the same
 * cache path from the same source path. All XML text is assembled by string concatenation and
 * written with ChgExporter2.writeTextFile.
 */
package com.kh.headgps.android.export;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.Placemark;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.geocode.KmlParser;
import com.kh.headgps.android.waypoint.WaypointFileManager;
import com.kh.headgps.android.waypoint.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds no fields; every method is static and works only on its arguments, the StoragePaths
 * locations and files on disk.
 */
public final class WayPointExporter {

	// 導出文件類型chg
	public static String exportChgWithRetry(Context context, String sourcePath, String exportFileName, String mOutputDir) {
		// i counts attempts: 0 uses the plain name, and any later attempt appends "_" plus i, so
		// if trip.chz already exists the second attempt targets trip_1.chz, then trip_2.chz.
		int i = 0;
		do {
			String returnFilePath = null;
			Map<String, String> resultMap = new HashMap<String, String>();

			// Only the file name passed to buildChgPackage changes between attempts; the source
			// path and output directory stay the same.
			if (i == 0)
				resultMap = buildChgPackage(context, sourcePath, exportFileName, mOutputDir);
			else {
				// 處理目錄已有文件
				resultMap = buildChgPackage(context, sourcePath, exportFileName + "_" + i, mOutputDir);
			}
			/**
			 * 1. 导出成功 -8. 导出失败 -9. 该目录下有相同名称文件
			 */
			if (Integer.valueOf(resultMap.get("returnInt")) == 1) {
				// For the CHG builder success is status 1, unlike the KML and GPX builders, which
				// report success as 0.
				returnFilePath = resultMap.get("path");
				return returnFilePath;
			} else if (Integer.valueOf(resultMap.get("returnInt")) == -9) {
				// A name collision bumps the suffix and loops; there is no attempt limit, so the
				// loop keeps going for as long as the builder reports -9.
				i++;
				continue;
			} else {
				// Any other status, such as -8 when zipping fails, gives the caller null instead
				// of a path.
				returnFilePath = null;
				return returnFilePath;
			}
		} while (true);
	}

	// 導出kml或kmz，檔名重複時加序號重試
	public static String exportKmlWithRetry(Context context, String sourcePath, String exportFileName, boolean isTrack,
			String mOutputDir) {
		// Same suffix scheme as the CHG export, so an existing walk.kmz leads to walk_1.kmz;
		// isTrack is passed through unchanged to pick the track or waypoint KML writer.
		int i = 0;
		do {
			String returnFilePath = null;
			Map<String, String> resultMap = new HashMap<String, String>();

			if (i == 0)
				resultMap = buildKmzPackage(context, sourcePath, exportFileName, isTrack, mOutputDir);
			else {
				// 處理目錄已有文件
				resultMap = buildKmzPackage(context, sourcePath, exportFileName + "_" + i, isTrack, mOutputDir);
			}
			/**
			 * 0. 导出成功 -9. 该目录下有相同名称文件
			 */
			if (Integer.valueOf(resultMap.get("returnInt")) == 0) {
				// Status 0 is success here, and the map's path names the written .kml or .kmz
				// file.
				returnFilePath = resultMap.get("path");
				return returnFilePath;
			} else if (Integer.valueOf(resultMap.get("returnInt")) == -9) {
				// buildKmzPackage reports a collision by leaving its initial -9 untouched, which
				// sends this loop round again with the next suffix.
				i++;
				continue;
			} else {
				// Status -8, which covers both a failed KML write and a failed zip, ends the
				// export with null.
				returnFilePath = null;
				return returnFilePath;
			}
		} while (true);
	}

	/***
	 * 解析xml字符串並寫出文件，返回輸出文件路徑
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public static String parseXmlField(String xmlString, String filesDirPath) throws IOException, ParserConfigurationException, SAXException {
		/** XML工厂生成一个新的{@link SAXParser}的实例 */
		SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
		/** 得到XMLReader */
		XMLReader xmlReader = saxParser.getXMLReader();
		// 不解析外部實體
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Both external general and external parameter entities are switched off before parsing,
		// so the reader does not fetch or expand external entities declared in the string.
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		/** 新建ContentHandler，XML处理类，填充数据 */
		KmlParser kmlParser = new KmlParser();

		// KmlParser receives the SAX events; parse runs to completion before returning, so the
		// handler already holds all parsed content when the next steps run.
		xmlReader.setContentHandler(kmlParser);
		// The XML comes from the given string through a StringReader, not from a file or URL.
		InputSource in = new InputSource(new StringReader(xmlString));
		xmlReader.parse(in);
		/** 设置文件路径 */
		kmlParser.setSourcePath(filesDirPath);
		/** 写出文件 */
		kmlParser.writeOutput();

		// Order here is parse, then set the directory, then write; the returned path is read from
		// the parser only after writeOutput, so it names whatever file KmlParser chose to write.
		String xmlPath = kmlParser.getOutputFilePath();

		return xmlPath;
	}

	/**
	 * 文件中沒有行跡placemark時返回true
	 * 
	 * @param sourcePath
	 * @return
	 */
	public static boolean hasNoPhotos(Context context, File sourcePath) {
		// flag stays false through the scan, so the early return yields false as soon as any entry
		// in any folder carries a non-null Placemark, while reaching the end yields true.
		boolean flag = false;
		WaypointFileManager waypointFileManager = new WaypointFileManager(context);
		Document document = null;
		try {
			// A read or parse failure is printed and leaves document null, which skips the scan
			// and makes the method return true.
			document = WaypointFileManager.parseDocument(WaypointFileManager.readFile(sourcePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (document != null) {
			if (document.getItems() != null || document.getItems().size() > 0) {
				// The scan visits every folder and then each WayPointPlacemark inside it, in list
				// order.
				for (int i = 0; i < document.getItems().size(); i++) {

					if (document.getItems().get(i).getPlacemarks() != null || document.getItems().get(i).getPlacemarks().size() > 0) {
						for (int j = 0; j < document.getItems().get(i).getPlacemarks().size(); j++) {

							// A non-null getPlacemark() on an entry is what ends the scan; entries
							// that only carry a WayPoint do not.
							if (document.getItems().get(i).getPlacemarks().get(j).getPlacemark() != null) {
								return flag;
							}
						}
					}
				}

			}
		}
		flag = true;
		return flag;
	}

	/***
	 * 導出gpx，檔名重複時加序號重試
	 */
	public static String buildChgPackageWithTrack(Context context, String sourcePath, String exportFileName, boolean isTrack,
			String mOutputDir) {
		// isTrack picks buildTrackGpx, which writes every waypoint plus track segments, or
		// buildGpxPackage, which writes one wpt taken from the first placemark; the suffix retry
		// scheme matches the other exports.
		int i = 0;
		do {
			// 生成Gpx
			String returnFilePath = null;
			Map<String, String> resultMap = new HashMap<String, String>();
			// The status is parsed once per attempt right after the builder call, so both the
			// isTrack and plain branches feed the same checks below.
			Integer returnInt = null;
			if (i == 0) {
				if (isTrack) {
					resultMap = buildTrackGpx(context, sourcePath, exportFileName, mOutputDir);
					returnInt = Integer.valueOf(resultMap.get("returnInt"));
				} else {
					resultMap = buildGpxPackage(context, sourcePath, exportFileName, mOutputDir);
					returnInt = Integer.valueOf(resultMap.get("returnInt"));
				}
			} else {
				// 處理目錄已有文件
				if (isTrack) {
					resultMap = buildTrackGpx(context, sourcePath, exportFileName + "_" + i, mOutputDir);
					returnInt = Integer.valueOf(resultMap.get("returnInt"));
				} else {
					resultMap = buildGpxPackage(context, sourcePath, exportFileName + "_" + i, mOutputDir);
					returnInt = Integer.valueOf(resultMap.get("returnInt"));
				}
			}
			/**
			 * 0. 导出成功 -9. 该目录下有相同名称文件
			 */
			if (returnInt == 0) {
				// Status 0, as produced by the file write, means the GPX file was written at the
				// returned path.
				returnFilePath = resultMap.get("path");
				return returnFilePath;
			} else if (returnInt == -9) {
				// A collision found by the builder's fileExists check bumps the suffix and
				// rebuilds the GPX text from the source on the next pass.
				i++;
				continue;
			} else {
				// Any other status from writeTextFile ends the export with null.
				returnFilePath = null;
				return returnFilePath;
			}
		} while (true);
	}

	/**
	 * 生成chg
	 */
	private static Map<String, String> buildChgPackage(Context context, String sourcePath, String exportFileName, String mOutputDir) {
		// Every branch below assigns a fresh map with both "returnInt" and "path", so the caller's
		// Integer.valueOf always finds a status.
		Map<String, String> result = null;
		File file = new File(sourcePath);
		// 來源是chg
		if (file.getName().equals("doc.chg")) {
			// For a doc.chg package the whole parent directory, with the package's resource files,
			// is zipped into one .chz archive.
			String sourceDir = file.getParent();
			String fileName = exportFileName + ".chz";
			// 路徑下檔案是否已存在
			if (fileExists(mOutputDir, fileName)) {
				// -9 tells exportChgWithRetry to retry with the next numbered name.
				result = new HashMap<String, String>();
				result.put("returnInt", "-9");
				result.put("path", null);
			} else {
				// mOutputDir is joined to the file name with no separator added, so callers pass a
				// directory path that already ends in one, e.g. "/sdcard/out/" + "trip.chz".
				String chzPath = mOutputDir + fileName;
				try {
					ZipUtils.zipDirectory(sourceDir, chzPath);
					result = new HashMap<String, String>();
					result.put("returnInt", "1");
					result.put("path", chzPath);
				} catch (Exception e) {
					e.printStackTrace();
					// 导出失败
					result = new HashMap<String, String>();
					// -8 marks a zip failure; the exception is only printed.
					result.put("returnInt", "-8");
					result.put("path", null);
				}
			}
			// 來源是單個.chg文件
		} else {
			WaypointFileManager waypointFileManager = new WaypointFileManager(context);
			// A single .chg file keeps its format and is copied under the export name.
			String desFileName = exportFileName + ".chg";
			// 路徑下檔案是否已存在
			if (fileExists(mOutputDir, desFileName)) {
				result = new HashMap<String, String>();
				result.put("returnInt", "-9");
				result.put("path", null);
			} else {
				// 生成的chg直接copy到输出目录
				String chgLocationDir = mOutputDir + desFileName;
				// Status 1 is set once copyFile returns; this branch has no separate failure
				// status.
				WaypointFileManager.copyFile(sourcePath, chgLocationDir);
				result = new HashMap<String, String>();
				result.put("returnInt", "1");
				result.put("path", chgLocationDir);
			}
		}
		return result;
	}

	/**
	 * 将路标的chg文件导入进来，并保存在本地列表
	 * doc.chg 为目录包，其他为单个 .chg 文件
	 */
	public static boolean importWayPoints(Context context, File waypointFile) {
		// Returns true only when the copy, the parse and the record save all finish without an
		// exception.
		boolean result = false;
		WaypointFileManager waypointFileManager = new WaypointFileManager(context);
		String fileName;
		String filePath;
		SimpleDateFormat dateDirFormat;
		Date date;
		try {
			String simpleName = null;
			// chg type
			if (waypointFile.getName().equals("doc.chg")) {

				// The pattern yields a 17-digit millisecond timestamp, so each import gets its own
				// directory name such as "WayPoint" followed by that stamp.
				dateDirFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				// Formatting in UTC keeps the generated names independent of the device time zone.
				dateDirFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
				// One Date is formatted for both the copy target and filePath, so both name the
				// same directory; taking the time twice could produce two different millisecond
				// stamps.
				date = new Date(System.currentTimeMillis());
				// 复制该目录下关联资源到路标目录
				waypointFileManager.copyDirectory(waypointFile.getParentFile().getAbsolutePath(), StoragePaths.wayPointLocationDir
						.getAbsolutePath() + File.separator + "WayPoint" + dateDirFormat.format(date) + File.separator);
				// For a package the recorded name stays "doc.chg", while the path points into the
				// new timestamped directory that now holds the copied resources.
				fileName = waypointFile.getName();
				filePath = StoragePaths.wayPointLocationDir.getAbsolutePath() + File.separator + "WayPoint" + dateDirFormat.format(date)
						+ File.separator + waypointFile.getName();
				// 单个 .chg 文件
			} else {

				dateDirFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				dateDirFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
				date = new Date(System.currentTimeMillis());
				// 在路标目录下生成该chg文件
				simpleName = "WayPoint" + dateDirFormat.format(date);
				// A single file is copied and renamed to WayPoint plus the timestamp with a .chg
				// extension, and that new name is what gets recorded.
				WaypointFileManager.copyFile(waypointFile.getAbsolutePath(), StoragePaths.wayPointLocationDir.getAbsolutePath()
						+ File.separator + simpleName + ".chg");
				fileName = simpleName + ".chg";
				filePath = StoragePaths.wayPointLocationDir.getAbsolutePath() + File.separator + simpleName + ".chg";
			}
			// The document is parsed from the original file, not from the copy just made.
			Document document = WaypointFileManager.parseDocument(WaypointFileManager.readFile(waypointFile));
			// 记录Description: the waypoint's own name and description, as its creation stores them
			String description = document.getItems().get(0).getPlacemarks().get(0).getName();

			// Only the first placemark of the first folder is read; an empty folder list, an empty
			// placemark list or a missing WayPoint throws into the catch, and the copy made above
			// stays in place.
			String description1 = document.getItems().get(0).getPlacemarks().get(0).getDescription();
			String wpName = document.getItems().get(0).getPlacemarks().get(0).getWayPoint().getName();
			String wpWebside = document.getItems().get(0).getPlacemarks().get(0).getWayPoint().getWebsite();
			String wpCity = document.getItems().get(0).getPlacemarks().get(0).getWayPoint().getCity();
			String wpRegion = document.getItems().get(0).getPlacemarks().get(0).getWayPoint().getRegion();
			String wpCountry = document.getItems().get(0).getPlacemarks().get(0).getWayPoint().getCountry();

			// The context is cast to Activity, so a non-Activity context throws and the import
			// returns false; the two "0" arguments are fixed constants passed with every record.
			ChgExporter.saveDocumentRecord((Activity)context, fileName, filePath, "0", description, description1, wpWebside, wpCity, wpRegion, wpCountry, "0", wpName);
			result = true;
		} catch (Exception e) {
			// Any failure in the copy, the parse or the save is printed and reported as false.
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/***
	 * 檢查檔案是否存在
	 * @param path
	 * @param fileName
	 * @return
	 */
	private static boolean fileExists(String path, String fileName) {
		// Precondition: path names an existing readable directory, since the result of listFiles
		// is iterated without a null check.
		boolean flag = false;
		File file = new File(path);
		File[] listFiles = file.listFiles();
		for (int i = 0; i < listFiles.length; i++) {
			// Only regular files count, and the name must match exactly, so a subdirectory with
			// the same name does not block the export.
			if (listFiles[i].isFile() && listFiles[i].getName().equals(fileName)) {
				return true;
			}
		}
		return flag;
	}

	/**
	 * 生成gpx
	 */
	private static Map<String, String> buildGpxPackage(Context context, String sourcePath, String exportFileName, String mOutputDir) {
		// returnInt defaults to 0 and is overwritten by either the collision status or the write
		// result.
		Map<String, String> result = new HashMap<String, String>();
		int returnInt = 0;
		String returnPath = null;
		File file = new File(sourcePath);
		WaypointFileManager waypointFileManager = new WaypointFileManager(context);

		// The source is read and parsed before the collision check, so each retry attempt parses
		// it again.
		Document document = WaypointFileManager.parseDocument(WaypointFileManager.readFile(file));
		String description = document.getDescription();
		String author = document.getAuthor();
		// Only the WayPoint of the first placemark in the first folder is exported.
		WayPoint waypoint = document.getItems().get(0).getPlacemarks().get(0).getWayPoint();
		StringBuffer kmlText = new StringBuffer();
		kmlText.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		kmlText.append("<gpx version=\"1.1\">\r\n");
		// create document info
		kmlText.append("	<metadata>\r\n");
		// The document's description fills the GPX name and its author fills desc, both
		// concatenated as-is into the markup.
		kmlText.append("		<name>" + description + "</name>\r\n");
		kmlText.append("		<desc>" + author + "</desc>\r\n");
		kmlText.append("	</metadata>\r\n");
		// create document items
		kmlText.append("	<wpt lat=\"" + waypoint.getRegion() + "\" lon=\"" + waypoint.getCity() + "\">\r\n");
		kmlText.append("		<ele>" + waypoint.getCountry() + "</ele>\r\n");
		kmlText.append("		<name>" + description + "</name>\r\n");
		kmlText.append("		<desc>" + author + "</desc>\r\n");
		kmlText.append("		<time>" + waypoint.getWebsite() + "</time>\r\n");
		kmlText.append("	</wpt>\r\n");

		kmlText.append("</gpx>\r\n");
		String fileName = exportFileName + ".gpx";

		// 路徑下檔案是否已存在
		if (fileExists(mOutputDir, fileName)) {
			// -9 leaves the path null and lets buildChgPackageWithTrack retry with the next
			// suffix.
			returnInt = -9;
		} else {
			// 來源是chg
			if (file.getName().equals("doc.chg")) {
				// Both branches write the same text to mOutputDir; the status is whatever
				// writeTextFile returns, and only 0 counts as success upstream.
				returnInt = ChgExporter2.writeTextFile(fileName, mOutputDir, kmlText.toString());
				// The path is set even if the write failed; callers discard it whenever the status
				// is not 0.
				returnPath = mOutputDir + fileName;
				// 來源是單個.chg文件
			} else {
				returnInt = ChgExporter2.writeTextFile(fileName, mOutputDir, kmlText.toString());
				returnPath = mOutputDir + fileName;
			}

		}

		result.put("returnInt", String.valueOf(returnInt));
		result.put("path", returnPath);
		return result;

	}

	/**
	 * 生成kmz
	 */
	private static Map<String, String> buildKmzPackage(Context context, String sourcePath, String exportFileName, boolean isTrack,
			String mOutputDir) {
		// Starts at -9 because only the collision branches leave it untouched; every other branch
		// overwrites it.
		int returnInt = -9;
		String returnFilePath = null;

		Map<String, String> result = new HashMap<String, String>();
		File file = new File(sourcePath);
		// 來源是chg
		if (file.getName().equals("doc.chg")) {
			// A package exports as .kmz, while a single file exports as plain .kml below.
			String fileName = exportFileName + ".kmz";
			// 路徑下檔案是否已存在
			if (fileExists(mOutputDir, fileName)) {
				returnFilePath = null;
			} else {
				String cacheFilesDirPath = null;
				// Cache directory is external storage/HeadGps/Cache/ plus the name of the source's
				// parent folder, e.g. a package in WayPoint123 maps to
				// .../HeadGps/Cache/WayPoint123; both KML writers rebuild this same path from
				// sourcePath, so doc.kml lands beside the copied resources.
				cacheFilesDirPath = Environment.getExternalStorageDirectory() + File.separator + "HeadGps" + File.separator + "Cache"
						+ File.separator + file.getParentFile().getName();
				WaypointFileManager waypointFileManager = new WaypointFileManager(context);
				// 复制该目录下关联资源到 cacheFilesDirPath目录

				try {
					// A copy failure is only printed; the KML is still written and zipped with
					// whatever the cache directory contains.
					waypointFileManager.copyDirectory(file.getParent(), cacheFilesDirPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isTrack) {
					// The name "doc" and the fourth argument true make the writer put doc.kml into
					// the cache directory, with balloon and photo markup added.
					returnInt = writeTrackKml(context, sourcePath, "doc", true, mOutputDir);
				} else {
					returnInt = writeWayPointKml(context, sourcePath, "doc", true, mOutputDir);
				}
				if (returnInt == 0) {
					// 打包前删除缓存目录中的doc.chg
					File kmzTempDocFile = new File(cacheFilesDirPath + File.separator + "doc.chg");
					if (kmzTempDocFile.exists()) {
						kmzTempDocFile.delete();
					}
					try {
						returnFilePath = mOutputDir + exportFileName + ".kmz";
						// The cache directory is zipped to mOutputDir plus the export name with a
						// .kmz extension.
						ZipUtils.zipDirectory(cacheFilesDirPath, returnFilePath);
					} catch (Exception e) {
						e.printStackTrace();
						// A zip failure turns the status into -8 and clears the path.
						returnInt = -8;
						returnFilePath = null;
					}
				} else {
					// Any non-zero result from the KML writer becomes -8, which ends the retry
					// loop.
					returnInt = -8;
					returnFilePath = null;
				}
			}
			// 來源是單個.chg文件
		} else {

			// A single file is written as plain .kml straight into mOutputDir, without cache
			// copying or photo markup.
			String fileName = exportFileName + ".kml";
			// 路徑下檔案是否已存在
			if (fileExists(mOutputDir, fileName)) {
				returnFilePath = null;
			} else {
				if (isTrack) {
					returnInt = writeTrackKml(context, sourcePath, exportFileName, false, mOutputDir);
				} else {
					returnInt = writeWayPointKml(context, sourcePath, exportFileName, false, mOutputDir);
				}
				returnFilePath = mOutputDir + exportFileName + ".kml";
				// A non-zero writer status is mapped to -8, so only a successful write keeps the
				// path.
				if (returnInt != 0) {
					returnInt = -8;
					returnFilePath = null;
				}
			}
		}
		result.put("returnInt", String.valueOf(returnInt));
		result.put("path", returnFilePath);
		return result;
	}

	/**
	 * 將行跡的chg文件導入進來，並保存在本地行跡列表
	 * doc.chg 為目錄包，其他為單個 .chg 文件
	 */
	public static boolean importTrack(Context context, File trackFile) {
		// Follows the same copy-then-record steps as importWayPoints, but uses the track directory
		// and gathers track figures from every folder.
		boolean result = false;
		WaypointFileManager waypointFileManager = new WaypointFileManager(context);
		String fileName;
		String filePath;
		SimpleDateFormat dateDirFormat;
		Date date;
		try {
			String simpleName = null;
			// chg type
			if (trackFile.getName().equals("doc.chg")) {

				dateDirFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				dateDirFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
				// One Date serves the copy target and the recorded path, so both name the same
				// Track directory.
				date = new Date(System.currentTimeMillis());
				// 复制该目录下关联资源到行跡目录
				waypointFileManager.copyDirectory(trackFile.getParentFile().getAbsolutePath(), StoragePaths.trackLocationDir
						.getAbsolutePath() + File.separator + "Track" + dateDirFormat.format(date) + File.separator);
				fileName = trackFile.getName();
				filePath = StoragePaths.trackLocationDir.getAbsolutePath() + File.separator + "Track" + dateDirFormat.format(date)
						+ File.separator + trackFile.getName();
				// 单个 .chg 文件
			} else {

				dateDirFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				dateDirFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
				date = new Date(System.currentTimeMillis());
				// 在行跡目录下生成该chg文件
				simpleName = "Track" + dateDirFormat.format(date);
				// The single file is copied and renamed to Track plus the UTC millisecond
				// timestamp with a .chg extension.
				WaypointFileManager.copyFile(trackFile.getAbsolutePath(), StoragePaths.trackLocationDir.getAbsolutePath()
						+ File.separator + simpleName + ".chg");
				fileName = simpleName + ".chg";
				filePath = StoragePaths.trackLocationDir.getAbsolutePath() + File.separator + simpleName + ".chg";
			}
			// Figures are read from the original file, not from the copy.
			Document document = WaypointFileManager.parseDocument(WaypointFileManager.readFile(trackFile));

			String distance = null;
			String speed = null;
			String duration = null;

			List<WayPointFolder> items = document.getItems();
			String wpName = null;

			// The record's two description fields come from the document's description and author.
			String description = document.getDescription();
			String description1 = document.getAuthor();

			for (int i = 0; i < items.size(); i++) {
				WayPointFolder waypointFolder = items.get(i);
				List<WayPointPlacemark> wayPointPlacemarks = waypointFolder.getPlacemarks();
				for (int j = 0; j < wayPointPlacemarks.size(); j++) {
					WayPoint wayPoint = wayPointPlacemarks.get(j).getWayPoint();
					Placemark placemark = wayPointPlacemarks.get(j).getPlacemark();
					// j == 0 applies within each folder, so wpName ends as the WayPoint name of
					// the first entry of the last folder whose first entry has a WayPoint.
					if (wayPoint != null && j == 0) {// 记录首点的waypoint_name
						wpName = wayPoint.getName();
					}
					// Each non-null Placemark overwrites the three figures, so the last one
					// visited wins; distance is read from getDuration, speed from getSpeed and
					// duration from getElevation.
					if (placemark != null) {

						/** 记录Distance */
						distance = placemark.getDuration();
						/** 记录Speed */
						speed = placemark.getSpeed();
						/** 记录Duration */
						duration = placemark.getElevation();
					}
				}
			}
			// The context is cast to Activity; "false" and "0" are fixed arguments passed with
			// every track record.
			ChgExporter.saveTrackRecord((Activity)context, fileName, filePath, "0", description, description1, distance, duration,
					speed, "false", "0", wpName);
			result = true;
		} catch (Exception e) {
			// Failures here are not printed, unlike in importWayPoints; the caller only sees
			// false.
			result = false;
		}
		return result;
	}

	/**
	 * 生成kml,只有一个目录，目录下只有一个placemark
	 */
	private static int writeWayPointKml(Context context, String sourcePath, String exportFileName, boolean isTrack, String mOutputDir) {
		// Returns the status from writeTextFile, which callers treat as success only when it is 0.
		int result = 0;
		File file = new File(sourcePath);
		WaypointFileManager waypointFileManager = new WaypointFileManager(context);

		Document document = WaypointFileManager.parseDocument(WaypointFileManager.readFile(file));
		// Only the WayPoint of the first placemark in the first folder is exported, matching the
		// single-placemark layout this writer emits.
		WayPoint waypoint = document.getItems().get(0).getPlacemarks().get(0).getWayPoint();
		StringBuffer kmlText = new StringBuffer();
		kmlText.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		kmlText.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n");
		kmlText.append("	<Document>\r\n");
		kmlText.append("		<name>" + document.getDescription() + "</name>\r\n");
		kmlText.append("		<description>" + document.getAuthor() + "</description>\r\n");
		// kmz文件，
		if (isTrack) {
			// isTrack true means KMZ output: a balloon style shows the name, the description and
			// the Photo field.
			kmlText.append("			<Style id=\"WayPointStyle\">\r\n");
			kmlText.append("				<BalloonStyle>\r\n");
			kmlText.append("					<text><![CDATA[\r\n");
			kmlText.append("						<h2>$[name]</h2>\r\n");
			kmlText.append("						$[description]<br/>\r\n");
			kmlText.append("						<br/>$[WayPointExtendedData/Photo]<br/>\r\n");
			kmlText.append("					]]></text>\r\n");
			kmlText.append("				</BalloonStyle>\r\n");
			kmlText.append("			</Style>\r\n");
		}
		if (isTrack) {
			// The schema declares the Photo field that the ExtendedData below fills in.
			kmlText.append("			<Schema name=\"WayPointExtendedData\" id=\"WayPointExtendedDataId\">\r\n");
			kmlText.append("				<SimpleField type=\"string\" name=\"Photo\">\r\n");
			kmlText.append("					<displayName><![CDATA[<b>Photo</b>]]></displayName>\r\n");
			kmlText.append("				</SimpleField>\r\n");
			kmlText.append("			</Schema>\r\n");
		}
		// create document items
		kmlText.append("		<Folder>\r\n");
		// The folder and its one placemark both reuse the document description and author as name
		// and description.
		kmlText.append("			<name>" + document.getDescription() + "</name>\r\n");
		kmlText.append("			<description>" + document.getAuthor() + "</description>\r\n");
		kmlText.append("			<Placemark>\r\n");
		kmlText.append("				<name>" + document.getDescription() + "</name>\r\n");
		kmlText.append("				<description>" + document.getAuthor() + "</description>\r\n");
		if (isTrack) {
			kmlText.append("				<styleUrl>#WayPointStyle</styleUrl>\r\n");
		}
		kmlText.append("				<Point>\r\n");
		// KML expects lon,lat,alt, filled from city, region and country, which matches the GPX
		// writers that take lat from region and lon from city.
		kmlText.append("					<coordinates>" + waypoint.getCity() + "," + waypoint.getRegion() + "," + waypoint.getCountry()
				+ "</coordinates>\r\n");
		kmlText.append("				</Point>\r\n");

		if (isTrack) {
			kmlText.append("				<ExtendedData>\r\n");
			// 给路标图片加上url路径
			kmlText.append("					<SchemaData schemaUrl=\"#WayPointExtendedDataId\">\r\n");

			// The Photo field is written only when there are children; null children are skipped,
			// and each other child string becomes an img src inside CDATA, 200px square.
			if (waypoint.getChildren() != null && waypoint.getChildren().size() > 0) {
				kmlText.append("						<SimpleData name=\"Photo\"><![CDATA[");
				for (int i = 0; i < waypoint.getChildren().size(); i++) {
					if (waypoint.getChildren().get(i) != null) {
						kmlText.append("<img src=\"" + waypoint.getChildren().get(i) + "\" width=\"200px\" height=\"200px\" />");
					}
				}
				kmlText.append("]]></SimpleData>\r\n");
			}
			kmlText.append("					</SchemaData>\r\n");
			kmlText.append("				</ExtendedData>\r\n");
		}

		kmlText.append("			</Placemark>\r\n");
		kmlText.append("		</Folder>\r\n");
		kmlText.append("	</Document>\r\n");
		kmlText.append("</kml>\r\n");
		String fileName = exportFileName + ".kml";
		if (isTrack) {
			String cacheFilesDirPath = null;
			// In KMZ mode the file goes into the same cache directory that buildKmzPackage zips,
			// and mOutputDir is not used.
			cacheFilesDirPath = Environment.getExternalStorageDirectory() + File.separator + "HeadGps" + File.separator + "Cache"
					+ File.separator + file.getParentFile().getName();
			result = ChgExporter2.writeTextFile(fileName, cacheFilesDirPath, kmlText.toString());
		} else {
			// In plain KML mode the file goes straight into mOutputDir.
			result = ChgExporter2.writeTextFile(fileName, mOutputDir, kmlText.toString());

		}
		return result;

	}

	/**
	 * 生成gpx
	 */
	private static Map<String, String> buildTrackGpx(Context context, String sourcePath, String exportFileName, String mOutputDir) {
		// Writes every waypoint as a wpt plus one trk whose segments come from the tags of a
		// single Placemark.
		Map<String, String> result = new HashMap<String, String>();
		int returnInt = 0;
		String returnFilePath = null;

		File file = new File(sourcePath);
		WaypointFileManager waypointFileManager = new WaypointFileManager(context);

		Document document = WaypointFileManager.parseDocument(WaypointFileManager.readFile(file));

		List<WayPointFolder> items = document.getItems();
		// Collects every entry that carries a WayPoint, across all folders and in document order.
		List<WayPointPlacemark> wayPointPlacemarks = new ArrayList<WayPointPlacemark>();
		StringBuffer gpxText = new StringBuffer();

		// After the loop this holds getPlacemark() of the very last entry visited, even when that
		// value is null; the metadata time and all track segments read from it, so the document's
		// last entry is expected to carry the track Placemark.
		Placemark placemark = null;
		for (int i = 0; i < items.size(); i++) {
			WayPointFolder waypointFolder = items.get(i);
			List<WayPointPlacemark> folderPlacemarks = waypointFolder.getPlacemarks();
			for (int j = 0; j < folderPlacemarks.size(); j++) {
				WayPoint waypoint = folderPlacemarks.get(j).getWayPoint();
				placemark = folderPlacemarks.get(j).getPlacemark();

				if (waypoint != null) {
					wayPointPlacemarks.add(folderPlacemarks.get(j));
				}
			}
		}
		// create document head
		gpxText.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		gpxText.append("<gpx version=\"1.1\">\r\n");
		// create document info
		gpxText.append("	<metadata>\r\n");
		gpxText.append("		<name>" + document.getDescription() + "</name>\r\n");
		gpxText.append("		<desc>" + document.getAuthor() + "</desc>\r\n");
		// Metadata time is that Placemark's getSpeed value.
		gpxText.append("		<time>" + placemark.getSpeed() + "</time>\r\n");
		gpxText.append("	</metadata>\r\n");
		// create document waypoints
		if (wayPointPlacemarks.size() > 0) {
			for (int i = 0; i < wayPointPlacemarks.size(); i++) {
				// Each wpt uses the same mapping as buildGpxPackage, with lat from region, lon
				// from city, ele from country and time from website, but takes name and
				// description from the entry itself.
				gpxText.append("	<wpt lat=\"" + wayPointPlacemarks.get(i).getWayPoint().getRegion() + "\" lon=\""
						+ wayPointPlacemarks.get(i).getWayPoint().getCity() + "\">\r\n");
				gpxText.append("		<ele>" + wayPointPlacemarks.get(i).getWayPoint().getCountry() + "</ele>\r\n");
				gpxText.append("		<name>" + wayPointPlacemarks.get(i).getName() + "</name>\r\n");
				gpxText.append("		<desc>" + wayPointPlacemarks.get(i).getDescription() + "</desc>\r\n");
				gpxText.append("		<time>" + wayPointPlacemarks.get(i).getWayPoint().getWebsite() + "</time>\r\n");
				gpxText.append("	</wpt>\r\n");
			}
		}

		// create document items
		gpxText.append("	<trk>\r\n");
		gpxText.append("		<name>" + document.getDescription() + "</name>\r\n");
		gpxText.append("		<desc>" + document.getAuthor() + "</desc>\r\n");

		// 统计轨迹总数
		int trackPoints = 0;
		// Counting pass: each tag label is trimmed and split on newlines, and each non-empty line
		// counts, so a label "a\n\nb" adds 2.
		for (int i = 0; i < placemark.getTags().size(); i++) {
			String[] strings = placemark.getTags().get(i).getLabel().trim().split("\\n");
			for (int j = 0; j < strings.length; j++) {
				if (!TextUtils.isEmpty(strings[j]) && !strings[j].equals("")) {
					trackPoints++;
				}
			}

		}
		gpxText.append("		<number>" + trackPoints + "</number>\r\n");

		// Each tag becomes its own trkseg, in tag order.
		for (int i = 0; i < placemark.getTags().size(); i++) {
			gpxText.append("		<trkseg>\r\n");
			String[] strings = placemark.getTags().get(i).getLabel().trim().split("\\n");
			for (int j = 0; j < strings.length; j++) {
				if (!TextUtils.isEmpty(strings[j]) && !strings[j].equals("")) {
					try {
						// Comma fields are read as [0] lon, [1] lat, [2] ele and [7] time; a line
						// with fewer than eight fields, e.g. "121.5,25.0,12", throws an index
						// error that is caught, and the line is skipped.
						String[] latLng = strings[j].trim().split(",");
						if (!TextUtils.isEmpty(latLng[0]) && !TextUtils.isEmpty(latLng[1]) && !TextUtils.isEmpty(latLng[2])) {
							gpxText.append("			<trkpt lat=\"" + latLng[1] + "\" lon=\"" + latLng[0] + "\"><ele>" + latLng[2]
									+ "</ele><time>" + latLng[7] + "</time></trkpt>\r\n");
						}
					} catch (Exception e) {
						continue;
					}

				}

			}
			gpxText.append("		</trkseg>\r\n");
		}
		gpxText.append("	</trk>\r\n");
		gpxText.append("</gpx>\r\n");

		String fileName = exportFileName + ".gpx";

		// 路徑下檔案是否已存在
		if (fileExists(mOutputDir, fileName)) {
			// The collision check runs only after the full text is built, so a collision discards
			// that work and the caller rebuilds it under the next name.
			returnInt = -9;
		} else {
			// 來源是chg
			if (file.getName().equals("doc.chg")) {
				returnInt = ChgExporter2.writeTextFile(fileName, mOutputDir, gpxText.toString());
				returnFilePath = mOutputDir + fileName;
				// 來源是單個.chg文件
			} else {
				returnInt = ChgExporter2.writeTextFile(fileName, mOutputDir, gpxText.toString());
				returnFilePath = mOutputDir + fileName;
			}

		}

		result.put("returnInt", String.valueOf(returnInt));
		result.put("path", returnFilePath);
		return result;

	}

	/**
	 * 生成kml,有路标目录和行跡目录，路标目录下有多个placemark
	 */
	private static int writeTrackKml(Context context, String sourcePath, String exportFileName, boolean isTrack, String mOutputDir) {
		// Writes one folder of waypoint placemarks and a second folder holding one line per tag of
		// the last entry's Placemark; like writeWayPointKml it returns the status from
		// writeTextFile.
		int result = 0;
		File file = new File(sourcePath);
		WaypointFileManager waypointFileManager = new WaypointFileManager(context);

		Document document = WaypointFileManager.parseDocument(WaypointFileManager.readFile(file));
		List<WayPointFolder> items = document.getItems();
		List<WayPointPlacemark> wayPointPlacemarks = new ArrayList<WayPointPlacemark>();
		StringBuffer kmlText = new StringBuffer();
		Placemark placemark = null;
		String metric = null;
		// One pass gathers every WayPoint entry and the stroke color, while placemark ends as the
		// last entry's getPlacemark(), the same rule buildTrackGpx follows.
		for (int i = 0; i < items.size(); i++) {
			WayPointFolder waypointFolder = items.get(i);
			List<WayPointPlacemark> folderPlacemarks = waypointFolder.getPlacemarks();
			for (int j = 0; j < folderPlacemarks.size(); j++) {
				WayPoint waypoint = folderPlacemarks.get(j).getWayPoint();
				placemark = folderPlacemarks.get(j).getPlacemark();
				if (waypoint != null) {
					wayPointPlacemarks.add(folderPlacemarks.get(j));
					folderPlacemarks.get(j).getWayPoint().getChildren().size();
				}
				if (placemark != null) {
					// The line color comes from the Metric of the last non-null Placemark and
					// stays null when there is none.
					metric = placemark.getMetric().getStrokeColor();
				}
			}
		}
		kmlText.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		kmlText.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n");
		kmlText.append("	<Document>\r\n");
		kmlText.append("		<name>" + document.getDescription() + "</name>\r\n");
		kmlText.append("		<description>" + document.getAuthor() + "</description>\r\n");
		// The DisplaySettings line style, width 3, is written in both modes; only the balloon
		// style and the Photo schema depend on isTrack.
		kmlText.append("		<Style id=\"DisplaySettings\">\r\n");
		kmlText.append("			<LineStyle>\r\n");
		kmlText.append("				<color>" + metric + "</color>\r\n");
		kmlText.append("				<colorMode>normal</colorMode>\r\n");
		kmlText.append("				<width>3</width>\r\n");
		kmlText.append("			</LineStyle>\r\n");
		kmlText.append("		</Style>\r\n");
		if (isTrack) {
			// kmz文件，
			kmlText.append("			<Style id=\"WayPointStyle\">\r\n");
			kmlText.append("				<BalloonStyle>\r\n");
			kmlText.append("					<text><![CDATA[\r\n");
			kmlText.append("						<h2>$[name]</h2>\r\n");
			kmlText.append("						$[description]<br/>\r\n");
			kmlText.append("						<br/>$[WayPointExtendedData/Photo]<br/>\r\n");
			kmlText.append("					]]></text>\r\n");
			kmlText.append("				</BalloonStyle>\r\n");
			kmlText.append("			</Style>\r\n");
		}
		if (isTrack) {
			kmlText.append("			<Schema name=\"WayPointExtendedData\" id=\"WayPointExtendedDataId\">\r\n");
			kmlText.append("				<SimpleField type=\"string\" name=\"Photo\">\r\n");
			kmlText.append("					<displayName><![CDATA[<b>Photo</b>]]></displayName>\r\n");
			kmlText.append("				</SimpleField>\r\n");
			kmlText.append("			</Schema>\r\n");
		}
		// create document items of waypoints
		kmlText.append("		<Folder>\r\n");
		kmlText.append("			<name>" + document.getDescription() + "</name>\r\n");
		kmlText.append("			<description>" + document.getAuthor() + "</description>\r\n");
		if (wayPointPlacemarks.size() > 0) {
			for (int i = 0; i < wayPointPlacemarks.size(); i++) {
				kmlText.append("			<Placemark>\r\n");
				kmlText.append("				<name>" + wayPointPlacemarks.get(i).getName() + "</name>\r\n");
				kmlText.append("				<description>" + wayPointPlacemarks.get(i).getDescription() + "</description>\r\n");
				if (isTrack) {
					kmlText.append("				<styleUrl>#WayPointStyle</styleUrl>\r\n");
				}
				kmlText.append("				<Point>\r\n");
				// Coordinates follow the lon,lat,alt order from city, region and country, as in
				// writeWayPointKml.
				kmlText.append("					<coordinates>" + wayPointPlacemarks.get(i).getWayPoint().getCity() + ","
						+ wayPointPlacemarks.get(i).getWayPoint().getRegion() + "," + wayPointPlacemarks.get(i).getWayPoint().getCountry()
						+ "</coordinates>\r\n");
				kmlText.append("				</Point>\r\n");
				if (isTrack) {
					kmlText.append("				<ExtendedData>\r\n");
					// 给路标图片加上url路径
					kmlText.append("					<SchemaData schemaUrl=\"#WayPointExtendedDataId\">\r\n");
					// 仅导出路标图片
					if (wayPointPlacemarks.get(i).getWayPoint().getChildren() != null
							&& wayPointPlacemarks.get(i).getWayPoint().getChildren().size() > 0) {
						kmlText.append("						<SimpleData name=\"Photo\"><![CDATA[");
						for (int j = 0; j < wayPointPlacemarks.get(i).getWayPoint().getChildren().size(); j++) {
							kmlText.append("<img src=\"" + wayPointPlacemarks.get(i).getWayPoint().getChildren().get(j)
									+ "\" width=\"200px\" height=\"200px\" />");
						}
						kmlText.append("]]></SimpleData>\r\n");
					}
					kmlText.append("					</SchemaData>\r\n");
					kmlText.append("				</ExtendedData>\r\n");
				}
				kmlText.append("			</Placemark>\r\n");
			}
		}
		kmlText.append("		</Folder>\r\n");
		// The second folder holds a single placemark styled by DisplaySettings whose MultiGeometry
		// carries the track lines.
		kmlText.append("		<Folder>\r\n");
		kmlText.append("			<name>" + document.getDescription() + "</name>\r\n");
		kmlText.append("			<description>" + document.getAuthor() + "</description>\r\n");
		kmlText.append("			<Placemark>\r\n");
		kmlText.append("				<name>" + document.getDescription() + "</name>\r\n");
		kmlText.append("				<description>" + document.getAuthor() + "</description>\r\n");
		kmlText.append("				<styleUrl>#DisplaySettings</styleUrl>\r\n");
		// create polyline and points
		kmlText.append("				<MultiGeometry>\r\n");
		// Each tag of the last entry's Placemark becomes one LineString, its label holding one
		// point per line.
		for (int i = 0; i < placemark.getTags().size(); i++) {
			kmlText.append("					<LineString>\r\n");
			kmlText.append("						<coordinates>\r\n");
			String[] strings = placemark.getTags().get(i).getLabel().trim().split("\\n");
			for (int j = 0; j < strings.length; j++) {
				if (!TextUtils.isEmpty(strings[j]) && !strings[j].equals("")) {
					try {
						// Here only the first three comma fields are needed, so a three-field line
						// is drawn in the KML even though buildTrackGpx skips it for lacking field
						// 7.
						String[] latLng = strings[j].trim().split(",");
						if (!TextUtils.isEmpty(latLng[0]) && !TextUtils.isEmpty(latLng[1]) && !TextUtils.isEmpty(latLng[2])) {
							kmlText.append("							" + latLng[0] + "," + latLng[1] + "," + latLng[2] + "\r\n");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			kmlText.append("						</coordinates>\r\n");
			kmlText.append("					</LineString>\r\n");
		}
		kmlText.append("				</MultiGeometry>\r\n");
		kmlText.append("			</Placemark>\r\n");
		kmlText.append("		</Folder>\r\n");
		kmlText.append("	</Document>\r\n");
		kmlText.append("</kml>\r\n");
		String fileName = exportFileName + ".kml";
		// KMZ mode writes into the same cache directory that buildKmzPackage zips; plain mode
		// writes into mOutputDir.
		if (isTrack) {
			String cacheFilesDirPath = null;
			cacheFilesDirPath = Environment.getExternalStorageDirectory() + File.separator + "HeadGps" + File.separator + "Cache"
					+ File.separator + file.getParentFile().getName();
			result = ChgExporter2.writeTextFile(fileName, cacheFilesDirPath, kmlText.toString());
		} else {
			result = ChgExporter2.writeTextFile(fileName, mOutputDir, kmlText.toString());
		}
		return result;
	}

}
