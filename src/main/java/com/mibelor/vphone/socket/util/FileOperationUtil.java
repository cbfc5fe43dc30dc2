package com.mibelor.vphone.socket.util;

import java.io.File;

/**
 * File tree helpers of the socket layer.
 */
public class FileOperationUtil {
    /**
     * Deletes a file or a folder with everything in it; true when nothing is left.
     */
    public static boolean deleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getPath());
            }
        }
        return file.delete() || !file.exists();
    }
}
