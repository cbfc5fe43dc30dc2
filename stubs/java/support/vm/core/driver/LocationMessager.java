package support.vm.core.driver;

import android.app.Activity;

import com.galtenor.vmlib.space.VirtualSpace;

import app.camera.GpsTracker;

/**
 * Stand-in for the native virtual-phone engine's location relay of the older design, carried by the app's GpsTracker.
 */
public class LocationMessager {
    private static final LocationMessager INSTANCE = new LocationMessager();

    public static LocationMessager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        VirtualSpace.initializeNoUiHandler();
        GpsTracker.getInstance().initLocationManager();
    }

    public void handle(String command) {
        GpsTracker.getInstance().handleCommand(command);
    }
}
