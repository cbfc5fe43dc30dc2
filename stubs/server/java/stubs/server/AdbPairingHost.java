package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device's adbd wireless-debugging pairing service: on 127.0.0.1, reads
 * "PAIR <name> <code>" and answers "OK <guid>" when the code is the one it shows, else "FAIL".
 */
public class AdbPairingHost implements AutoCloseable {
    private final ServerSocket socket;
    private final String code;

    public AdbPairingHost(String code) throws IOException {
        this.code = code;
        socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "adbd-pairing");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                String[] parts = line == null ? new String[0] : line.split(" ");
                // Compares the code sent as plain text, unlike adbd, whose pairing runs a SPAKE2
                // exchange over TLS so the code itself never crosses the connection.
                boolean ok = parts.length == 3 && parts[0].equals("PAIR") && parts[2].equals(code);
                OutputStream out = client.getOutputStream();
                out.write((ok ? "OK adb-host-" + parts[1] + "\n" : "FAIL\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
