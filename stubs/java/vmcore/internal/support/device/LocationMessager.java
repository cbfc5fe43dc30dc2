package vmcore.internal.support.device;

import app.camera.GpsTracker;

/**
 * Stand-in for the native virtual-phone engine's location session, carried by the app's GpsTracker.
 */
public class LocationMessager {
    private static final LocationMessager INSTANCE = new LocationMessager();

    public static LocationMessager getInstance() {
        return INSTANCE;
    }

    public void init(long session) {
        GpsTracker.getInstance().setSessionId(session);
    }

    public void close(long session) {
        GpsTracker.getInstance().releaseSession(session);
    }

    public void start() {
        GpsTracker.getInstance().startGps();
    }

    public void stop() {
        GpsTracker.getInstance().stopGps();
    }
}
