/*
 * Handles the tracker's messages while holding it only through a WeakReference, so a message that
 * arrives after the tracker is gone does nothing. Message 0 may pause locating, then starts a
 * client request when startBaiduLocation is allowed and the network is available, and starts a
 * TimeoutTask thread when a PositionService request is present. Message 2 resumes locating unless
 * the tracker is stopped, and message 1 does nothing.
 */
package com.kh.headgps.android.gps;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

final class MessageHandler extends Handler {
	
	WeakReference serviceRef;
	
	MessageHandler(final GpsTracker service) {
		serviceRef = new WeakReference(service);
	}

	public final void handleMessage(final Message msg) {
		final GpsTracker service = (GpsTracker)serviceRef.get();
		if (service == null) {
			return;
		}
		switch (msg.what) {
			case 0: {
				if (!service.stopped) {
					// Pausing needs all four conditions: the position service is active, watching
					// isn't paused, idleCount is above 0 and a first fix has been flagged;
					// idleCount goes back to 0 first.
					if (service.positionServiceActive && !service.pauseWatch && service.idleCount > 0 && service.firstFix) {
						service.idleCount = 0;
						GpsTracker.pauseLocating(service);
					}
					service.waitSeconds = 0;
					if(service.baiduEnabled && service.networkAvailable) {
						try {
							service.startBaiduLocation();
							service.locationClient.b(service.dataStore);
							service.locationClient.b();
						} catch (Exception e) {
							Log.e("GpsServiceUser", "wifi定位错误");
							service.locationClient.c();
							service.locationClient.c(service.dataStore);
							e.printStackTrace();
							// A failure here skips the timeout thread below for this message.
							break;
						}
					}
					if (GpsTracker.containsRequest(service, "PositionService")) {
						final Thread thread = new Thread(new TimeoutTask(service));
						thread.start();
						// firstFix is set only after the timeout thread starts, so the pause check
						// above can fire on a later message 0.
						service.firstFix = true;
					}
				}
				break;
			}
			case 1: {
				break;
			}
			case 2: {
				if (!service.stopped) {
					GpsTracker.resumeLocating(service);
				} else {
					break;
				}
			}
		}
	}

}
