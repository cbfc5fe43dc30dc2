/*
 * Holds the process-wide state of the socket layer: a counter and table of pending request
 * sessions, one server per socket name, the router and the interceptor list. A session is created
 * when a request is sent and is looked up by id when responses or progress arrive. All session
 * access locks the table, and that lock also guards the counter.
 */
package com.mibelor.vphone.ipc.socket;

import android.os.HandlerThread;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketManager {

    private final HandlerThread handlerThread = new HandlerThread("message");

    private int requestCounter;
    private final SparseArray<SocketFuture> sessions = new SparseArray<>();
    private final Map<String, LocalSocketServer> serverByName = new HashMap<>();

    private final MessageRouter router;
    private final List<Interceptor> interceptors;

    private final static SocketManager INSTANCE = new SocketManager();

    private final Map<String, Object> properties = new HashMap<>();

    public SocketManager() {
        handlerThread.start();
        router = new MessageRouter(this);
        // The copy-on-write list lets callers add interceptors while requests are being routed,
        // and the router copies it once per request.
        interceptors = new CopyOnWriteArrayList<>();
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    private int nextRequestId() {
        // Ids start at 1, which leaves 0 for requests that want no reply.
        return ++requestCounter;
    }

    public SocketFuture createSession() {
        synchronized (sessions) {
            SocketFuture future = new SocketFuture(nextRequestId());
            sessions.put(future.id, future);
            return future;
        }
    }

    public SocketFuture getSession(int sessionId) {
        synchronized (sessions) {
            return sessions.get(sessionId);
        }
    }

    public void removeSession(int sessionId) {
        synchronized (sessions) {
            sessions.remove(sessionId);
        }
    }

    public LocalSocketServer getServer(String name) {
        synchronized (serverByName) {
            LocalSocketServer server = serverByName.get(name);
            // Servers are created lazily and cached, so asking twice for the same name returns the
            // same listener.
            if (server == null) {
                server = new LocalSocketServer(this, name);
                serverByName.put(name, server);
            }
            return server;
        }
    }

    MessageRouter getRouter() {
        return router;
    }
}
