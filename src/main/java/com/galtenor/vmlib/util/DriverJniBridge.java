/*
 * Static entry points that pass sensor, location and vibration requests to the singleton
 * SensorMessager, LocationMessager and VibratorController. The long controller value is not read
 * here. It goes unchanged into the messagers' init and close calls and is the first argument of
 * both native methods. Sensor calls forward type codes, states and delays exactly as given.
 */
package com.galtenor.vmlib.util;

import vmcore.internal.support.device.LocationMessager;
import vmcore.internal.support.device.SensorMessager;
import vmcore.internal.support.device.VibratorController;
import vmcore.internal.support.logging.Logger;

public class DriverJniBridge {
    public static final String TAG = DriverJniBridge.class.getSimpleName();
    public static final boolean DEBUG = true;

    public static void initSensorMessager(long controller) {
        SensorMessager.getInstance().init(controller);
    }
    public static boolean checkSensorSupport(int sensorType) {
        return SensorMessager.getInstance().isSupported(sensorType);
    }
    public static void setSensorState(int type, int state) {
        SensorMessager.getInstance().setState(type, state);
    }
    public static void closeSensorMessager(long controller) {
        if (DEBUG) Logger.debug(TAG, "closeSensorMessager");
        SensorMessager.getInstance().close(controller);
    }

    public static void setSensorDelay(int type, int delay) {
        SensorMessager.getInstance().setDelay(type, delay);
    }

    public static void initLocationMessager(long controller) {
        LocationMessager.getInstance().init(controller);
    }

    public static void closeLocationMessager(long controller) {
        if (DEBUG) Logger.debug(TAG, "closeLocationMessager");
        LocationMessager.getInstance().close(controller);
    }

    /**
     * Only 1 and 0 are recognised. 1 starts location updates and 0 stops them; any other value is
     * only logged as an error.
     */
    public static void setGPSState(int state) {
        Logger.debug(TAG, "setGPSSate %d", state);
        if (state == 1) {
            LocationMessager.getInstance().start();
        } else if (state == 0) {
            LocationMessager.getInstance().stop();
        } else {
            Logger.error(TAG, "UNKNOWN GPS state");
        }
    }

    public static void vibrator(int milisec) {
        VibratorController.getInstance().vibrate(milisec);
    }

    /**
     * Because these are declared native, a native implementation must be linked before the first
     * call, or the JVM throws UnsatisfiedLinkError.
     */
    public static native void gpsChanged(long controller, double lat, double lon, double hei, double speed,
                                         double bearing, double accuracy, long time);

    public static native void sensorChanged(long controller, int sensorType, float x, float y, float z);

}
