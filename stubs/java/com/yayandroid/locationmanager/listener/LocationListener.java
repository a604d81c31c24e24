/*
 * Stand-in for LocationManager 2.x by yayandroid (com.yayandroid.locationmanager.listener.LocationListener),
 * which no registry here serves in that form: the callbacks of a location request.
 */
package com.yayandroid.locationmanager.listener;

import android.location.Location;
import android.os.Bundle;

/**
 * Receives the result of LocationManager.get() and the platform provider events on the way.
 */
public interface LocationListener {

    /**
     * The request moved on to another step, one of the LocationManager.PROCESS_* values.
     */
    void onProcessTypeChanged(int processType);

    /**
     * A fix arrived.
     */
    void onLocationChanged(Location location);

    /**
     * The request failed, with one of the LocationManager.FAIL_* values.
     */
    void onLocationFailed(int type);

    /**
     * The answer to a permission request. This stand-in asks for no permission, so it does not
     * call it.
     */
    void onPermissionGranted(boolean alreadyHadPermission);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}
