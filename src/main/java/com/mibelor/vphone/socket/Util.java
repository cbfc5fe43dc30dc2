/*
 * Copies a file into a sibling named dest plus ".vptmp", then renames that onto dest once the
 * output is closed, so dest is not written piece by piece. Progress is reported at most every 500
 * ms and once more at the end.
 */
package com.mibelor.vphone.socket;

import com.ralmemex.xmaster.common.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {
    public static void copyFile(File src, File dest, ProgressListener listener) throws IOException {
        final long size = src.length();
        try (FileInputStream fis = new FileInputStream(src)) {
            File dest2 = new File(dest.getParent(), dest.getName() + ".vptmp");
            // mkdirs creates dest's parent directories by making the temporary path itself, and
            // delete then removes that empty directory, or a leftover temporary file, before the
            // file is opened.
            dest2.mkdirs();
            dest2.delete();
            try (FileOutputStream fos = new FileOutputStream(dest2)) {
                int len;
                byte[] buf = new byte[4096];
                long time = System.currentTimeMillis();
                long total = 0;
                while ((len = fis.read(buf)) >= 0) {
                    fos.write(buf, 0, len);
                    total += len;
                    final long time2 = System.currentTimeMillis();
                    if (time2 - time > 500) {
                        if (listener != null) {
                            listener.onProgress(total, size);
                        }
                        time = time2;
                    }
                }
                if (listener != null) {
                    listener.onProgress(total, size);
                }
            }
            dest2.renameTo(dest);
        }
    }

}
