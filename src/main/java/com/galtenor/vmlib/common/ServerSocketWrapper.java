package com.galtenor.vmlib.common;

import vm.engine.core.bridge.SocketCallback;

public class ServerSocketWrapper {

    /**
     * set socket custom callback, external call.
     */
    public static void addCustomCallback(SocketCallback callback) {
        ServerSocketManager.customCallback = callback;
    }

    /**
     * send custom data in VM, external call.
     */
    public static void sendData(int taskID,String data) {
        if (ServerSocketManager.socketClient != null)
            ServerSocketManager.socketClient.send(taskID,data);
    }

}
