package vmcore.internal.support.device;

import app.camera.SensorHub;

/**
 * Stand-in for the native virtual-phone engine's sensor session, carried by the app's SensorHub.
 */
public class SensorMessager {
    private static final SensorMessager INSTANCE = new SensorMessager();

    public static SensorMessager getInstance() {
        return INSTANCE;
    }

    public void init(long session) {
        SensorHub.getInstance().setSessionId(session);
    }

    public boolean isSupported(int type) {
        return SensorHub.getInstance().hasSensor(type);
    }

    public void setState(int type, int state) {
        SensorHub.getInstance().setSensorEnabled(type, state);
    }

    public void setDelay(int type, int delay) {
        SensorHub.getInstance().setDelay(type, delay);
    }

    public void close(long session) {
        SensorHub.getInstance().releaseSession(session);
    }
}
