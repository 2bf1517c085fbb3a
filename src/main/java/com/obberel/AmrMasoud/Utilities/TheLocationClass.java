package com.obberel.AmrMasoud.Utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets a device location fix through LocationManager. Created on the main thread; callers then
 * poll requestForUpdates()/getLocation() from a background thread until a fix is known.
 */
public class TheLocationClass implements LocationListener {

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because onLocationChanged writes it on the main thread while a background thread
     * polls it.
     */
    private volatile Location location;
    /**
     * Guarded by synchronized(this), so concurrent callers register the listeners only once.
     */
    private boolean requested = false;

    public TheLocationClass(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Takes the last known GPS or network fix when there is one, and asks once for updates of
     * both providers on the main looper. Safe to call repeatedly and from any thread.
     */
    public void requestForUpdates() {
        // The last known fix is retried on each call until one is found. GPS is preferred over
        // network.
        if (location == null) {
            location = lastKnown(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            location = lastKnown(LocationManager.NETWORK_PROVIDER);
        }
        synchronized (this) {
            if (requested) {
                return;
            }
            requested = true;
        }
        // requestLocationUpdates without a Looper argument needs a looper on the calling thread,
        // so registration is posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request(LocationManager.GPS_PROVIDER);
                request(LocationManager.NETWORK_PROVIDER);
            }
        });
    }

    /**
     * The fix found so far, or null.
     */
    public Location getLocation() {
        return location;
    }

    private Location lastKnown(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private void request(String provider) {
        try {
            if (locationManager.isProviderEnabled(provider)) {
                // A minimum time and distance of 0 deliver the first fix as soon as the provider
                // has one.
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        // The first fix stops both providers. Because requested stays true, later calls never
        // register again.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
