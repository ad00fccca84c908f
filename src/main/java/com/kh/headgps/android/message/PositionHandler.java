/*
 * Handler for PositionService that, on message code 1, restarts the location tracker when the
 * tracker is not both connected and alive. Other codes go only to the base Handler.
 */
package com.kh.headgps.android.message;

import android.os.Handler;
import android.os.Message;

final class PositionHandler extends Handler {

    final PositionService service;

    PositionHandler(PositionService gpsservice) {
        service = gpsservice;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // A null tracker skips all of the work. requestLocation runs first, and then a
                // nonzero failure count is reset and requesting is cleared.
                if (service.locationTracker != null && (!service.locationTracker.isConnected() || !service.locationTracker.isAlive())) {
                    service.locationTracker.requestLocation();

                    if (service.locationTracker.getFailureCount() > 0) {
                        service.locationTracker.resetFailureCount();
                        service.locationTracker.setRequesting(false);
                    }
                    // When the tracker is not running, it is disconnected if connected, marked as
                    // requesting, connected again, and its missed pings are reset.
                    if (!service.locationTracker.isRunning()) {
                        if (service.locationTracker.isConnected()) {
                            service.locationTracker.disconnect();
                        }
                        service.locationTracker.setRequesting(true);
                        service.locationTracker.isConnected();
                        service.locationTracker.isAlive();
                        service.locationTracker.connect();
                        service.locationTracker.resetMissedPings();
                    }

                }
                break;
        }
        super.handleMessage(message);
    }
}
