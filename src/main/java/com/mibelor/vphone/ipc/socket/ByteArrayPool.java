package com.mibelor.vphone.ipc.socket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool {

    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    private final int maxSize;
    /**
     * The buffer list ordered by insertion order.
     */
    private final List<byte[]> insertionOrder = new ArrayList<>();
    /**
     * The buffer list ordered by buffer size.
     */
    private final List<byte[]> sortedBuffers = new ArrayList<>(64);

    private int currentSize = 0;

    public ByteArrayPool(int maxSizeInBytes) {
        this.maxSize = maxSizeInBytes;
    }

    /**
     * Gets a buf from the pool of at least the given size.
     *
     * @param len the minimum length of the buffer
     * @return a buf of at least len bytes (could be larger) from the pool.
     */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buf = sortedBuffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sortedBuffers.remove(i);
                insertionOrder.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * Returns a buf to the pool.
     */
    public synchronized void put(byte[] buf) {
        if (buf == null || buf.length > maxSize) {
            return;
        }

        insertionOrder.add(buf);

        int pos = Collections.binarySearch(sortedBuffers, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buf);
        currentSize += buf.length;
        trim();
    }

    /**
     * Removes buffers from the pool until it is under its size limit.
     */
    private synchronized void trim() {
        while (currentSize > maxSize) {
            byte[] buf = insertionOrder.remove(0);
            sortedBuffers.remove(buf);
            currentSize -= buf.length;
        }
    }

}
