/*
 * Fixed external storage locations used across the app, all computed once when the class loads.
 * Everything sits under HeadGps: Cache; Track and WayPoint, each with Location, Share, Upload and
 * Download; import; and export with waypoint and track. The track photo folder sits under Cache
 * rather than Track, and cacheImageBaseDir is the same object as cacheDir. Static fields
 * initialize in textual order and each File is built from one declared above it, so moving a field
 * above its parent would read null during class initialization. java.io.File drops the trailing
 * separator, so appDir resolves to <storage>/HeadGps and each child adds File.separator again,
 * giving <storage>/HeadGps/Cache for cacheDir.
 */
package com.kh.headgps.android;

import android.os.Environment;

import java.io.File;

/**
 * The Storage directories where the application store all the images and other files
 * 
 */
public final class StoragePaths 
{

	/**
	 * Four fixed numeric values, held as boxed Double objects rather than primitives.
	 */
	public static final Double PRESET_VALUE_A = 134.7;
	public static final Double PRESET_VALUE_B = 53.5;
	public static final Double PRESET_VALUE_C = 73.5;
	public static final Double PRESET_VALUE_D = 18.0;
	
	/**
	 * The photo folders are built as strings with "/" directly from the storage root; they name
	 * the same HeadGps folder as appDir, which is built separately.
	 */
	public static final String thumbnailPhotoDir = Environment.getExternalStorageDirectory() + "/HeadGps/t_photo";
	
	public static final String rawPhotoDir = Environment.getExternalStorageDirectory() + "/HeadGps/r_photo";
	
	/**
	 * External storage directory
	 */
	public static final File externalStorageDir = Environment.getExternalStorageDirectory();
	
	/**
	 * The base directory of the application
	 */
	public static final File appDir = new File(StoragePaths.externalStorageDir.getAbsolutePath() + File.separator + "HeadGps" + File.separator);
	
	/**
	 * The Application cache directory
	 */
	public static final File cacheDir = new File(StoragePaths.appDir.getAbsolutePath() + File.separator + "Cache" + File.separator);
	
	/**
	 * The directory where the application stores all Track information
	 */
	public static final File trackDir = new File(StoragePaths.appDir.getAbsolutePath() + File.separator + "Track" + File.separator);
	
	/**
	 * Track Location information
	 */
	public static final File trackLocationDir = new File(StoragePaths.trackDir.getAbsolutePath() + File.separator + "Location" + File.separator);
	
	/**
	 * Track information  shared
	 */
	public static final File trackShareDir = new File(StoragePaths.trackDir.getAbsolutePath() + File.separator + "Share" + File.separator);
	
	/**
	 * Track Photo
	 */
	public static final File trackPhotoDir = new File(StoragePaths.cacheDir.getAbsolutePath() + File.separator + "TrackPhoto" + File.separator);
	
	/**
	 * The directory where the application stores WayPoint information
	 */
	public static final File wayPointDir = new File(StoragePaths.appDir.getAbsolutePath() + File.separator + "WayPoint" + File.separator);
	
	/**
	 * WayPoint Location
	 */
	public static final File wayPointLocationDir = new File(StoragePaths.wayPointDir.getAbsolutePath() + File.separator + "Location" + File.separator);
	
	/**
	 * WayPoint Share
	 */
	public static final File wayPointShareDir = new File(StoragePaths.wayPointDir.getAbsolutePath() + File.separator + "Share" + File.separator);
	
	/**
	 * Cache Image Base Directory
	 */
	public static final File cacheImageBaseDir = StoragePaths.cacheDir;
	
	/**
	 * Cache Image directory(设置默认的缓存目录)
	 */
	public static final String cacheImagePath = StoragePaths.cacheImageBaseDir.getAbsolutePath() + File.separator + "cacheImage";
	
	/**
	 * WayPoint Upload
	 */
	public static final File wayPointUploadDir = new File(StoragePaths.wayPointDir.getAbsolutePath() + File.separator + "Upload" + File.separator);
	
	/**
	 * Track Upload
	 */
	public static final File trackUploadDir = new File(StoragePaths.trackDir.getAbsolutePath() + File.separator + "Upload" + File.separator);
	
	/**
	 * WayPoint Download
	 */
	public static final File wayPointDownloadDir = new File(StoragePaths.wayPointDir.getAbsolutePath() + File.separator + "Download" + File.separator);
	
	/**
	 * Track Download
	 */
	public static final File trackDownloadDir = new File(StoragePaths.trackDir.getAbsolutePath() + File.separator + "Download" + File.separator);
	
	/**
	 * The import directory
	 */
	public static final File importDir = new File(StoragePaths.appDir.getAbsolutePath() + File.separator + "import" + File.separator);
	
	/**
	 * The directory where the application stores all the Export files
	 */
	public static final File exportDir = new File(StoragePaths.appDir.getAbsolutePath() + File.separator + "export" + File.separator);
	
	/**
	 * The waypoint export directory
	 */
	public static final File exportWayPointDir = new File(StoragePaths.exportDir.getAbsolutePath() + File.separator + "waypoint" + File.separator);
	
	/**
	 * The track export directory
	 */
	public static final File exportTrackDir = new File(StoragePaths.exportDir.getAbsolutePath() + File.separator + "track" + File.separator);
	
}
