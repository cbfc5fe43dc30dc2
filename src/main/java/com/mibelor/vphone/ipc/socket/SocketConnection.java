/*
 * Wraps one local socket as a stream of length-prefixed frames and sends requests that are tied to
 * sessions in SocketManager. Writes synchronize on the connection object, so concurrent senders
 * cannot interleave frames. Reads are unsynchronized and are done by the connection's single
 * reader loop. Frames of up to 4096 bytes are read into buffers from a per-connection pool, and
 * readers give them back through recycle.
 */
package com.mibelor.vphone.ipc.socket;

import android.net.LocalSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class SocketConnection {
    private final LocalSocket socket;
    private final DataOutputStream output;
    private final DataInputStream input;

    private static final int POOL_SIZE = 4096;

    private final ByteArrayPool pool = new ByteArrayPool(POOL_SIZE);
    private SocketManager manager;

    public SocketConnection(SocketManager manager, LocalSocket socket) throws IOException {
        this.socket = socket;
        this.input = new DataInputStream(socket.getInputStream());
        this.output = new DataOutputStream(socket.getOutputStream());
        this.manager = manager;
    }

    /**
     * The session is registered before writing, so a reply that arrives quickly still finds its
     * future.
     */
    public SocketFuture sendRequest(SocketRequest request) {
        SocketFuture future = manager.createSession();
        try {
            writeFrame(SocketParcels.marshall(Message.create(future.id, request)));
        } catch (IOException e) {
            // No reply can come: the session is dropped and the caller gets the failure as an
            // error reply, in the form MessageRouter sends one.
            manager.removeSession(future.id);
            future.setResponse(SocketResponse.fromException(new IllegalStateException(e)));
        }
        return future;
    }

    public void sendMessage(Message message) {
        try {
            writeFrame(SocketParcels.marshall(message));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Frames are written as a length prefix followed by the payload
    public void writeFrame(byte[] data) throws IOException {
        synchronized (this) {
            // A 4-byte big-endian length goes first, and an empty payload is sent as the length
            // alone.
            this.output.writeInt(data.length);
            if (data.length != 0) {
                this.output.write(data);
            }
            this.output.flush();
        }
    }

    public byte[] readFrame() throws IOException {
        int size = input.readInt();
        if (size < 0) {
            throw new IOException("Invalid frame length: " + size);
        }
        if (size == 0) {
            return new byte[0];
        } else if (size <= POOL_SIZE) {
            // The pooled buffer can be longer than size, and only its first size bytes are filled.
            byte[] buf = pool.getBuf(size);
            input.readFully(buf, 0, size);
            return buf;
        } else {
            return readLargeFrame(size);
        }
    }

    // Large frames grow their buffer as the payload arrives
    private byte[] readLargeFrame(int size) throws IOException {
        byte[] buf = new byte[POOL_SIZE];
        int read = 0;
        for (; ; ) {
            // Each pass fills the rest of the buffer, then doubles the buffer, capped at size. For
            // size 10000 the buffer grows 4096, 8192, 10000, so the result holds exactly size
            // bytes.
            input.readFully(buf, read, buf.length - read);
            read = buf.length;
            if (read >= size) {
                return buf;
            }
            buf = Arrays.copyOf(buf, (int) Math.min((long) buf.length * 2, size));
        }
    }

    public void recycle(byte[] buf) {
        pool.put(buf);
    }

}
