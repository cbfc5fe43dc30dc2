/*
 * Static Java-side bridge for emulated devices: each call is forwarded to a camera, sensor, GPS,
 * vibration or DNS-watching singleton, and native methods pass camera frames, sensor readings, DNS
 * server lists and GPS fixes to native code, tagged with a session id. The init and close messager
 * methods bind a session id to a source or release it. A separate listener list fans
 * window-rotation changes out to registered watchers.
 */
package com.galtenor.vmlib.driver;

import app.camera.CameraProxy;
import app.camera.DnsWatcher;
import app.camera.GpsTracker;
import app.camera.SensorHub;
import app.camera.VibrationController;

import logging.LogUtil;

import java.util.ArrayList;

/**
 * Driver bridge between native and java.
 * 设备驱动java层桥
 */
public class DriverBridge {

    public static final String TAG = "DriverBridge";
    public static final boolean DEBUG = false;

    /**
     * Passes a still capture as raw YUV bytes for one session and camera; cameraPreview below has
     * the same shape for preview frames.
     */
    public static native void cameraPicture(long sessionId, int cameraId, byte[] yuv);

    public static native void cameraPreview(long sessionId, int cameraId, byte[] yuv);

    public static native void sensorChanged(long sessionId, int sensorType, float x, float y, float z);

    public static native void dnsChanged(long sessionId, String[] dnsServers);

    /**
     * A fix is passed as separate primitives, with its time as a long alongside the double-valued
     * position, motion and accuracy fields.
     */
    public static native void gpsChanged(long sessionId, double latitude,
                                         double longitude, double altitude,
                                         double speed, double bearing,
                                         double accuracy, long time);

    /**
     * The sensor type is passed through unchanged; the answer comes entirely from the sensor
     * singleton.
     */
    public static boolean checkSensorSupport(int type) {
        return SensorHub.getInstance().hasSensor(type);
    }

    public static int startCamera(int cameraId, int width, int height, String options) {
        return CameraProxy.getInstance().startCamera(cameraId, width, height, options);
    }

    public static void stopCamera(int cameraId) {
        CameraProxy.getInstance().stopCamera(cameraId);
    }

    /**
     * Unlike the other camera calls, this one takes the camera id as a String. The returned 1 is
     * fixed whatever setTorch does, as it is in focusCamera, frameCamera, getPicture and
     * getPreviewImage, so it carries no success information.
     */
    public static int flashCamera(String cameraId, String mode) {
        CameraProxy.getInstance().setTorch(cameraId, mode);
        return 1;
    }

    public static int focusCamera(int cameraId, String focusMode, int left, int top, int right, int bottom, int weight) {
        CameraProxy.getInstance().setFocusArea(cameraId, focusMode, left, top, right, bottom, weight);
        return 1;
    }

    public static int frameCamera(int cameraId, float x, float y, float width, float height, int flags, String options) {
        CameraProxy.getInstance().zoomCamera(cameraId, x, y, width, height, flags, options);
        return 1;
    }

    public static int getPicture(int cameraId, int width, int height) {
        CameraProxy.getInstance().takePicture(cameraId, width, height);
        return 1;
    }

    public static int getPreviewImage(int cameraId) {
        CameraProxy.getInstance().enablePreviewCallback(cameraId);
        return 1;
    }

    public static void setSensorState(int sensorType, int state) {
        SensorHub.getInstance().setSensorEnabled(sensorType, state);
    }

    public static void setSensorDelay(int sensorType, int delay) {
        SensorHub.getInstance().setDelay(sensorType, delay);
    }

    public static void vibrator(int duration) {
        VibrationController.getInstance().vibrate(duration);
    }

    /**
     * Location, sensor and DNS sources each have an init method that hands them a session id and a
     * close method that releases or stops by that same id.
     */
    public static void closeLocationMessager(long sessionId) {
        GpsTracker.getInstance().releaseSession(sessionId);
    }

    public static void initLocationMessager(long sessionId) {
        GpsTracker.getInstance().setSessionId(sessionId);
    }

    public static void closeSensorMessager(long sessionId) {
        SensorHub.getInstance().releaseSession(sessionId);
    }

    public static void initSensorMessager(long sessionId) {
        SensorHub.getInstance().setSessionId(sessionId);
    }

    /**
     * Despite the boot-properties name, this pair starts and stops the DNS watcher for the given
     * session.
     */
    public static void closeBootPropertiesMessager(long sessionId) {
        DnsWatcher.getInstance().stop(sessionId);
    }

    public static void initBootPropertiesMessager(long sessionId) {
        DnsWatcher.getInstance().start(sessionId);
    }

    /**
     * 1 starts and 0 stops GPS; any other value, such as 2, is only logged and leaves GPS as it
     * was.
     */
    public static void setGPSState(int state) {
        if (state == 1) {
            GpsTracker.getInstance().startGps();
        } else if (state == 0) {
            GpsTracker.getInstance().stopGps();
        } else {
            LogUtil.error(TAG, "UNKNOWN GPS state");
        }
    }

    public static boolean connectCamera(int cameraId) {
        return CameraProxy.getInstance().connectCamera(cameraId);
    }

    public static void disconnectCamera(int cameraId) {
        CameraProxy.getInstance().disconnectCamera(cameraId);
    }

    /**
     * The processor is addressed by camera id plus session id, and closeCameraProcessor takes the
     * same pair.
     */
    public static void initCameraProcessor(int cameraId, long sId) {
        CameraProxy.getInstance().initProcessor(cameraId, sId);
    }

    public static void closeCameraProcessor(int cameraId, long sId) {
        CameraProxy.getInstance().closeProcessor(cameraId, sId);
    }

    /**
     * The string returned is whatever description the camera proxy builds; nothing is parsed here.
     */
    public static String listCamera() {
        return CameraProxy.getInstance().getInfo();
    }

    /**
     * Allow to get {@link WindowRotationWatcher} callback. Once registered,
     * the interface can only watch it with no way to remove it.
     *
     * @param watch to watch the window rotation changed (if not registered)
     * @see #onWindowRotationChanged(int)
     */
    public static void watchWindowRatation(WindowRotationWatcher watch) {
        // Rejecting null here keeps the notification loop from calling through a null entry.
        if (watch == null) throw new IllegalArgumentException("watch == null");
        // The list's own monitor guards both registration and notification. Because contains uses
        // equals, registering the same watcher twice leaves a single entry.
        synchronized (sWindowRotationWatchers) {
            if (!sWindowRotationWatchers.contains(watch)) {
                sWindowRotationWatchers.add(watch);
            }
        }
    }

    public interface WindowRotationWatcher {
        /**
         * Called when the window rotation changes.
         *
         * @param rotation the new rotation
         */
        void onRotationChanged(int rotation);
    }

    /**
     * Watchers are held in registration order, and the field is locked on itself wherever it is
     * touched here.
     */
    public static final ArrayList<WindowRotationWatcher> sWindowRotationWatchers = new ArrayList<>();

    /**
     * Notifies every registered watcher of a window rotation change.
     *
     * @param rotation the new rotation
     */
    public static void onWindowRotationChanged(int rotation) {
        // Watchers run on the caller's thread with the lock held, so a slow watcher delays
        // registrations from other threads until every watcher has returned.
        synchronized (sWindowRotationWatchers) {
            for (WindowRotationWatcher watcher : sWindowRotationWatchers) {
                watcher.onRotationChanged(rotation);
            }
        }
    }

}
