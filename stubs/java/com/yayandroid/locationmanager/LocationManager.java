/*
 * Stand-in for LocationManager 2.x by yayandroid (com.yayandroid.locationmanager.LocationManager),
 * which no registry here serves in that form (only 1.0.4, without the configuration package). It
 * has no Google Play services provider: it hands the request to Android's own
 * android.location.LocationManager, GPS first and then network, each waited for as configured,
 * and reports to the LocationListener. It asks for no permission; without one it fails.
 */
package com.yayandroid.locationmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

/**
 * One location request: built once, started with get() and stopped with cancel().
 */
public class LocationManager {

    /**
     * Failure types passed to onLocationFailed.
     */
    public static final int FAIL_TIMEOUT = 1;
    public static final int FAIL_PERMISSION_DENIED = 2;
    public static final int FAIL_NETWORK_NOT_AVAILABLE = 3;
    public static final int FAIL_GOOGLE_PLAY_SERVICES_NOT_AVAILABLE = 4;

    /**
     * Process types passed to onProcessTypeChanged.
     */
    public static final int PROCESS_GETTING_LOCATION_FROM_GPS_PROVIDER = 3;
    public static final int PROCESS_GETTING_LOCATION_FROM_NETWORK_PROVIDER = 4;

    private final Context context;
    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final android.location.LocationManager platformManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The provider being waited for, or null when no request is running.
     */
    private String currentProvider;

    /**
     * Runs when the current provider gave no fix within its wait period.
     */
    private final Runnable waitTimeout = new Runnable() {
        @Override
        public void run() {
            boolean wasGps = android.location.LocationManager.GPS_PROVIDER.equals(currentProvider);
            stopUpdates();
            if (wasGps) {
                getLocationByNetwork();
            } else {
                fail(FAIL_TIMEOUT);
            }
        }
    };

    private final android.location.LocationListener platformListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handler.removeCallbacks(waitTimeout);
            if (!configuration.keepTracking()) {
                stopUpdates();
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (listener != null) {
                listener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listener != null) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) {
                listener.onProviderDisabled(provider);
            }
        }
    };

    private LocationManager(Builder builder) {
        this.context = builder.context;
        this.configuration = builder.configuration;
        this.listener = builder.listener;
        this.platformManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts the request. Without a location permission, or when Play services would be needed
     * without the fallback to the platform providers, it fails at once.
     */
    public void get() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(FAIL_PERMISSION_DENIED);
            return;
        }
        if (configuration.defaultProviderConfiguration() == null
                || (configuration.googlePlayServicesConfiguration() != null
                && !configuration.googlePlayServicesConfiguration().fallbackToDefault())) {
            fail(FAIL_GOOGLE_PLAY_SERVICES_NOT_AVAILABLE);
            return;
        }
        if (platformManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            getLocationByGps();
        } else {
            getLocationByNetwork();
        }
    }

    /**
     * Stops the request; the listener hears nothing more.
     */
    public void cancel() {
        stopUpdates();
    }

    private void getLocationByGps() {
        if (listener != null) {
            listener.onProcessTypeChanged(PROCESS_GETTING_LOCATION_FROM_GPS_PROVIDER);
        }
        requestFrom(android.location.LocationManager.GPS_PROVIDER,
                configuration.defaultProviderConfiguration().gpsWaitPeriod());
    }

    private void getLocationByNetwork() {
        if (!platformManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            fail(FAIL_NETWORK_NOT_AVAILABLE);
            return;
        }
        if (listener != null) {
            listener.onProcessTypeChanged(PROCESS_GETTING_LOCATION_FROM_NETWORK_PROVIDER);
        }
        requestFrom(android.location.LocationManager.NETWORK_PROVIDER,
                configuration.defaultProviderConfiguration().networkWaitPeriod());
    }

    /**
     * Uses the provider's last known fix when it is recent and accurate enough, else asks the
     * provider for updates and waits for them up to waitPeriod.
     */
    @SuppressWarnings("MissingPermission")
    private void requestFrom(String provider, long waitPeriod) {
        DefaultProviderConfiguration providerConfiguration = configuration.defaultProviderConfiguration();
        Location lastKnown = platformManager.getLastKnownLocation(provider);
        if (lastKnown != null
                && System.currentTimeMillis() - lastKnown.getTime() <= providerConfiguration.acceptableTimePeriod()
                && lastKnown.getAccuracy() <= providerConfiguration.acceptableAccuracy()) {
            if (configuration.keepTracking()) {
                currentProvider = provider;
                platformManager.requestLocationUpdates(provider, providerConfiguration.requiredTimeInterval(),
                        providerConfiguration.requiredDistanceInterval(), platformListener, Looper.getMainLooper());
            }
            if (listener != null) {
                listener.onLocationChanged(lastKnown);
            }
            return;
        }
        currentProvider = provider;
        platformManager.requestLocationUpdates(provider, providerConfiguration.requiredTimeInterval(),
                providerConfiguration.requiredDistanceInterval(), platformListener, Looper.getMainLooper());
        handler.postDelayed(waitTimeout, waitPeriod);
    }

    private void stopUpdates() {
        handler.removeCallbacks(waitTimeout);
        if (currentProvider != null) {
            platformManager.removeUpdates(platformListener);
            currentProvider = null;
        }
    }

    private void fail(int type) {
        if (listener != null) {
            listener.onLocationFailed(type);
        }
    }

    public static class Builder {

        private final Context context;
        private LocationConfiguration configuration;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        /**
         * The listener that receives the fix or the failure.
         */
        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(this);
        }
    }
}
