/*
 * Forwards host location fixes to DriverBridge.gpsChanged, tagged with the current session id.
 * startGps and stopGps flip the listening flag at once and post the "startGps" or "stopGps"
 * command string to VirtualSpace.mNoUiHandler. handleCommand takes those same strings and
 * registers or removes this object with the LocationManager. initLocationManager must run before
 * any command, or handleCommand only logs and returns. While listening is false, fixes that still
 * arrive are dropped in onLocationChanged.
 */
package app.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.galtenor.vmlib.VirtualSpaceManager;
import com.galtenor.vmlib.driver.DriverBridge;
import com.galtenor.vmlib.space.VirtualSpace;

import java.util.List;

import logging.LogUtil;

/**
 * Forwards location updates of the host device to the driver bridge.
 */
public class GpsTracker implements LocationListener, GpsStatus.NmeaListener {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    public static GpsTracker instance;
    public LocationManager locationManager;
    public static final String logTag = "g";
    public boolean pending = false;
    public boolean listening = false;
    /**
     * Cached permission result. handleCommand sets it to true when the check passes, and only
     * onProviderEnabled sets it back to false.
     */
    public boolean permissionGranted = false;
    /**
     * Sent with every forwarded fix. releaseSession resets it to 0 when the matching session ends.
     */
    public long sessionId;

    public static GpsTracker getInstance() {
        if (instance == null) {
            instance = new GpsTracker();
        }
        return instance;
    }

    public void setSessionId(long value) {
        this.sessionId = value;
    }

    /**
     * The checks run in order: empty command, then missing manager, then permission. A non-empty
     * string other than the two known commands passes every check and does nothing.
     */
    public void handleCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            LogUtil.error(logTag, "unknown message");
            return;
        }

        if (this.locationManager == null) {
            LogUtil.error(logTag, "locationManager is not initialized");
            return;
        }

        // A failed check here does not clear an earlier true value, so permission granted once
        // stays cached until onProviderEnabled sees it revoked.
        if (this.hasLocationPermission()) {
            this.permissionGranted = true;
        }
        if (!this.permissionGranted) {
            LogUtil.error(logTag, "location permission not granted");
            return;
        }

        if (TextUtils.equals(command, "stopGps")) {
            locationManager.removeUpdates(GpsTracker.this);
        } else if (TextUtils.equals(command, "startGps")) {
            // The minimum time is 10 ms and the minimum distance is 0 m, so the provider delivers
            // fixes as often as it produces them.
            locationManager.requestLocationUpdates(selectProvider(), 10, 0, GpsTracker.this);
        }
    }

    /**
     * If no app context exists, locationManager stays null and later commands are rejected.
     */
    public void initLocationManager() {
        Context appContext = VirtualSpaceManager.getAppContext();
        if (appContext != null) {
            locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * Only the session currently being tracked is cleared. A release for an older id leaves the
     * newer session, and its updates, untouched.
     */
    public void releaseSession(long sessionId) {
        if (this.sessionId == sessionId) {
            this.sessionId = 0;
            if (listening) {
                stopGps();
            }
        }
    }

    /**
     * The flag is set before posting, so fixes count as wanted from the moment the command is
     * queued.
     */
    public void startGps() {
        listening = true;
        Message message = new Message();
        message.what = 1;
        message.obj = "startGps";
        VirtualSpace.mNoUiHandler.sendMessage(message);
    }

    /**
     * Clearing the flag first makes onLocationChanged ignore fixes that arrive before the queued
     * removal runs.
     */
    public void stopGps() {
        listening = false;
        Message message = new Message();
        message.what = 0;
        message.obj = "stopGps";
        VirtualSpace.mNoUiHandler.sendMessage(message);
    }

    /**
     * Both fine and coarse location must be granted. Either one alone counts as no permission.
     */
    public final boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(VirtualSpaceManager.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(VirtualSpaceManager.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Prefers a cached GPS fix and falls back to the network provider only when GPS gives none.
     * The result is null without permission or when neither provider has a fix.
     */
    public final Location lastKnownLocation() {
        Location lastKnownLocation = null;

        if (hasLocationPermission()) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (lastKnownLocation == null)
            {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        return lastKnownLocation;
    }

    /**
     * Tries three choices in turn. First, the best enabled provider for coarse, low-power use
     * without altitude, bearing or cost. If that is empty, the first provider from the full list.
     * If that is still empty, "gps". For example, with every provider disabled, getBestProvider
     * returns none and the first listed provider is chosen.
     */
    public final String selectProvider() {
        String ret = null;

        if (null != locationManager) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false);
            ret = locationManager.getBestProvider(criteria, true);
        }
        if (null != locationManager && TextUtils.isEmpty(ret)) {
            List<String> providers = locationManager.getAllProviders();
            if (providers.size() > 0) {
                ret = providers.get(0);
            }
        }
        if (TextUtils.isEmpty(ret)) {
            ret = LocationManager.GPS_PROVIDER;
        }

        return ret;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Sends latitude, longitude, altitude, speed, bearing, accuracy and fix time, in that
        // order.
        if (listening) {
            DriverBridge.gpsChanged(sessionId,
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAltitude(),
                    location.getSpeed(),
                    location.getBearing(),
                    location.getAccuracy(),
                    location.getTime());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Re-checks permission whenever a provider comes on, so the cached flag follows grants or
     * revocations made since the last check.
     */
    @Override
    public void onProviderEnabled(String provider) {
        if (!hasLocationPermission()) {
            LogUtil.error(logTag, "location permission not granted");
            permissionGranted = false;
            return;
        }
        permissionGranted = true;
        lastKnownLocation();
    }

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only AVAILABLE is logged. The other states are matched but have no effect.
        switch (status) {
            case LocationProvider.AVAILABLE:
                LogUtil.debug(logTag, "onStatusChanged available");
                break;
            case LocationProvider.OUT_OF_SERVICE:
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                break;
        }
    }
}
