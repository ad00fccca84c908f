/*
 * Background job that downloads the update package through HeadGpsUpdateService to the path in
 * ChgExporter2.targetFile. It reports through the given handler: what 1 when the download returns
 * more than zero, what 0 when it throws.
 */
package com.kh.headgps.android;

import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.export.ChgExporter2;

/**
     * 更新安装包的下载长时间运行任务 
     * 
     */
    final class UpdateCheckTask implements Runnable 
    {
        final HeadGpsUpdateService service;
        private final Message message;
        private final Handler handler;

        UpdateCheckTask(HeadGpsUpdateService service ,Message message,Handler handler) 
        {
        	this.service = service;
            this.message = message;
            this.handler = handler;
        }
        
        @Override
        public void run() 
        {
            try 
            {
				long value = service.downloadFile(service.appPath,ChgExporter2.targetFile.toString());
				// A result of zero or less sends no message to the handler.
				if (value > 0) 
				{
					message.what = 1;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 0;
				handler.sendMessage(message);
			}
        }
    }
