/*
 * File helpers: an MD5 hex digest of a file's contents, a human-readable byte size, a lookup of a
 * zip entry by name, and a buffered byte-for-byte copy. Each method opens and closes its own
 * streams. getFileMd5 and getZipEntry print errors and return null, while copyFile lets
 * IOExceptions reach the caller.
 */
package com.ralmemex.xmaster.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

    public static String getFileMd5(String filePath) {
        String value = null;
        // A null, empty or nonexistent path returns null rather than a digest.
        if (filePath == null || filePath.length() == 0) {
            return value;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return value;
        }
        int len = 0;
        byte[] buffer = new byte[1024];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // MD5 yields 16 bytes, which become a 32-character lowercase hex string.
            byte[] bytes = digest.digest();
            StringBuffer sBuffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps the leading zero:
                // byte 0x0a gives 266, then "10a", then "0a".
                String s = Integer.toString((0xff & bytes[i]) + 0x100, 16).substring(1);
                sBuffer.append(s);
            }
            value = sBuffer.toString();
        } catch (Exception e) {
            // Any read or digest failure is printed and null is returned.
            e.printStackTrace();
        }
        return value;
    }

    private static double _KB = 1024;

    /**
     * Picks the largest unit whose value exceeds 1 and prints two decimals in the default locale's
     * number format.
     */
    public static String formatSize(long length) {
        double _length = length;
        double _tempKb = _length / _KB;
        double _tempMb = _tempKb / _KB;
        double _tempGb = _tempMb / _KB;
        double _tempTb = _tempGb / _KB;
        DecimalFormat df = new DecimalFormat("0.00");
        if (_tempTb > 1) {
            return df.format(_tempTb).concat(" TB");
        }
        if (_tempGb > 1) {
            return df.format(_tempGb).concat(" GB");
        }
        if (_tempMb > 1) {
            return df.format(_tempMb).concat(" MB");
        }
        // The tests are strict: 1536 gives "1.50 KB", but exactly 1024 gives "1024.00 B" because
        // 1.0 is not greater than 1.
        if (_tempKb > 1) {
            return df.format(_tempKb).concat(" KB");
        }
        return df.format(_length).concat(" B");
    }

    public static ZipEntry getZipEntry(String zipPath, String entryName) {
        ZipEntry zipEntry = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            // Null when the entry is absent or the archive cannot be opened.
            zipEntry = zipFile.getEntry(entryName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    // The archive is closed before returning, so the caller gets only the entry's
                    // metadata and must reopen the zip to read its data.
                    zipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return zipEntry;
    }

    /**
     * 复制文件
     */
    public static void copyFile(String from, String to) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(from));
            // FileOutputStream creates the target or truncates an existing one.
            out = new BufferedOutputStream(new FileOutputStream(to));
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            // Each stream is closed on its own so a failing input close does not skip the output
            // close; close errors are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // no action
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // no action
                }
            }
        }
    }
}
