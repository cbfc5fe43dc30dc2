/*
 * Byte-copying helpers that all run through one loop, which reads into a buffer until end of
 * stream and returns the number of bytes written. None of them closes or flushes the streams;
 * closeQuietly is there for that.
 */
package com.ralmemex.xmaster.common;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    public static int copyStreamCapped(InputStream input, OutputStream output) throws IOException {
        long size = copyStream(input, output);
        // Totals above Integer.MAX_VALUE come back as -1 instead of a wrapped negative int; the
        // bytes are still copied in full.
        return size > Integer.MAX_VALUE ? -1 : (int) size;
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static long copyStreamWithBuffer(InputStream inputStream, OutputStream outputStream, int len) throws IOException {
        byte[] buffer = new byte[len];
        return copyStreamWithBuffer(inputStream, outputStream, buffer);
    }

    public static long copyStream(InputStream input, OutputStream output) throws IOException {
        // Uses a 4096-byte buffer.
        return copyStreamWithBuffer(input, output, 4096);
    }

    public static long copyStreamWithBuffer(InputStream input, OutputStream output,
                                            byte[] buffer) throws IOException {
        long count = 0;
        int n;
        // read returns -1 only at end of stream; a zero-byte read just loops again.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            // A long counter so streams over 2 GB are counted correctly.
            count += n;
        }
        return count;
    }
}
