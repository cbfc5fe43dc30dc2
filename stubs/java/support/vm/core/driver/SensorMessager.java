package support.vm.core.driver;

import android.app.Activity;

import app.camera.SensorHub;

/**
 * Stand-in for the native virtual-phone engine's sensor relay of the older design, carried by the app's SensorHub.
 */
public class SensorMessager {
    private static final SensorMessager INSTANCE = new SensorMessager();

    public static SensorMessager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        SensorHub.getInstance().init();
    }
}
