/*
 * Runs on each timer tick for PositionService, and does nothing while networkConnected is false.
 * On a connected tick it sends message 1 to the service handler, then keeps the heartbeat going.
 * The first connected tick only creates the HeartBeatClient; later ticks ping it while isAlive is
 * true.
 */
package com.kh.headgps.android.message;

import android.os.Message;
import android.util.Log;

import com.kh.headgps.android.k.HeartBeatClient;

import java.util.TimerTask;

final class PositionTimerTask extends TimerTask
{
  final PositionService service;
  
  PositionTimerTask(PositionService positionservice) {
    super();
    service = positionservice;
  }
  
  @Override
  public final void run() {
    if (service.networkConnected) {
        Message message = new Message();
        message.what = 1;                    
        service.handler.sendMessage(message);                   
        // Creating the client and pinging happen on separate ticks, so the first ping goes out one
        // tick after creation.
        if (service.locationTracker == null) {
          service.locationTracker = new HeartBeatClient(service.gpsService, service.app);
        }
        else if (service.locationTracker.isAlive()) {
          try {
            service.locationTracker.sendPing();
          }
          catch (Exception e) {
            // A failed ping is only logged, and the next tick tries again.
            Log.e(PositionService.TAG, e.toString());
          }
        }
      }
  }
}
