package com.galtenor.vmlib.util;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues shell commands and runs them in one sh process, in the order they were added.
 */
public class ShellCommandExecutor {
    private static final String TAG = "ShellCommandExecutor";
    private final List<String> commands = new ArrayList<>();

    public ShellCommandExecutor addCommand(String command) {
        commands.add(command.endsWith("\n") ? command : command + "\n");
        return this;
    }

    /**
     * Returns the exit code of sh, or -1 when it cannot be run.
     */
    public int execute() {
        try {
            Process process = new ProcessBuilder("sh").redirectErrorStream(true).start();
            OutputStream stdin = process.getOutputStream();
            for (String command : commands) {
                stdin.write(command.getBytes());
            }
            stdin.write("exit\n".getBytes());
            stdin.close();
            process.getInputStream().readAllBytes();
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "execute failed", e);
            return -1;
        } finally {
            commands.clear();
        }
    }
}
