package app.vm.core.zygote;

import android.content.Context;
import android.content.Intent;

import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.galtenor.vmlib.zygote.NativeInitService;
import com.galtenor.vmlib.zygote.StubService;
import com.galtenor.vmlib.zygote.ZtService;

/**
 * Stand-in for the native virtual-phone engine: boots a space through the zygote services (init script, zygote, first stub).
 */
public class HuaweiZygoteHelper {
    public static void prepareSpace(Context context, VirtualSpaceInfo info) {
        start(context, NativeInitService.class, info);
    }

    public static void prepareZygote(Context context, VirtualSpaceInfo info) {
        start(context, ZtService.class, info);
    }

    public static void startSpace(Context context, VirtualSpaceInfo info) {
        start(context, StubService.P01.class, info);
    }

    private static void start(Context context, Class<?> service, VirtualSpaceInfo info) {
        context.startForegroundService(new Intent(context, service).putExtra("VirtualSpaceInfo", info));
    }
}
