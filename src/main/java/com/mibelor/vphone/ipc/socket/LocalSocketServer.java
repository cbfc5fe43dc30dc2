/*
 * Listens on a named local socket on a pool thread that the constructor starts, so creating the
 * object is enough to begin serving. Each accepted connection first sends a frame that unmarshalls
 * to its SocketCreator. A MessageReader is then started on the pool to read that connection's
 * later frames and route them. The ready condition opens once the server socket is bound.
 */
package com.mibelor.vphone.ipc.socket;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.ConditionVariable;

import com.mibelor.vphone.work.WorkExecutors;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LocalSocketServer implements Runnable {

    private final SocketManager manager;

    private final Map<SocketCreator, MessageReader> dispatchers = new HashMap<>();

    private volatile boolean running;

    private ConditionVariable ready = new ConditionVariable();
    private String name;

    public LocalSocketServer(SocketManager manager, String name) {
        this.manager = manager;
        this.name = name;
        WorkExecutors.getPoolExecutor().execute(this);
    }

    @Override
    public void run() {
        LocalServerSocket server = null;
        try {
            server = new LocalServerSocket(name);
            ready.open();

            for (; ; ) {
                // A failure from accept falls to the outer catch, which ends the loop, and the
                // finally block closes the server socket.
                LocalSocket socket = server.accept();

                SocketConnection connection = new SocketConnection(manager, socket);

                try {
                    // The first frame of a new connection identifies its creator
                    final byte[] frame = connection.readFrame();

                    SocketCreator creator = SocketParcels.unmarshall(frame, SocketCreator.CREATOR);

                    synchronized (dispatchers) {
                        MessageReader reader = new MessageReader(name, creator, connection, manager.getRouter());
                        WorkExecutors.getPoolExecutor().execute(reader);
                    }
                } catch (IOException e) {
                    // A connection whose first frame cannot be read is closed and skipped, and the
                    // server keeps accepting others.
                    e.printStackTrace();
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            running = false;
        } finally {
            if (server != null) {
                try {
                    server.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
