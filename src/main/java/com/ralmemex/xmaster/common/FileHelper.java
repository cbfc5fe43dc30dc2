package com.ralmemex.xmaster.common;

import java.io.File;

/**
 * File removal used before a ROM is fetched again.
 */
public class FileHelper {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
