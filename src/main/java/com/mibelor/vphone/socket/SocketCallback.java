package com.mibelor.vphone.socket;

/**
 * Events of the socket server's client connections; override the ones needed.
 */
public abstract class SocketCallback {
    public void connectSucceeded(int taskId) {
    }

    public void connectFailed(int taskId, Throwable e) {
    }

    public void connectBroken(int taskId) {
    }

    public void handleData(int taskId, String data) {
    }
}
