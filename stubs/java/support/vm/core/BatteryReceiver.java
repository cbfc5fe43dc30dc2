package support.vm.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.galtenor.vmlib.FullActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the native virtual-phone engine's battery relay: writes the host battery state into the power_supply files
 * named by com.galtenor.vmlib.FullActivity (capacity, status, and the online flag of dc and usb).
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static final String[] STATUS = {"", "Unknown", "Charging", "Discharging", "Not charging", "Full"};

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) || FullActivity.filebattery == null) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        write(new File(FullActivity.filebattery, "capacity"), intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) + "\n");
        write(new File(FullActivity.filebattery, "status"), status > 0 && status < STATUS.length ? STATUS[status] : "");
        write(new File(FullActivity.filedc, "online"), (plugged == BatteryManager.BATTERY_PLUGGED_AC ? 1 : 0) + "\n");
        write(new File(FullActivity.fileusb, "online"), (plugged == BatteryManager.BATTERY_PLUGGED_USB ? 1 : 0) + "\n");
    }

    private static void write(File file, String text) {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
