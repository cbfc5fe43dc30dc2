package vm.engine.core.bridge;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native virtual-phone engine: a client of the virtual phone's local socket (abstract name). Each read is one
 * message; replies are text lines ending in CRLF, optionally with a file descriptor.
 */
public class SocketClient {
    private final String name;
    private LocalSocket socket;

    public SocketClient(String name) {
        this.name = name;
    }

    public void connect(final SocketCallback callback) {
        new Thread(() -> {
            try {
                LocalSocket s = new LocalSocket();
                s.connect(new LocalSocketAddress(name));
                socket = s;
                callback.onConnected(0);
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    callback.onData(0, new String(buffer, 0, length, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                callback.onError(0, e);
            }
        }, "SocketClient-" + name).start();
    }

    public void send(int taskId, String data) {
        send(taskId, data, null);
    }

    public synchronized void send(int taskId, String data, FileDescriptor fd) {
        if (socket == null) {
            return;
        }
        try {
            if (fd != null) {
                socket.setFileDescriptorsForSend(new FileDescriptor[]{fd});
            }
            OutputStream out = socket.getOutputStream();
            out.write((data + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
