/*
 * Manages waypoint files and the app's storage folders on external storage. exportWaypoint
 * serializes one waypoint to a chg XML file and copies its photos next to it. It then removes the
 * previous file and its WaypointDao record and inserts a record for the new file through
 * insertRecord. parseDocument turns XML text back into a Document. The other static helpers copy
 * files, read a file to a string, and create or delete fixed StoragePaths folders, several of them
 * only when external storage is mounted; the instance keeps a Context for the network check, and
 * copyDirectory walks a tree with copyFileBuffered.
 */
package com.kh.headgps.android.waypoint;

import static com.kh.headgps.android.StoragePaths.cacheImageBaseDir;
import static com.kh.headgps.android.StoragePaths.exportDir;
import static com.kh.headgps.android.StoragePaths.exportTrackDir;
import static com.kh.headgps.android.StoragePaths.exportWayPointDir;
import static com.kh.headgps.android.StoragePaths.importDir;
import static com.kh.headgps.android.StoragePaths.trackDir;
import static com.kh.headgps.android.StoragePaths.trackDownloadDir;
import static com.kh.headgps.android.StoragePaths.trackLocationDir;
import static com.kh.headgps.android.StoragePaths.trackShareDir;
import static com.kh.headgps.android.StoragePaths.trackUploadDir;
import static com.kh.headgps.android.StoragePaths.wayPointDir;
import static com.kh.headgps.android.StoragePaths.wayPointDownloadDir;
import static com.kh.headgps.android.StoragePaths.wayPointLocationDir;
import static com.kh.headgps.android.StoragePaths.wayPointShareDir;
import static com.kh.headgps.android.StoragePaths.wayPointUploadDir;
import static com.kh.headgps.android.export.ChgExporter2.isExternalStorageMounted;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Xml;

