package support.vm.zygote.helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.galtenor.vmlib.VirtualSpaceManager;
import com.galtenor.vmlib.zygote.StubService;

/**
 * Stand-in for the native virtual-phone engine: the zygote helper of the zygote services. It keeps the service and the
 * intent that started it, and hands stub commands to StubService.
 */
public class HuaweiZygoteHelper {
    public static String channelName = "Virtual phone";
    public static CharSequence title = "Virtual phone";
    public static String text = "Running";
    private static Service service;
    private static Intent startIntent;

    public static void init(Service owner, Intent intent) {
        service = owner;
        startIntent = intent;
    }

    public static void release() {
        service = null;
        startIntent = null;
    }

    public static void sendStubZygoteCmd(int cmd, int id, int flag, int zsFlag) {
        Context context = VirtualSpaceManager.getAppContext();
        Intent intent = new Intent(context, StubService.class);
        if (startIntent != null && startIntent.getExtras() != null) {
            intent.putExtras(startIntent.getExtras());
        }
        intent.putExtra("stub_id", id).putExtra("z_flags", flag).putExtra("zs_flags", zsFlag);
        context.startService(intent);
    }
}
