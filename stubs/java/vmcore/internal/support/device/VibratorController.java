package vmcore.internal.support.device;

import app.camera.VibrationController;

/**
 * Stand-in for the native virtual-phone engine's vibrator, carried by the app's VibrationController.
 */
public class VibratorController {
    private static final VibratorController INSTANCE = new VibratorController();

    public static VibratorController getInstance() {
        return INSTANCE;
    }

    public void vibrate(int millis) {
        VibrationController.getInstance().vibrate(millis);
    }
}
