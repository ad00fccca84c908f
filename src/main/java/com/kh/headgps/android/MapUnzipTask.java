/*
 * Background job that downloads a map archive through the download service, extracts it into the
 * vmap folder on external storage and deletes the archive. It then reports through the service's
 * progressHandler: what 1 on success, what 0 when any step throws. A download result of zero or
 * less sends no message.
 */
package com.kh.headgps.android;

import android.os.Environment;
import android.os.Message;

import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.waypoint.ZipUtils;

import java.io.File;

/**
     * 地图更新下载长时间运行任务
     * 
     */
    final class MapUnzipTask implements Runnable 
    {
        final HeadGpsDownLoadService service;
        private  final Message message;

        MapUnzipTask(HeadGpsDownLoadService headGpsDownLoadService,Message message) 
        {
        	this.service = headGpsDownLoadService;
        	this.message = message;
        }
        
        @Override
        public void run() 
        {
            try 
            {
				long value = service.downloadFile(service.appPath,ChgExporter2.targetFile.toString());
				if(value > 0) 
				{
					String baseFile =  Environment.getExternalStorageDirectory() + "/amap/mini_mapv2/vmap/";
					// The archive is looked up as service.appName inside the vmap folder and
					// unpacked into that same folder.
					String  targetFile= baseFile + service.appName;
					try 
					{
						ZipUtils.extractZip(targetFile, baseFile);
						new File(targetFile).delete();
					} catch (Exception e) {
						throw e;
					}
					service.markDownloadComplete();
					message.what = 1;
					service.progressHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 0;
				service.progressHandler.sendMessage(message);
			}
        }
    }
