/*
 * Declares the native entry points of the engine and wraps a few in helpers that take a
 * VirtualSpaceInfo. The package name and root path are passed on to GeneralUtil. The file helpers
 * delete folders and unpack the rootfs archive. unzipVirtualSpace returns at once and reports
 * success only by posting AFTER_UNZIP_ASSETS on the default EventBus; nothing is posted when
 * unpacking fails.
 */
package com.galtenor.vmlib.util;

import android.content.Context;

import com.galtenor.vmlib.driver.VirtualAudioDriver;
import com.galtenor.vmlib.space.VirtualSpaceInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Native entry points of the virtual-space engine and the file steps around them.
 */
public class VirtualSpaceUtil {

    public static native void nativeAudioDriverInit(String path, VirtualAudioDriver driver);

    public static native int nativeRecordorSend(byte[] data, int length);

    public static native void nativeExecInit(String loader, String init, String romDir, String spaceDir,
                                             String socketDir, String spaceId);

    public static native void nativeSetRootPath(String romRootfsPath, String spaceRootPath, String socketPath);

    public static native void nativeStartZygoteController();

    public static native void nativeExec(String script);

    public static native void fixLink();

    public static void setPackageName(String packageName) {
        GeneralUtil.setPackageName(packageName);
    }

    public static void setRootDir(String rootDir) {
        GeneralUtil.setRootPath(rootDir);
    }

    public static void setNativeRootPath(VirtualSpaceInfo info) {
        // Passes the rom, space and socket paths in the order the native method declares them.
        nativeSetRootPath(info.romRootfsPath, info.spaceRootPath, info.socketPath);
    }

    /**
     * Deletes the entries of dir that the filter accepts (all of them for a null filter),
     * folders with their contents, then dir itself when it is left empty.
     */
    public static void deleteDir(String dir, FilenameFilter filter) {
        // The filter applies only to this top level. Matching subfolders are removed entirely
        // through the null filter. listFiles returns null when dir is missing or is not a folder.
        File[] files = new File(dir).listFiles(filter);
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file.getPath(), null);
                } else {
                    // Delete results are ignored. A file that cannot be deleted stays, and then
                    // the folder's own delete fails silently.
                    file.delete();
                }
            }
        }
        // A folder is only deleted when it is empty, so with a filter that keeps some entries, dir
        // itself remains.
        new File(dir).delete();
    }

    public static void clearSocketData(VirtualSpaceInfo info) {
        deleteDir(info.socketPath, null);
    }

    public static void clearSocketData(String rootDir) {
        // Same as the VirtualSpaceInfo overload when the socket path is rootDir/socket, as that
        // class builds it.
        deleteDir(new File(rootDir, "socket").getPath(), null);
    }

    /**
     * Unpacks rootDir/rootfs.zip into rootDir on a worker thread, then moves the boot chain on.
     */
    public static void unzipVirtualSpace(final String rootDir, Context context) {
        // Runs on a new thread, so the caller is not blocked and must wait for the event.
        new Thread(() -> {
            try (ZipFile zip = new ZipFile(new File(rootDir, "rootfs.zip"))) {
                // The separator is added so that a sibling folder whose name merely starts with
                // rootDir's name fails the prefix test.
                String base = new File(rootDir).getCanonicalPath() + File.separator;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File target = new File(rootDir, entry.getName());
                    // Entries whose resolved path falls outside rootDir, for example names with
                    // "../", are skipped without being written.
                    if (!target.getCanonicalPath().startsWith(base)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // Creates the parent folders, since a file entry can come before or without
                    // its folder's entry.
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry);
                         FileOutputStream out = new FileOutputStream(target)) {
                        in.transferTo(out);
                    }
                }
            } catch (IOException e) {
                // On an IOException, files already unpacked stay on disk and the event is not
                // posted, so the boot chain does not continue.
                e.printStackTrace();
                return;
            }
            EventBus.getDefault().post(new EventbusMessage(EventbusCode.AFTER_UNZIP_ASSETS, "rootfs unzipped"));
        }).start();
    }
}
