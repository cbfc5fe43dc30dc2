package stubs.host;

import android.view.Surface;

import com.galtenor.vmlib.VMHelper;
import com.galtenor.vmlib.driver.DriverBridge;
import com.galtenor.vmlib.space.VirtualSpace;
import com.galtenor.vmlib.util.VirtualSpaceUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native virtual-phone engine in tests: the engine's side of the app's native
 * methods records each call it receives, as "name arg,arg,...".
 */
public class EngineShadows {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    static void record(String name, Object... args) {
        StringBuilder builder = new StringBuilder(name);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            builder.append(i == 0 ? " " : ",").append(arg instanceof int[] ? Arrays.toString((int[]) arg)
                    : arg instanceof String[] ? Arrays.toString((String[]) arg) : String.valueOf(arg));
        }
        CALLS.add(builder.toString());
    }

    /**
     * The first recorded call starting with prefix, waiting up to five seconds for it.
     */
    public static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String call : CALLS) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Implements(VirtualSpace.class)
    public static class Space {
        @Implementation
        protected long nativeInit(int id, int width, int height, String rom, String space, String socket, int port) {
            record("nativeInit", id, width, height, port);
            return 7;
        }

        @Implementation
        protected void nativeStart(long handle) {
            record("nativeStart", handle);
        }

        @Implementation
        protected void nativeSetupWindow(long handle, Surface surface) {
            record("nativeSetupWindow", handle);
        }

        @Implementation
        protected void nativeRemoveWindow(long handle) {
            record("nativeRemoveWindow", handle);
        }

        @Implementation
        protected void nativeSendKeyEvent(long handle, int key) {
            record("nativeSendKeyEvent", handle, key);
        }

        @Implementation
        protected void nativeSendMotionEventEvent(long handle, int action, int pointer, int x, int y, int[] xs, int[] ys) {
            record("nativeSendMotionEventEvent", handle, action, pointer, x, y);
        }
    }

    @Implements(DriverBridge.class)
    public static class Bridge {
        @Implementation
        protected static void sensorChanged(long session, int sensor, float x, float y, float z) {
            record("sensorChanged", session, sensor, x, y, z);
        }

        @Implementation
        protected static void dnsChanged(long session, String[] servers) {
            record("dnsChanged", session, servers);
        }

        @Implementation
        protected static void gpsChanged(long session, double latitude, double longitude, double altitude,
                                         double speed, double bearing, double accuracy, long time) {
            record("gpsChanged", session, latitude, longitude);
        }
    }

    @Implements(VirtualSpaceUtil.class)
    public static class Util {
        @Implementation
        protected static void nativeSetRootPath(String rom, String space, String socket) {
            record("nativeSetRootPath", rom, space, socket);
        }

        @Implementation
        protected static void nativeExecInit(String loader, String init, String rom, String space, String socket, String id) {
            record("nativeExecInit", loader, init);
        }

        @Implementation
        protected static void nativeExec(String script) {
            record("nativeExec", script);
        }
    }

    @Implements(VMHelper.class)
    public static class Helper {
        @Implementation
        protected static void sendVirPhoneKeyEvent(int keyCode) {
            record("sendVirPhoneKeyEvent", keyCode);
        }
    }
}
