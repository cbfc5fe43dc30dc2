/*
 * Holds one virtual space's settings and builds its paths from spaceRootPath. Device fields are
 * copied from the host's Build values when the object is made. The serial number and both hardware
 * addresses are freshly random for each instance. DNS servers are resolved once, at construction,
 * and only when VirtualSpaceManager already holds a context. Extra system properties can be added
 * to a map the caller can read back. prepareDirs creates the space root, socket and dev folders on
 * disk.
 */
package com.galtenor.vmlib.space;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.galtenor.vmlib.VirtualSpaceManager;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import logging.DnsServers;

/**
 * Everything one virtual space needs to boot: its paths, screen size and the device values
 * written to device.prop. Device values start from the host's Build values.
 */
public class VirtualSpaceInfo implements Serializable {
    public int id;
    /**
     * The default screen is 720 by 1280 at density 320; callers may overwrite these public fields.
     */
    public int width = 720;
    public int height = 1280;
    public int density = 320;
    public String romRootfsPath;
    public String spaceRootPath;
    public String socketPath;
    public String devPath;
    public String productModel = Build.MODEL;
    public String productBrand = Build.BRAND;
    public String productName = Build.PRODUCT;
    public String productDevice = Build.DEVICE;
    public String productManufacturer = Build.MANUFACTURER;
    public String glesVersion = "196610";
    /**
     * 16 lowercase hex digits, one random digit each from Integer.toHexString.
     */
    public String serialNo = randomHex(16);
    public String hardware = Build.HARDWARE;
    /**
     * mac and bluetoothAddr are drawn separately, so they normally differ.
     */
    public String mac = randomMac();
    public String hostSdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    public String bluetoothAddr = randomMac();
    public String bluetoothName = Build.MODEL;
    public String fingerprint = Build.FINGERPRINT;
    public String bootFingerprint = Build.FINGERPRINT;
    public String description = Build.DISPLAY;
    public String board = Build.BOARD;
    /**
     * Stays null when there is no application context at construction time.
     */
    public String[] dnsServers;
    public BuildTime buildTime = new BuildTime(Build.TIME);
    /**
     * getExcessProps returns this map itself, so changes made through it change this object.
     */
    private final HashMap<String, String> excessProps = new HashMap<>();

    public VirtualSpaceInfo(int id, String romRootfsPath, String spaceRootPath) {
        this.id = id;
        this.romRootfsPath = romRootfsPath;
        this.spaceRootPath = spaceRootPath;
        // socketPath and devPath are derived here only. Changing spaceRootPath later leaves them,
        // and other code that builds paths from them, pointing at the old root.
        this.socketPath = spaceRootPath + "/socket";
        this.devPath = spaceRootPath + "/dev";
        Context context = VirtualSpaceManager.getAppContext();
        if (context != null) {
            dnsServers = new DnsServers((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).resolve();
        }
    }

    public void addExSysProps(Map<String, String> props) {
        // On duplicate keys, the later value replaces the earlier one.
        excessProps.putAll(props);
    }

    public Map<String, String> getExcessProps() {
        return excessProps;
    }

    public String getInitScriptPath() {
        return spaceRootPath + "/vphone_init.sh";
    }

    public void prepareDirs() {
        // The results of mkdirs are ignored. Folders that already exist are left as they are, and
        // a failure is silent.
        new File(spaceRootPath).mkdirs();
        new File(socketPath).mkdirs();
        new File(devPath).mkdirs();
    }

    @Override
    public String toString() {
        return "VirtualSpaceInfo{id=" + id + ", " + width + "x" + height + "@" + density
                + ", rom=" + romRootfsPath + ", space=" + spaceRootPath + ", socket=" + socketPath + "}";
    }

    private static String randomHex(int length) {
        // A new Random on each call; the digits are not reproducible.
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(Integer.toHexString(random.nextInt(16)));
        }
        return builder.toString();
    }

    private static String randomMac() {
        // The 12 hex digits are split into six pairs joined by colons; for example, "0123456789ab"
        // becomes "01:23:45:67:89:ab".
        String hex = randomHex(12);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            builder.append(i == 0 ? "" : ":").append(hex, i, i + 2);
        }
        return builder.toString();
    }

    /**
     * Build date values of the rom, in the forms the build properties use.
     */
    public static class BuildTime implements Serializable {
        /**
         * Milliseconds since the epoch, taken from Build.TIME by default.
         */
        private final long millis;

        public BuildTime(long millis) {
            this.millis = millis;
        }

        public String buildDateString() {
            // Uses the US locale for day and month names, and the default time zone for both the
            // time and the zone name.
            return new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US).format(new Date(millis));
        }

        public long buildUTC() {
            // Integer division truncates to whole seconds; for example, 1999 ms gives 1.
            return millis / 1000;
        }

        public String bootBuildDateString() {
            // The boot date and boot UTC values are the same as the build values.
            return buildDateString();
        }

        public long bootBuildUTC() {
            return buildUTC();
        }

        public String buildDateNumFormat() {
            // Date and time as digits separated by a dot, with no zone.
            return new SimpleDateFormat("yyyyMMdd.HHmmss", Locale.US).format(new Date(millis));
        }
    }
}