import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.db.WaypointDao;
import com.kh.headgps.android.model.GpxRecord;
import com.kh.headgps.android.geocode.DocumentParserHandler;
import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.export.GpsCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public final class WaypointFileManager {
	/**
	 * Only isNetworkAvailable reads this; the static methods take their Activity or paths as
	 * arguments instead.
	 */
	private Context context;
	public WaypointFileManager(Context context){
		this.context = context;
	}
	/**
	 * Copies sourcePath to targetPath, truncating any existing target, and returns 0 on success or
	 * -1 if opening, reading or writing throws; both streams are closed in the finally block
	 * whatever happened.
	 */
	public static int copyFile(String sourcePath, String targetPath){
		InputStream is = null;
		OutputStream os = null;
		int result = 0;
		try {
			is = new FileInputStream(sourcePath);
			os = new FileOutputStream(targetPath);
			// The buffer is sized from available(), and the loop writes whatever each read returns
			// until a read gives zero or less; an empty source gives a zero-length buffer, so the
			// loop ends at once and the target is left empty.
			byte[] buffer=new byte[is.available()];
			int c=0;
			while((c = is.read(buffer))>0){
				os .write(buffer,0,c);
			}
		} catch (Exception e) {
			result = -1;
		} finally {
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Parses XML text with a SAX reader whose DocumentParserHandler builds the Document; any
	 * parser or handler exception is printed and null is returned, so callers must check for null.
	 */
	public static Document parseDocument(String content){
		Document doc = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// keep external entities out of the parsed content where the parser supports it
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {}
			DocumentParserHandler parserhandler = new DocumentParserHandler();
			xr.setContentHandler(parserhandler);
			xr.parse(new InputSource(new StringReader(content)));
			doc = parserhandler.getDocument();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}
	/**
	 * Writes one waypoint as a chg XML file under wayPointLocationDir. Then it drops the file and
	 * record at xml_path and inserts a record for the new file. Returns 1 when external storage is
	 * mounted and the file is written, -2 when writing it fails, and -1 otherwise. xml_photos must
	 * not be null, because its size decides the layout.
	 */
	public static Integer exportWaypoint(Activity context, String id, String xml_name, String xml_type,
			String xml_note, String xml_country, String xml_lon, String xml_lat, 
			String xml_alt, String xml_acc, String xml_orient, String xml_speed, 
			String xml_time, List<String> xml_photos, String xml_path, 
			Boolean is_import, String xml_guid, String xml_style){
		// Stays -1 unless storage is mounted; it becomes 1 only after the file, the old-file
		// cleanup and the new record are all done.
		int result = -1;	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()); 
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); 
		File newGpxFile = null;
		// The layout depends on the photo count: with none the waypoint is the single file
		// <id>.chg, with photos it becomes <id>/doc.chg with images under <id>/file/, so that
		// folder can later be deleted as a unit.
		if (xml_photos.size() == 0){
			newGpxFile = new File(wayPointLocationDir.getPath() + "/" + id + ".chg");
		} else {			
			File waypointfiledir = new File(wayPointLocationDir.getPath() + "/" + id + "/");
			if (!waypointfiledir.exists()){ waypointfiledir.mkdirs(); }
			newGpxFile = new File(wayPointLocationDir.getPath() + "/" + id + "/doc.chg");
			try {
				if (!newGpxFile.exists()){ newGpxFile.createNewFile(); }
			} catch (IOException e1) { e1.printStackTrace(); }	
		}
		// When storage is not mounted nothing is written and no record changes, though the folder
		// and empty file created just above for the photo case stay on disk.
		if (ChgExporter2.isExternalStorageMounted()){
			try{
				if (!newGpxFile.exists()){ newGpxFile.createNewFile(); }
			} catch (IOException e1) { e1.printStackTrace(); }
			FileOutputStream newGpxOutputStream = null;
			try {
				// FileOutputStream truncates an existing file, so exporting the same id again
				// replaces the earlier content.
				newGpxOutputStream = new FileOutputStream(newGpxFile);
			} catch (FileNotFoundException e1) { e1.printStackTrace(); }
			XmlSerializer serializer = Xml.newSerializer();
			try {
		        serializer.setOutput(newGpxOutputStream, "UTF-8");
		        serializer.startDocument(null, null); 
		        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		        serializer.startTag(null, "chg");
		        serializer.startTag(null, "Document");
		        	serializer.startTag(null, "version"); serializer.text("1.0"); serializer.endTag(null, "version");
		        	// Name and description are written at Document, Folder and Placemark level
		        	// alike, all from the same two arguments.
		        	serializer.startTag(null, "name"); serializer.text(xml_name); serializer.endTag(null, "name");
		        	serializer.startTag(null, "description"); serializer.text(xml_note); serializer.endTag(null, "description");
		        serializer.startTag(null, "Folder");
		        	serializer.startTag(null, "name"); serializer.text(xml_name); serializer.endTag(null, "name");
		        	serializer.startTag(null, "description"); serializer.text(xml_note); serializer.endTag(null, "description");
			        serializer.startTag(null, "Placemark");
		        		serializer.startTag(null, "name"); serializer.text(xml_name); serializer.endTag(null, "name");
		        		serializer.startTag(null, "description"); serializer.text(xml_note); serializer.endTag(null, "description");
				        serializer.startTag(null, "Point");
				        if (xml_guid != null){
					        // a "lon,lat" pair is encoded into a guid; anything else is written as it is
					        try{
					        	String[] split = xml_guid.split(",");
					        	// Example: "12.5,41.9" is passed with the constants 0 and 1 as
					        	// longitude 12.5 and latitude 41.9; a value with no comma fails at
					        	// split[1], and a non-numeric part fails in Float.valueOf, both
					        	// dropping into the catch.
					        	String encodeid = GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(), Short.valueOf("1").shortValue(), 
					        			Float.valueOf(split[0]).floatValue(), Float.valueOf(split[1]).floatValue());
			        			serializer.startTag(null, "guid");
			        			serializer.text(encodeid);
			        			serializer.endTag(null, "guid");
					        } catch (Exception e){
					        	serializer.startTag(null, "guid");
					        	serializer.text(xml_guid);
					        	serializer.endTag(null, "guid");
					        }
				        }else{
				        	// Without a guid argument a random UUID is written, so each export of
				        	// such a waypoint gets a different guid.
				        	serializer.startTag(null, "guid");
				        	serializer.text(String.valueOf(UUID.randomUUID()));
				        	serializer.endTag(null, "guid");
				        }
				        	serializer.startTag(null, "style"); serializer.text(xml_style); serializer.endTag(null, "style");
				        	serializer.startTag(null, "type"); serializer.text(xml_type); serializer.endTag(null, "type");
				        	serializer.startTag(null, "region"); serializer.text(xml_country); serializer.endTag(null, "region");
				        	serializer.startTag(null, "longitude"); serializer.text(xml_lon); serializer.endTag(null, "longitude");
				        	serializer.startTag(null, "latitude"); serializer.text(xml_lat); serializer.endTag(null, "latitude");
				        	serializer.startTag(null, "altitude"); serializer.text(xml_alt); serializer.endTag(null, "altitude");
				        	serializer.startTag(null, "horizontalAccuracy"); serializer.text(xml_acc); serializer.endTag(null, "horizontalAccuracy");
				        	// Both accuracy tags come from the single xml_acc value.
				        	serializer.startTag(null, "verticalAccuracy"); serializer.text(xml_acc); serializer.endTag(null, "verticalAccuracy");
				        	serializer.startTag(null, "course"); serializer.text(xml_orient); serializer.endTag(null, "course");
				        	serializer.startTag(null, "speed"); serializer.text(xml_speed); serializer.endTag(null, "speed");
				        	serializer.startTag(null, "timestamp"); serializer.text(xml_time); serializer.endTag(null, "timestamp");
				        	if (xml_photos.size() != 0){
				        		File _wayPointFileDir = new File(wayPointLocationDir.getPath() + "/" + id + "/");
				        		if (!_wayPointFileDir.exists()){ _wayPointFileDir.mkdirs(); }
				        		File targetDir = new File(wayPointLocationDir.getPath() + "/" + id + "/file/");
				        		if(!targetDir.exists()){ targetDir.mkdirs(); }
				        		String target_path = targetDir.getPath();
					        	// Photos are renamed by position starting at 1: a list of three
					        	// yields file/1.jpg, file/2.jpg and file/3.jpg, and the photo tags
					        	// store these paths relative to the folder holding doc.chg.
					        	for (int i = 0; i < xml_photos.size(); i++){
					        		int _i = i + 1;
					        		String and = _i+".jpg";
					        		String originPhoto = xml_photos.get(i);
					        		// photos already inside the target folder are not copied again
					        		if (originPhoto.indexOf(targetDir.getPath()) == -1){
					        			copyFile(originPhoto, target_path + "/" + and);
					        		}
					        		serializer.startTag(null, "photo"); serializer.text("file/" + and); serializer.endTag(null, "photo"); 
					        	}
				        	}
				        serializer.endTag(null, "Point");
			        serializer.endTag(null, "Placemark");
			        serializer.endTag(null, "Folder");
		        serializer.endTag(null, "Document");
		        serializer.endTag(null, "chg");
		        serializer.endDocument();
		        serializer.flush();
		        // The stream is closed here on success; the catch below closes it on failure
		        // before returning.
		        if(newGpxOutputStream!=null){
		        	try { 
		        		newGpxOutputStream.flush(); 
		        		newGpxOutputStream.close(); 
		        	} catch (IOException e) { e.printStackTrace(); }
		        }
			} catch (Exception e) {
				e.printStackTrace();
				if (newGpxOutputStream != null){
					try { newGpxOutputStream.close(); } catch (IOException e2) { e2.printStackTrace(); }
				}
				// storage is mounted, the write failed: an I/O error to the caller
				return -2;
			}
			// Cleanup of the previous version runs only after the new file is fully written, so a
			// -2 return leaves the old file and its record in place.
			File old_file = new File(xml_path);
			// A doc.chg name marks the folder layout, so its whole parent folder, photos included,
			// is deleted; any other name is deleted as a single file.
			if (old_file.getName().equals("doc.chg")){
				deleteRecord(context, old_file.getPath());
				AppUtils.deleteDirectory(old_file.getParentFile());
			} else {
				deleteRecord(context, old_file.getPath());
				old_file.delete();
			}
			// Imported waypoints get the message "Offset" and others the literal string "null";
			// status and the orient argument are "0" in both cases.
			if (is_import){
				insertRecord(context, id, newGpxFile.getPath(), "0",xml_name,xml_note,xml_time,
						xml_lon,xml_lat,xml_alt,"0", "Offset");
			} else {
				insertRecord(context, id, newGpxFile.getPath(), "0",xml_name,xml_note,xml_time,
						xml_lon,xml_lat,xml_alt,"0", "null");
			}
			result = 1;
		} else {
			result = -1;
		}
		return result;
	}
	
	/**
	 * Returns the file's bytes decoded with the platform default charset, or null when storage is
	 * not mounted or the file cannot be opened or read.
	 */
	public static String readFile(File file){
		String result = null;
		FileInputStream _is = null;
		if (isExternalStorageMounted()){
			try {
				_is = new FileInputStream(file);
				byte[] len=new byte[_is.available()];
				while(_is.read(len) > 0){}
				result = new String(len);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			} finally {
				if (_is != null){
					try {
						_is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} 
		return result;
	}
	
	/**
	 * Removes the WaypointDao records stored under this path; exportWaypoint calls it for the file
	 * it replaces.
	 */
	public static void deleteRecord(Activity context, String path){
		WaypointDao _wpDao = WaypointDao.getInstance(context);
		_wpDao.deleteByPath(path);
	}
	
	/**
	 * Builds a GpxRecord from the arguments and inserts it; _id goes into the file-name field,
	 * _orient into the last-modified field and _import into the message field.
	 */
	private static void insertRecord(Activity context, String _id, String _path, String _status, String _name, String _note,
			String _date, String _lon, String _lat, String _alt, String _orient, String _import){
		WaypointDao _wpDao = WaypointDao.getInstance(context);
		GpxRecord _gpxRecord = new GpxRecord();
		_gpxRecord.setFileName(_id);
		_gpxRecord.setPath(_path);
		_gpxRecord.setStatus(_status);
		_gpxRecord.setWayPointName(_name);
		_gpxRecord.setDescription(_note);
		_gpxRecord.setTimestamp(_date);
		_gpxRecord.setLongitude(_lon);
		_gpxRecord.setLatitude(_lat);
		_gpxRecord.setAltitude(_alt);
		_gpxRecord.setLastModified(_orient);
		_gpxRecord.setMessage(_import);
		_wpDao.insertWaypoint(_gpxRecord);
	}
		
	/**
	 * Copies s to t in 5 KB chunks through buffered streams, overwriting t, and lets any
	 * IOException reach the caller; the buffered wrappers are flushed and closed before the raw
	 * streams.
	 */
	public static void copyFileBuffered(File s, File t) throws IOException {
		FileInputStream fis = new FileInputStream(s);
		BufferedInputStream bis = new BufferedInputStream(fis);
		FileOutputStream fos = new FileOutputStream(t);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		int data;
		byte[] bufferedData = new byte[5 * 1024];
		while ((data = bis.read(bufferedData)) != -1) {
			bos.write(bufferedData, 0, data);
		}
		bos.flush();
		bis.close();
		bos.close();
		fos.close();
		fis.close();
	}
	
	/**
	 * Deletes the whole image cache tree when storage is mounted; createAppDirectories makes it
	 * again.
	 */
	public static void clearCacheDir(){
		if (isExternalStorageMounted()){
			if (cacheImageBaseDir.exists()){
				AppUtils.deleteDirectory(cacheImageBaseDir);
			}
		}
	}
	
	/**
	 * Deletes the track and waypoint share folders with everything in them.
	 */
	public static void clearTempDirs(){
		if (isExternalStorageMounted()){
			if (trackShareDir.exists()){
				AppUtils.deleteDirectory(trackShareDir);
			}
			if (wayPointShareDir.exists()){
				AppUtils.deleteDirectory(wayPointShareDir);
			}
		}
	}
	
	/**
	 * Deletes the waypoint and track upload folders with everything in them.
	 */
	public static void clearExportDirs(){
		if (isExternalStorageMounted()){
			if (wayPointUploadDir.exists()){
				AppUtils.deleteDirectory(wayPointUploadDir);
			}
			if (trackUploadDir.exists()){
				AppUtils.deleteDirectory(trackUploadDir);
			}
		}
	}
	
	/**
	 * Deletes the track and waypoint download folders with everything in them.
	 */
	public static void clearBackupDirs(){
		if (isExternalStorageMounted()){
			if (trackDownloadDir.exists()){
				AppUtils.deleteDirectory(trackDownloadDir);
			}
			if (wayPointDownloadDir.exists()){
				AppUtils.deleteDirectory(wayPointDownloadDir);
			}
		}
	}
	
	/**
	 * Creates each missing app folder and returns true whenever storage is mounted, without
	 * checking whether any mkdir or mkdirs call succeeded; false only means storage was not
	 * mounted.
	 */
	public static boolean createAppDirectories(){
		boolean result = false;
		if (isExternalStorageMounted()){		
			if (!cacheImageBaseDir.exists()) 		 { cacheImageBaseDir.mkdirs(); }
			if (!wayPointDir.exists())       		 { wayPointDir.mkdirs(); }
	    				
			if (!wayPointLocationDir.exists()) 		 { wayPointLocationDir.mkdirs(); }
			if (!wayPointShareDir.exists())    		 { wayPointShareDir.mkdirs(); } 
			// Unlike mkdirs, these mkdir calls create only the last path level and do nothing when
			// the parent folder is missing.
			if (!wayPointUploadDir.exists())   		 { wayPointUploadDir.mkdir(); }
			if (!wayPointDownloadDir.exists()) 		 {	wayPointDownloadDir.mkdir(); }
			if (!trackDir.exists())          		 { trackDir.mkdirs(); }  			
	    	
			if (!trackLocationDir.exists()) 		 { trackLocationDir.mkdir(); }	            	
			if (!trackShareDir.exists()) 	 		 { trackShareDir.mkdir(); }
			if (!trackUploadDir.exists())			 { trackUploadDir.mkdir(); }
			if (!trackDownloadDir.exists()) 		 { trackDownloadDir.mkdir(); }	     
	    				
			if (!importDir.exists())        		 { importDir.mkdirs(); }
			if (!exportDir.exists())				 { exportDir.mkdirs(); }
			if (!exportWayPointDir.exists()) 		 { exportWayPointDir.mkdirs(); }
			if (!exportTrackDir.exists())  		 	 { exportTrackDir.mkdirs(); }
			
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * True only when an active network exists and reports itself available; with no active network
	 * the result is false.
	 */
	public final boolean isNetworkAvailable(){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		if (connectivityManager.getActiveNetworkInfo() != null){
			return connectivityManager.getActiveNetworkInfo().isAvailable();
		} else {
			return false;
		}
	}
	
	/**
	 * Copies files and subfolders from sourceDir into targetDir, recursing for each subfolder;
	 * targetDir is made with mkdir, so its parent must exist, and sourceDir must be a readable
	 * folder because listFiles returns null otherwise. Any copy failure propagates as an
	 * IOException and stops the walk.
	 */
	public final void copyDirectory(String sourceDir, String targetDir)throws IOException {  
        new File(targetDir).mkdir();   
        File[] files = new File(sourceDir).listFiles();  
 
        for (int i = 0; i < files.length; i++) {  
        	if (files[i].isFile()) {    
        		File sourceFile = files[i];   
        		File targetFile = new File(new File(targetDir).getAbsolutePath()+File.separator+files[i].getName());    
        		copyFileBuffered(sourceFile, targetFile);   
   	        }      
        	if (files[i].isDirectory()) {   
	        	String dir1 = sourceDir + "/" + files[i].getName();  
	        	String dir2 = targetDir + "/" + files[i].getName();    
	        	copyDirectory(dir1, dir2);    
          }    
       }
    } 
}
