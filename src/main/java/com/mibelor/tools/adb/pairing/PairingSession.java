/*
 * Performs one pairing over a plain socket on the I/O executor. It connects to the resolved
 * service's host and port, sends one line with the config's name and the code, and reads one reply
 * line. A reply "OK <guid>" stores the guid in the shared config and posts the config as success.
 * Any other line, end of stream or I/O error posts an error. close() closes the socket once
 * start() has created it.
 */
package com.mibelor.tools.adb.pairing;

import android.net.nsd.NsdServiceInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mibelor.vphone.work.Response;
import com.ralmemex.xmaster.statistics.TaskExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One pairing with the pairing service found over NSD: sends "PAIR <name> <code>" and reads
 * "OK <guid>" or a refusal. The result carries the config (with the peer guid) on success.
 */
public class PairingSession {
    private final NsdServiceInfo service;
    private final String code;
    private final PairingConfig config;
    private final MutableLiveData<Response<PairingConfig>> result = new MutableLiveData<>();
    private Socket socket;

    public PairingSession(NsdServiceInfo service, String code, PairingConfig config) {
        this.service = service;
        this.code = code;
        this.config = config;
    }

    public LiveData<Response<PairingConfig>> result() {
        return result;
    }

    public void start() {
        TaskExecutor.executeIo(() -> {
            try {
                socket = new Socket();
                // Connecting gives up after 10 seconds. The read that follows has no timeout and
                // waits for a line, end of stream or a closed socket.
                socket.connect(new InetSocketAddress(service.getHost(), service.getPort()), 10_000);
                OutputStream out = socket.getOutputStream();
                out.write(("PAIR " + config.name + " " + code + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if (reply != null && reply.startsWith("OK ")) {
                    // substring(3) drops the "OK " prefix; for example, "OK abc" stores the guid
                    // "abc".
                    config.peerGuid = reply.substring(3);
                    result.postValue(Response.success(config));
                } else {
                    result.postValue(Response.error(new IOException("pairing refused: " + reply)));
                }
            } catch (IOException e) {
                result.postValue(Response.error(e));
            }
        });
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
