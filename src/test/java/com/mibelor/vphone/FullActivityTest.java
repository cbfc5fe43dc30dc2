/*
 * Starts FullActivity on a space built in a temp directory and checks what it passes on, through
 * the engine classes that the Config annotation replaces with EngineShadows. launchSpace and
 * newInfo give every test a fresh space. Most assertions read recorded calls as "name args"
 * strings, through await by name or through the CALLS collection. The tests cover init and start,
 * key, touch, GPS, sensor and DNS relays, battery files, the overlay window, the older vmlib
 * screen, and NativeInitService.
 */
package com.mibelor.vphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.camera.DnsWatcher;
import app.camera.GpsTracker;
import app.camera.SensorHub;

import com.galtenor.vmlib.VMHelper;
import com.galtenor.vmlib.driver.DriverBridge;
import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.galtenor.vmlib.util.VirtualSpaceUtil;
import com.galtenor.vmlib.zygote.NativeInitService;
import com.mibelor.vphone.main.ResourceIds;
import com.ralmemex.xmaster.FloatingWindowView;
import com.ralmemex.xmaster.common.LaunchHelper;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubs.host.EngineShadows;
import stubs.host.NativeLibraries;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.Space.class, EngineShadows.Bridge.class, EngineShadows.Helper.class, EngineShadows.Util.class})
public class FullActivityTest {

