package vm.engine.core.bridge;

/**
 * Stand-in for the native virtual-phone engine: events of an engine socket connection.
 */
public interface SocketCallback {
    void onConnected(int taskId);

    void onData(int taskId, String data);

    void onError(int taskId, Throwable e);
}
