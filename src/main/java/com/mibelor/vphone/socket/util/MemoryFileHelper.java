package com.mibelor.vphone.socket.util;

import android.os.MemoryFile;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * The file descriptor behind a MemoryFile (a hidden method), to send it over a local socket.
 */
public class MemoryFileHelper {
    public static FileDescriptor getFileDescriptor(MemoryFile file) throws IOException {
        try {
            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            method.setAccessible(true);
            return (FileDescriptor) method.invoke(file);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