    /**
     * A space as RootFsInstaller makes it, with a rom holding init and the app's native library
     * folder set as the start sets it, started the way launchSpace starts it.
     */
    public static FullActivity launchSpace(VirtualSpaceInfo info) throws Exception {
        // Each test has its own application: the process-wide space and relays start afresh.
        ReflectionHelpers.setStaticField(FullActivity.class, "runningSpace", null);
        DnsWatcher.instance = null;
        GpsTracker.instance = null;
        SensorHub.instance = null;
        FloatingWindowView.Companion.setInstance(null);
        // Dropping EventBus's default instance also drops subscribers registered by activities of
        // earlier tests.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        NativeLibraries.install(app);
        new File(info.romRootfsPath, "system/bin").mkdirs();
        new File(info.romRootfsPath, "init").createNewFile();
        Files.write(new File(info.romRootfsPath, "init.environ.rc").toPath(), "on init\n".getBytes());
        // The accelerometer is added before launch so the activity can find it, and the sensor
        // check below sends its events to that sensor.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Location permissions are granted before setup, so the activity already holds them while
        // it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The space info travels in the "VirtualSpaceInfo" extra, the same key NativeInitService
        // reads in the last test.
        Intent intent = new Intent(app, FullActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("VirtualSpaceInfo", info);
        ActivityController<FullActivity> controller = Robolectric.buildActivity(FullActivity.class, intent);
        return controller.setup().get();
    }

    public static VirtualSpaceInfo newInfo() throws Exception {
        String root = Files.createTempDirectory("vprom").toString();
        // Id 1 reappears below as the first nativeInit argument and as SPACE_ID in init.usb.rc;
        // both path arguments get the same folder.
        VirtualSpaceInfo info = new VirtualSpaceInfo(1, root + "/sys/sys01", root + "/sys/sys01");
        info.width = 720;
        info.height = 1280;
        info.productModel = "VPhone-T";
        return info;
    }

    @Test
    public void phoneStartsWithItsInfoAndRelaysInputDevicesAndBattery() throws Exception {
        VirtualSpaceInfo info = newInfo();
        FullActivity activity = launchSpace(info);

        assertNotNull(activity.virtualSpace);
        // The recorded arguments are the space id 1, the width 720, the height 1280, and then
        // 2021.
        assertEquals("nativeInit 1,720,1280,2021", EngineShadows.await("nativeInit"));
        // device.prop is written into spaceRootPath from the info, so the model and the width show
        // up as property lines.
        String props = read(new File(info.spaceRootPath, "device.prop"));
        assertTrue(props, props.contains("ro.product.model=VPhone-T\n"));
        assertTrue(props, props.contains("ro.vphone.x.max=720\n"));
        assertTrue(read(new File(info.spaceRootPath, "init.usb.rc")).contains("export SPACE_ID 1\n"));
        // The 7 in this start call is the value that the key and touch calls below carry as their
        // first argument.
        assertNotNull(EngineShadows.await("nativeStart 7"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 4 is KEYCODE_BACK.
        assertNotNull(EngineShadows.await("nativeSendKeyEvent 7,4"));
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 30f, 40f, 0);
        activity.getWindow().getDecorView().findViewById(android.R.id.content).dispatchTouchEvent(down);
        // The action 0 is ACTION_DOWN, and the touch keeps its coordinates as the integers 30 and
        // 40.
        assertNotNull(EngineShadows.await("nativeSendMotionEventEvent 7,0,0,30,40"));

        // 11 is the value the relay passes first in gpsChanged; setGPSState(1) has to come before
        // the fixes for them to be relayed.
        DriverBridge.initLocationMessager(11);
        DriverBridge.setGPSState(1);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        // The same fix is sent again until a gpsChanged call is recorded, at most 50 times, so a
        // listener registered late still gets one.
        for (int i = 0; i < 50 && EngineShadows.await("gpsChanged") == null; i++) {
            shadowOf(lm).simulateLocation(fix);
        }
        assertEquals("gpsChanged 11,31.5,121.25", EngineShadows.await("gpsChanged"));

        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sm);
        // As with GPS, 12 becomes the first argument of sensorChanged; sensor 0 is switched on,
        // and its index leads the three values.
        DriverBridge.initSensorMessager(12);
        DriverBridge.setSensorState(0, 1);
        Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1f, 2f, 9.5f})
                .setTimestamp(1).build());
        assertEquals("sensorChanged 12,0,1.0,2.0,9.5", EngineShadows.await("sensorChanged"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        LinkProperties lp = new LinkProperties();
        lp.setDnsServers(Arrays.asList(InetAddress.getByName("10.0.0.53"), InetAddress.getByName("10.0.0.54")));
        // The new link properties are handed to each registered network callback by hand. The
        // relay then reports the DNS list, under value 13, in List.toString form.
        shadowOf(cm).setLinkProperties(network, lp);
        DriverBridge.initBootPropertiesMessager(13);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLinkPropertiesChanged(network, lp);
        }
        assertEquals("dnsChanged 13,[10.0.0.53, 10.0.0.54]", EngineShadows.await("dnsChanged"));

        // The battery relay writes sysfs-like files under socketPath/vmhal/power_supply.
        File supply = new File(info.socketPath, "vmhal/power_supply");
        // With AC plugged in, dc/online reads 1; capacity ends in a newline, status does not.
        charge(BatteryManager.BATTERY_PLUGGED_AC, 55, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("55\n", read(new File(supply, "battery/capacity")));
        assertEquals("Charging", read(new File(supply, "battery/status")));
        assertEquals("1\n", read(new File(supply, "dc/online")));
        // Changing to USB sets usb/online to 1 and clears dc/online to 0.
        charge(BatteryManager.BATTERY_PLUGGED_USB, 56, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("1\n", read(new File(supply, "usb/online")));
        assertEquals("0\n", read(new File(supply, "dc/online")));
        // Plugged 0 means unplugged, so both online files read 0 and the status becomes
        // Discharging.
        charge(0, 57, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("0\n", read(new File(supply, "usb/online")));
        assertEquals("Discharging", read(new File(supply, "battery/status")));
    }

    @Test
    public void smallWindowShowsThePhoneScreenAndCloses() throws Exception {
        FullActivity activity = launchSpace(newInfo());
        // Other windows may already be added at launch, so counts are taken relative to this
        // number.
        int before = windows().size();

        LaunchHelper.showOverlay();
        assertTrue(activity.shouldShowOverlay);
        assertEquals(before + 1, windows().size());
        // The overlay is the window added right after the existing ones, since getViews keeps the
        // order of adding.
        View window = windows().get(before);
        assertNotNull(window.findViewById(ResourceIds.ViewIds.surfaceView));
        // The close button removes the window, bringing the count back to what it was before.
        window.findViewById(ResourceIds.ViewIds.buttonCloseWindow).performClick();
        assertEquals(before, windows().size());

        LaunchHelper.showOverlay();
        assertEquals(before + 1, windows().size());
        // hideOverlay removes the window just as the close button does.
        LaunchHelper.hideOverlay();
        assertEquals(before, windows().size());
    }

    // Returns the views added through the application's WindowManager, in the order they were
    // added.
    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void olderScreenStartsOnTheRootSetByTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String root = Files.createTempDirectory("osimg").toString();
        // The older screen takes its root from VirtualSpaceUtil, so the package and the root
        // folder are set before it is built.
        VirtualSpaceUtil.setPackageName(app.getPackageName());
        VirtualSpaceUtil.setRootDir(root);
        // Width and height go in as Strings and the scale as a float pair; getw returns the width
        // String as given.
        Intent intent = new Intent(app, com.galtenor.vmlib.FullActivity.class).putExtra("w", "720")
                .putExtra("h", "1280").putExtra("scale", new float[]{1.5f, 1.5f});
        com.galtenor.vmlib.FullActivity activity =
                Robolectric.buildActivity(com.galtenor.vmlib.FullActivity.class, intent).setup().get();

        assertEquals("720", activity.getw());
        // Starting the screen creates the battery folder under root/socket/vmhal/power_supply.
        assertTrue(new File(root, "socket/vmhal/power_supply/battery").isDirectory());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Unlike the newer screen, this key call carries only the key code, with no handle.
        assertNotNull(EngineShadows.await("sendVirPhoneKeyEvent 4"));
        assertTrue(VMHelper.switchSystem(app));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initServiceRunsTheSpaceScriptOnceInTheForeground() throws Exception {
        VirtualSpaceInfo info = newInfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeInitService.class)
                .putExtra("VirtualSpaceInfo", info);
        // The service is started twice, with start ids 1 and 2; the count below shows that the
        // init script runs only once.
        ServiceController<NativeInitService> service = Robolectric.buildService(NativeInitService.class, intent).create();
        service.startCommand(0, 1);
        service.startCommand(0, 2);

        // The three paths arrive in the order rom root, space root, socket path.
        assertEquals("nativeSetRootPath " + info.romRootfsPath + "," + info.spaceRootPath + "," + info.socketPath,
                EngineShadows.await("nativeSetRootPath"));
        // Counts calls equal to exactly "nativeExec <init script path>" among all the calls
        // recorded.
        assertEquals(1, EngineShadows.CALLS.stream().filter(c -> c.equals("nativeExec " + info.getInitScriptPath())).count());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    private static void charge(int plugged, int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status);
        // A sticky broadcast also reaches receivers registered later; idling the main looper
        // delivers it before the files are read.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    static String read(File file) throws Exception {
        // Decodes with the platform default charset; the files compared here are ASCII.
        return new String(Files.readAllBytes(file.toPath()));
    }
}
