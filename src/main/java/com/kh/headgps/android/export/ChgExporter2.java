/*
 * Writes a Document of folders, waypoints and tracks as chg XML and keeps small file helpers.
 * exportChgFile picks an output file under StoragePaths.trackLocationDir, streams the document
 * through an XmlSerializer, saves a track record with fields looked up in TrackDao for the source
 * path, then deletes the source and its old record. prepareApkFile and prepareTargetDir share the
 * static targetDir/targetFile pair, so callers read those fields afterwards and the last call
 * wins.
 */
package com.kh.headgps.android.export;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.Placemark;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public final class ChgExporter2 {

	/**
	 * Set by prepareApkFile and prepareTargetDir; keeps its previous value, null at first, when
	 * external storage is not mounted.
	 */
	public static File targetFile = null;
	public static File targetDir = null;
	
	/**
	 * Returns 0 after writing, 2 when external storage is not mounted, 1 on any exception;
	 * FileOutputStream opens in overwrite mode, so old content is replaced.
	 */
	public static int writeTextFile(String fileName, String path, String columnModel){
		int result=-1;
		OutputStreamWriter osw = null;
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				File dir = new File(path);
				//判断存放离线到文件的父目录是否存在
				if(!dir.exists())
				{
					dir.mkdirs();
				}
				
				File xmlfile = new File(path + File.separator + fileName);
				if(!xmlfile.exists())
				{
					xmlfile.createNewFile();
				}
				osw = new OutputStreamWriter(new FileOutputStream(path+"/"+fileName), "UTF-8");
				osw.write(columnModel);
				osw.flush();
				
				osw.close();
				
				result=0;
			}
			else
			{
				//在手机未找到SD卡，找不到存储介质。
				result=2;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result=1;
		}
		return result;
		
	}

	/**
	 * Scales by powers of 1024 with two fixed decimals: 1536 gives 1.5 and "1.50K", 512 gives
	 * "512.00B"; the pattern needs no integer digit, so 0 gives ".00B".
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (size < 1024)
		{
			fileSizeString = df.format((double) size) + "B";
		} 
		else if (size < 1048576) 
		{
			fileSizeString = df.format((double) size / 1024) + "K";
		} 
		else if (size < 1073741824) 
		{
			fileSizeString = df.format((double) size / 1048576) + "M";
		} 
		else 
		{
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Returns the written path or null. Unmounted storage, a null document or a failed folder copy
	 * return null before anything is deleted; past that point the source at zipPath and its record
	 * are removed whether or not writing succeeded.
	 */
	public static String exportChgFile(Activity activity, Document document, String zipPath, String doc_name)
	{
		WaypointFileManager wfm=new WaypointFileManager(activity);

		String result=null;
		//判断SD卡是否插入手机
		if (isExternalStorageMounted() == false) {
			return result;
		}

		if(document == null){
			return result;
		}
		
		// The description becomes the chg name element and the author the description element;
		// both also go to saveTrackRecord.
		String docDescription = document.getDescription();//取得当前doc的description
		String descriptionStr="";
		String timestampStr="";
		String distanceStr="";
		String recordTimeStr="";
		
		File zipFile = new File(zipPath);
		File t_doc_chg;
		// A source named doc.chg lives in its own folder beside a file/ directory, so it becomes
		// trackLocationDir/<doc_name>/doc.chg and that file/ directory is copied next to it; any
		// other source becomes trackLocationDir/<doc_name>.chg.
		if(zipFile.getName().equals("doc.chg"))
		{
			String chgPath = StoragePaths.trackLocationDir.getPath()+"/";
			File chg_folder = new File(chgPath+doc_name+"/");
			if(!chg_folder.exists())
			{
				chg_folder.mkdirs();
			}
			t_doc_chg = new File(chgPath+doc_name+"/doc.chg");
			try
			{
				if (!t_doc_chg.exists()) 
				{
					// A failed create is only logged; the FileOutputStream below opens the file by
					// path again.
					t_doc_chg.createNewFile();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			//copy file文件夹
			String t_srcFilePath = zipFile.getParent() + "/"+"file/";
			String t_dstFilePath = t_doc_chg.getParent()+"/"+"file/";
			try
			{
				// A copy failure returns null before any XML is written.
				wfm.copyDirectory(t_srcFilePath, t_dstFilePath);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		else
		{
			File mChg_file = new File(StoragePaths.trackLocationDir.getPath()+"/"+doc_name+".chg");
			try
			{
				if (!mChg_file.exists())
				{
					mChg_file.createNewFile();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			t_doc_chg = mChg_file;
		}

		FileOutputStream fosKHG = null;
		try {
			fosKHG = new FileOutputStream(t_doc_chg);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fosKHG, "UTF-8");
			serializer.startDocument(null, null);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

		    //写入根标签起始
			serializer.startTag(null, "chg");
			// Nesting is chg > Document > version, name, description, then one Folder per item;
			// every startTag needs its endTag in reverse order.
			serializer.startTag(null, "Document");
			
			 //写入版本标签
			serializer.startTag(null, "version");
			serializer.text("1.0");
			serializer.endTag(null, "version");

			//写入名称标签
			serializer.startTag(null, "name");
			serializer.text(docDescription);
			serializer.endTag(null, "name");

			//写入描述标签
			descriptionStr=document.getAuthor();
			serializer.startTag(null, "description");
			serializer.text(descriptionStr);
			serializer.endTag(null, "description");
			
			List<WayPointFolder> items_folder = document.getItems();
			// Each WayPointPlacemark adds up to two Placemark elements: a Point one when it has a
			// WayPoint, a MultiGeometry one when it has a Placemark.
			for(int k=0;k<items_folder.size();k++){
				serializer.startTag(null, "Folder");
				//写入folder标签<name>
				serializer.startTag(null, "name");
				serializer.text(items_folder.get(k).getName());
				serializer.endTag(null, "name");
				//写入folder标签<desc>
				serializer.startTag(null, "description");
				serializer.text(items_folder.get(k).getDescription());
				serializer.endTag(null, "description");
				
				List<WayPointPlacemark> placemarks = items_folder.get(k).getPlacemarks();
				for(int j=0; j<placemarks.size(); j++){
					//write wayPoint之前，先判断是否有waypoint数据;
					WayPoint wayPoint = placemarks.get(j).getWayPoint();
					// Tags and the WayPoint getters they take do not share names (longitude from
					// getCity, latitude from getRegion, timestamp from getWebsite); this pairing
					// is the file layout, so changing either side changes what the file holds.
					if(wayPoint != null){
						serializer.startTag(null, "Placemark");
						//写入Placemark标签<name>
						serializer.startTag(null, "name");
						serializer.text(placemarks.get(j).getName());
						serializer.endTag(null, "name");
						//写入Placemark标签<desc>
						serializer.startTag(null, "description");
						serializer.text(placemarks.get(j).getDescription());
						serializer.endTag(null, "description");
						//写入Point
						serializer.startTag(null, "Point");
						//写入guid
						serializer.startTag(null, "guid");
						serializer.text(wayPoint.getName());
						serializer.endTag(null, "guid");
						//写入style
						serializer.startTag(null, "style");
						serializer.text(wayPoint.getDescription());
						serializer.endTag(null, "style");
						//写入type
						serializer.startTag(null, "type");
						serializer.text(String.valueOf(wayPoint.getIndex()));
						serializer.endTag(null, "type");
						//写入region
						serializer.startTag(null, "region");
						serializer.text(wayPoint.getAddress());
						serializer.endTag(null, "region");
						//写入longitude
						serializer.startTag(null, "longitude");
						serializer.text(wayPoint.getCity());
						serializer.endTag(null, "longitude");
						//写入latitude
						serializer.startTag(null, "latitude");
						serializer.text(wayPoint.getRegion());
						serializer.endTag(null, "latitude");
						//写入altitude
						serializer.startTag(null, "altitude");
						serializer.text(wayPoint.getCountry());
						serializer.endTag(null, "altitude");
						//写入horizontalAccuracy
						serializer.startTag(null, "horizontalAccuracy");
						serializer.text(wayPoint.getPostcode());
						serializer.endTag(null, "horizontalAccuracy");
						//写入verticalAccuracy
						serializer.startTag(null, "verticalAccuracy");
						serializer.text(wayPoint.getPhone());
						serializer.endTag(null, "verticalAccuracy");
						//写入course
						serializer.startTag(null, "course");
						serializer.text(wayPoint.getFax());
						serializer.endTag(null, "course");
						//写入speed
						serializer.startTag(null, "speed");
						serializer.text(wayPoint.getEmail());
						serializer.endTag(null, "speed");
						//写入timestamp 
						serializer.startTag(null, "timestamp");
						serializer.text(wayPoint.getWebsite());
						serializer.endTag(null, "timestamp");
						//写入photo
						if(wayPoint.getChildren()!=null && wayPoint.getChildren().size()!=0)
						{
						// Each child string becomes its own photo element in list order; a null or
						// empty list writes none.
						for(int i=0;i<wayPoint.getChildren().size();i++){
							serializer.startTag(null, "photo");
							String photoFileName = wayPoint. getChildren().get(i);
							serializer.text(photoFileName);
							serializer.endTag(null, "photo");
							}
						}
						
						//写入Placemark标签结束
						serializer.endTag(null, "Point");
						serializer.endTag(null, "Placemark");
					}
					
					//write track路线之前，先判断是否有path数据
					Placemark placemark = placemarks.get(j).getPlacemark();
					// Track tags also pair with getters by position in this block, e.g. startTime
					// from getSpeed, endTime from getDistance, distance from getDuration.
					if(placemark != null){
						serializer.startTag(null, "Placemark");
						//写入Placemark标签<name>
						serializer.startTag(null, "name");
						serializer.text(placemarks.get(j).getName());
						serializer.endTag(null, "name");
						//写入Placemark标签<desc>
						serializer.startTag(null, "description");
						serializer.text(placemarks.get(j).getDescription());
						serializer.endTag(null, "description");
						//写入MultiGeometry标签起始
						serializer.startTag(null, "MultiGeometry");
						//写入placemark属性guild
						serializer.startTag(null, "guid");
						serializer.text(placemark.getName());
						serializer.endTag(null, "guid");
						//写入placemark属性type
						serializer.startTag(null, "type");
						serializer.text(String.valueOf(placemark.getIndex()));
						serializer.endTag(null, "type");
						//写入placemark属性region
						serializer.startTag(null, "region");
						serializer.text(placemark.getDescription());
						serializer.endTag(null, "region");
						//写入placemark属性start point
						serializer.startTag(null, "startPoint");
						serializer.text(placemark.getSnippet());
						serializer.endTag(null, "startPoint");
						//写入placemark属性endpoint
						serializer.startTag(null, "endPoint");
						serializer.text(placemark.getArea());
						serializer.endTag(null, "endPoint");
						//写入placemark属性start time
						timestampStr=placemark.getSpeed();
						// timestampStr, distanceStr and recordTimeStr are overwritten by each
						// track, so with several tracks the last one written supplies the values
						// passed to saveTrackRecord; with none they stay "".
						serializer.startTag(null, "startTime");
						serializer.text(placemark.getSpeed());
						serializer.endTag(null, "startTime");
						//写入placemark属性endtime
						serializer.startTag(null, "endTime");
						serializer.text(placemark.getDistance());
						serializer.endTag(null, "endTime");
						//写入placemark属性distance
						distanceStr=placemark.getDuration();
						serializer.startTag(null, "distance");
						serializer.text(distanceStr);
						serializer.endTag(null, "distance");
						//写入placemark属性recordtime
						recordTimeStr=placemark.getElevation();
						serializer.startTag(null, "recordTime");
						serializer.text(placemark.getElevation());
						serializer.endTag(null, "recordTime");
						
						//写入Display
						if(placemark.getMetric()!=null){
							// The display block appears only when the placemark has a metric.
							serializer.startTag(null, "display");
							serializer.startTag(null, "strokeColor");
							serializer.text(placemark.getMetric().getStrokeColor());
							serializer.endTag(null, "strokeColor");
							serializer.startTag(null, "lineWidth");
							serializer.text(placemark.getMetric().getLineWidth());
							serializer.endTag(null, "lineWidth");
							//写入display属性结束
							serializer.endTag(null, "display");
						}
						
						//Tag list
						
						for(int i=0;i<placemark.getTags().size();i++){
							// One LineString holding one locations element per tag, in tag order;
							// getTags() must not return null.
							serializer.startTag(null, "LineString");
							serializer.startTag(null, "locations");
							serializer.text(placemark.getTags().get(i).getLabel());
							serializer.endTag(null, "locations");
							//写入LineString标签结束
							serializer.endTag(null, "LineString");
						}
						//重要的一点，这个得加上，写入placemark结束
						serializer.endTag(null, "MultiGeometry");
						serializer.endTag(null, "Placemark");
					}
				}
				//写入folder标签结束
				serializer.endTag(null, "Folder");
			}

			//写入文档标签结束
			serializer.endTag(null, "Document");
		    //写入根标签结束
			serializer.endTag(null, "chg");
			serializer.endDocument();
			serializer.flush();
			//字节流关闭
			if (fosKHG != null) 
			{
				try 
				{
					fosKHG.flush();
					fosKHG.close();
				} 
				catch (IOException e) 
				{

					e.printStackTrace();
				}
			}
			// queryByPath must find a record for zipPath; otherwise the call throws, the export
			// returns null and the written file stays on disk. With both record fields present the
			// new entry keeps the old id, path and record number, else "0", "0" and "null".
			TrackDao trackDao=TrackDao.getInstance(activity);
			String trackId=trackDao.queryByPath(zipPath).getLastModified();
			String t_FilePath=trackDao.queryByPath(zipPath).getStatus();
			String t_RecordNumber=trackDao.queryByPath(zipPath).getMessage();
			if(trackId!=null && t_FilePath!=null)
			{
				ChgExporter.saveTrackRecord(activity, doc_name , t_doc_chg.getPath(),trackId,
						docDescription, descriptionStr, distanceStr, recordTimeStr, timestampStr, "false",t_FilePath,t_RecordNumber);
			}
			else
			{
				ChgExporter.saveTrackRecord(activity, doc_name , t_doc_chg.getPath(),"0",
						docDescription, descriptionStr, distanceStr, recordTimeStr, timestampStr, "false","0","null");
			}
		
			// Set only after the file is closed and the record saved, so a non-null result means
			// both finished.
			result=t_doc_chg.getPath();

		} catch (Exception e) {
			e.printStackTrace();
			result=null;
		}

		// A doc.chg source loses its whole parent folder, any other source only its file; both
		// drop the zipPath record.
		if(zipFile.getName().equals("doc.chg"))
		{
			AppUtils.deleteDirectory(zipFile.getParentFile());
			ChgExporter.deleteRecord(activity, zipPath);
		}
		else
		{
			zipFile.delete();
			ChgExporter.deleteRecord(activity, zipPath);
		}
		return result;
	}
	
	/**
	 * Points targetDir at StoragePaths.cacheImageBaseDir and targetFile at <apkVersion>.apk inside
	 * it, creating both when missing; a create failure is only logged and targetFile still names
	 * the path.
	 */
	public static void prepareApkFile(String apkVersion) 
	{
    if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState()))
    {
    	targetDir = StoragePaths.cacheImageBaseDir;
    	targetFile = new File(targetDir +"/" + apkVersion + ".apk");
    	
    	if(!targetDir.exists())
	      {
    		targetDir.mkdirs();
	      }
	    
    	if(!targetFile.exists())
	      {
	        try 
	        {
	        	targetFile.createNewFile();
	        } 
	        catch (IOException e) 
	        {
				e.printStackTrace();
			}
		}
    }
	}
	/**
	 * Same as prepareApkFile for any directory and file name, overwriting the same static fields.
	 */
	public static void prepareTargetDir(String codepath,String displayfile) 
	{
    if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState()))
    {
    	targetDir = new File(codepath);
    	targetFile = new File(targetDir +"/" + displayfile);
    	
    	if(!targetDir.exists())
	      {
    		targetDir.mkdirs();
	      }
	    
    	if(!targetFile.exists())
	      {
	        try 
	        {
	        	targetFile.createNewFile();
	        } 
	        catch (IOException e) 
	        {
				e.printStackTrace();
			}
		}
    }
	}
	
	public static boolean isExternalStorageMounted() {
		String sdcardState = Environment.getExternalStorageState();
		return sdcardState.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Reads one byte per call until -1; the input stream is left open for the caller.
	 */
	public static byte[] readAllBytes(InputStream inputStream) throws IOException 
	{
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    int b;
	    while ((b = inputStream.read()) != -1) {
	        bos.write(b);
	    }
	    byte[] bytesText = bos.toByteArray();
	    bos.close();
	    return bytesText;
	}

}
