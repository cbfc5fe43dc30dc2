package vm.engine.core.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galtenor.vmlib.common.ApkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native virtual-phone engine: the host's installed user apps, as offered to the virtual phone.
 */
public class ApkListHelper {
    public static List<ApkItem> list(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApkItem> items = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            items.add(new ApkItem(String.valueOf(app.loadLabel(pm)), info.versionName,
                    String.valueOf(info.versionCode), info.packageName, "", app.publicSourceDir, "false"));
        }
        return items;
    }
}
