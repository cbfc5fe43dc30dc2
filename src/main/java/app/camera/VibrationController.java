/*
 * Holds the host vibrator service. init fetches the service, and vibrate then runs the motor for a
 * positive number of milliseconds or cancels on zero or less.
 */
package app.camera;

import android.content.Context;
import android.os.Vibrator;

import com.galtenor.vmlib.VirtualSpaceManager;

public class VibrationController {
    public static VibrationController instance;
    public Vibrator vibrator;

    public static VibrationController getInstance() {
        if (instance == null) {
            instance = new VibrationController();
        }
        return instance;
    }

    public void vibrate(int milliseconds) {
        // Before init, vibrator is null and nothing happens. Exceptions from the service are
        // printed rather than passed to the caller.
        if (vibrator != null) try {
            if (milliseconds > 0)
                vibrator.vibrate(milliseconds);
            else
                vibrator.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        Context appContext = VirtualSpaceManager.getAppContext();
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
