/*
 * Installs and upgrades a virtual space's root filesystem from a zip. Entries whose names start
 * with "rootfs" are renamed to the rootfs directory's own name and extracted into its parent, so
 * they land at romRootfsPath. For upgrades, the mode first decides what gets deleted. Any entry
 * name with a ".." segment aborts extraction with an IOException. fixPermissions and createLinks
 * queue shell commands on a ShellCommandExecutor, which runs them in order when execute is called.
 */
package com.ralmemex.xmaster.common;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.galtenor.vmlib.util.ShellCommandExecutor;
import com.galtenor.vmlib.util.VirtualSpaceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VirtualSpaceInstaller {
    private final static String TAG = VirtualSpaceInstaller.class.getSimpleName();

    public enum UpgradeMode {
        UPGRAD_PATCH,// 补丁模式(更新升级包中存在的，直接覆盖)
        UPGRAD_OVERWRITE,// 覆盖模式(全部文件被覆盖)
        UPGRAD_RESERVE_DATA // 保留个人模式(只保留用户数据和app)
    }

    /**
     * 将zip包解压到指定路径
     *
     * @param zipFilePath
     * @param destPath
     * @throws IOException
     */
    public static void unzipFile(String zipFilePath, String destPath, String oldPath, String newPath) throws IOException {
        // try-with-resources closes the zip whether extraction finishes or throws.
        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] bufferBytes = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The prefix is swapped only when oldPath and newPath are both non-empty. For
                // example, with "rootfs" and "/rom1", the entry "rootfs/system/bin/sh" becomes
                // "/rom1/system/bin/sh".
                if(!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath) && entryName.startsWith(oldPath)){
                    entryName = newPath + entryName.substring(oldPath.length());
                }
                // The check runs on the renamed name, so the path actually written is the one that
                // gets validated.
                checkEntryName(entryName);
                if (entry.isDirectory()) {
                    // 是目录，创建目录
                    String slashStr = destPath.endsWith("/") ? "" : File.separator;
                    String dirPath = destPath + slashStr + entryName;
                    File dir = new File(dirPath);
                    dir.mkdirs();
                } else {
                    // 是文件，创建文件并写入内容
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(resolveEntryFile(destPath, entryName)));
                         BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry))) {
                        int len;
                        // Copies in 8192-byte chunks; one buffer is reused for every entry in the
                        // archive.
                        while ((len = bis.read(bufferBytes, 0, bufferBytes.length)) != -1) {
                            bos.write(bufferBytes, 0, len);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only whole segments are compared, so "a/../b" throws while "a..b" passes.
     */
    private static void checkEntryName(String entryName) throws IOException {
        for (String name : entryName.split("/")) {
            if (name.equals("..")) {
                throw new IOException("Invalid zip entry: " + entryName);
            }
        }
    }

    /**
     * Walks every segment except the last under destPath and creates the missing parent
     * directories. The last segment becomes the file name, and a single-segment name goes directly
     * under destPath.
     */
    private static File resolveEntryFile(String destPath, String entryName){
        File s = null;
        String[] names = entryName.split("/");
        File dir = new File(destPath);
        if(names.length > 1){
            String name;
            for(int i = 0; i < names.length - 1; i++) {
                name = names[i];
                dir = new File(dir, name);
            }
            if(!dir.exists()){
                dir.mkdirs();
            }
            name = names[names.length - 1];
            s = new File(dir, name);
        }else{
            s = new File(dir, entryName);
        }
        return s;
    }

    /**
     * 解压安装Rootfs
     *
     * @param zipFilePath
     * @param spaceInfo
     * @return
     */
    public static boolean unzipRootfs(String zipFilePath, final VirtualSpaceInfo spaceInfo) {
        final File rootfsDir = new File(spaceInfo.romRootfsPath);
        boolean success;
        try {
            // Extracting into the parent directory lets the renamed prefix place the files in
            // romRootfsPath. For example, a romRootfsPath of /x/s1/rom gives destPath /x/s1 and
            // entry names starting "/rom/".
            unzipFile(zipFilePath, rootfsDir.getParentFile().getAbsolutePath(), "rootfs", "/" + rootfsDir.getName());
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "unzip rootfs.zip failed");
            success = false;
        }
        return success;
    }

    /**
     * 根据升级模式升级Rootfs
     *
     * @param zipFilePath
     * @param spaceInfo
     * @return
     */
    public static boolean upgradeRootfs(String zipFilePath, final VirtualSpaceInfo spaceInfo, UpgradeMode mode) {
        final File rootfsDir = new File(spaceInfo.romRootfsPath);
        // Every mode extracts into the parent of romRootfsPath; the modes differ in what they
        // delete first and in the replacement prefix.
        String destPath = rootfsDir.getParentFile().getAbsolutePath();

        if (mode == UpgradeMode.UPGRAD_OVERWRITE) {
            // 完全删除老的文件，再执行解压操作
            VirtualSpaceUtil.deleteDir(spaceInfo.romRootfsPath, null);
            VirtualSpaceUtil.deleteDir(spaceInfo.spaceRootPath, null);
            try {
                unzipFile(zipFilePath, destPath, "rootfs", "/" + rootfsDir.getName());
            } catch (Exception e) {
                return false;
            }
        } else if (mode == UpgradeMode.UPGRAD_RESERVE_DATA) {
            // 只保留的个人数据和app文件，再执行解压操作
            VirtualSpaceUtil.deleteDir(spaceInfo.romRootfsPath, new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The filter returns false only when the space id is 1, the name is "data" or
                    // "storage", and the parent directory has the rootfs directory's name; every
                    // other case returns true.
                    return spaceInfo.id != 1 || (!(name.equals("data") || name.equals("storage"))) || !dir.getName().equals(new File(spaceInfo.romRootfsPath).getName());
                }
            });
            try {
                unzipFile(zipFilePath, destPath, "rootfs", "/" + rootfsDir.getName());
            } catch (Exception e) {
                return false;
            }
        } else if (mode == UpgradeMode.UPGRAD_PATCH) {
            // 使用升级压缩包直接执行解压操作
            try {
                // Nothing is deleted in this mode. Entries overwrite same-named files, and the
                // prefix is given without the leading slash.
                unzipFile(zipFilePath, destPath, "rootfs", rootfsDir.getName());
            } catch (Exception e) {
                return false;
            }
        }
        // A mode that matches no branch, such as null, skips extraction and still returns true.
        return true;
    }

    /**
     * 修复权限
     *
     * @param romRootPath
     */
    public static void fixPermissions(String romRootPath) {
        // A null or empty path throws before any command is queued.
        if (TextUtils.isEmpty(romRootPath)) {
            throw new IllegalArgumentException("Invalid romRootPath: " + romRootPath);
        }
        ShellCommandExecutor executor = new ShellCommandExecutor();
        // The cd runs first so that the relative chmod paths resolve inside romRootPath.
        executor.addCommand("cd " + romRootPath + "\n");
        executor.addCommand("chmod 755 ./init\n");
        executor.addCommand("chmod -R 755 ./sbin\n");
        executor.addCommand("chmod -R 755 ./system/bin\n");
        executor.addCommand("chmod -R 755 ./system/xbin\n");
        executor.execute();
    }

    /**
     * Creates symlinks listed in the rootfs "links" file, plus su links when su is present, then
     * deletes that file. If the file is absent, execute runs with nothing queued.
     */
    public static void createLinks(VirtualSpaceInfo spaceInfo) {
        File linkfile = new File(spaceInfo.romRootfsPath + "/links");
        ShellCommandExecutor executor = new ShellCommandExecutor();
        if (linkfile.exists()) {
            executor.addCommand("cd " + spaceInfo.romRootfsPath + "\n");
            // If system/xbin/su exists, four links to it are added, at system/bin/sx,
            // system/bin/su, system/xbin/daemonsu and sbin/su.
            if (new File(spaceInfo.romRootfsPath + "/system/xbin/su").exists()) {
                executor.addCommand("ln -sf " + spaceInfo.romRootfsPath + "/system/xbin/su system/bin/sx\n")
                        .addCommand("ln -sf " + spaceInfo.romRootfsPath + "/system/xbin/su system/bin/su\n")
                        .addCommand("ln -sf " + spaceInfo.romRootfsPath + "/system/xbin/su system/xbin/daemonsu\n")
                        .addCommand("ln -sf " + spaceInfo.romRootfsPath + "/system/xbin/su sbin/su\n");
            }
            Scanner scanner = null;
            try {
                scanner = new Scanner(linkfile);
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    if (line.length() == 0) {
                        continue;
                    }
                    // A line starting with "/" gets romRootfsPath glued in front. For example,
                    // "/system/bin/toolbox system/bin/ls" becomes "ln -sf
                    // <romRootfsPath>/system/bin/toolbox system/bin/ls", while other lines pass
                    // through unchanged.
                    if (line.charAt(0) == '/') {
                        executor.addCommand("ln -sf " + spaceInfo.romRootfsPath + line);
                    } else {
                        executor.addCommand("ln -sf " + line);
                    }
                }
            } catch (FileNotFoundException e) {
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
            // The file is deleted after it is read, so a later call finds no file and queues no
            // links from it.
            linkfile.delete();
        }
        executor.execute();
    }
}
