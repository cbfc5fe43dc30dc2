package support.vm.core.driver;

import android.app.Activity;

import app.camera.VibrationController;

/**
 * Stand-in for the native virtual-phone engine's vibrator relay of the older design, carried by the app's VibrationController.
 */
public class VibratorController {
    private static final VibratorController INSTANCE = new VibratorController();

    public static VibratorController getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        VibrationController.getInstance().init();
    }
}
