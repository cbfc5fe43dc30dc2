package com.mibelor.vphone.ipc;

import com.mibelor.vphone.ipc.socket.SocketConnection;

/**
 * Proxies for services of the far side of a connection.
 */
public class RemoteServices {
    /**
     * Method name that releases a transient service instead of calling it.
     */
    public static final String RELEASE_METHOD = "#release";

    public static <T> T getProxy(SocketConnection connection, Class<T> clazz, String serviceName) {
        return RemoteProxyHandler.createProxy(connection, clazz, serviceName);
    }
}
