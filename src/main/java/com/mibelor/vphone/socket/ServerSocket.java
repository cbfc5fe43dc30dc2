/*
 * Runs a Unix-domain socket server on a filesystem path and gives each accepted client its own
 * reader task, keyed by an integer id in socketTaskMap. A background IO task binds, listens and
 * accepts; each SocketTask reads text messages and passes them, with its id, to the
 * SocketCallback. The send and reply methods look up a task by id and write CRLF-terminated text
 * to its stream, optionally attaching a file descriptor. If the accept loop throws, onFail closes
 * both sockets and resubmits the same server task. addSocketCallback must be called before any
 * client sends data or disconnects, because callbacks are invoked without a null check.
 */
package com.mibelor.vphone.socket;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.mibelor.vphone.socket.util.ThreadUtil;

import java.io.BufferedWriter;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerSocket {
    private static final String TAG = ServerSocket.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final Integer LAWN_CHAIR_ID = 1;

    /**
     * Static, so ids keep rising across every instance and do not restart when the server task is
     * resubmitted.
     */
    private static int sTaskInitId = 0;

    /**
     * socketName is assigned before the task is submitted because doInBackground reads it on the
     * IO thread.
     */
    private void creatServerSocket(String socketName) {
        this.socketName = socketName;
        ThreadUtil.executeByIo(serverTask);
    }

    String socketName;

    LocalServerSocket localServerSocket;

    LocalSocket localSocket;

    /**
     * Read by sendDataByName to turn a client key into a task id, and pruned by removeSocketTask
     * when that task goes away.
     */
    Map<Integer, Integer> socketIdMap = new ConcurrentHashMap<>();//消息名-》id
    Map<Integer, SocketTask> socketTaskMap = new ConcurrentHashMap<>();//id-》  task

    private SocketCallback callback;

    ThreadUtil.Task serverTask = new ThreadUtil.Task() {
        @Override
        public Object doInBackground() throws Throwable {
            // The listening LocalServerSocket is built on this bound socket's file descriptor, so
            // onFail closes both objects.
            localSocket = new LocalSocket();
            localSocket.bind(new LocalSocketAddress(socketName, LocalSocketAddress.Namespace.FILESYSTEM));
            localServerSocket = new LocalServerSocket(localSocket.getFileDescriptor());

            while (true) {
                try {
                    // This local variable shadows the field, so the field keeps referring to the
                    // listening socket that onFail closes.
                    LocalSocket localSocket = localServerSocket.accept();
                    // Ids start at 0 and increase by one per accepted connection.
                    int taskId = sTaskInitId++;
                    SocketTask task = new SocketTask(taskId, localSocket);
                    socketTaskMap.put(taskId, task);
                    ThreadUtil.executeByIo(task);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

            }
        }

        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFail(Throwable t) {
            // Each close has its own try so that a failure on the first still lets the second
            // close and the task be resubmitted.
            try {
                if (localServerSocket != null) {
                    localServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (localSocket != null) {
                    localSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //重启socketServer
            ThreadUtil.executeByIo(serverTask);
        }

        @Override
        public void onCancel() {
        }
    };

    public ServerSocket(String socketName) {
        creatServerSocket(socketName);
    }

    public void addSocketCallback(SocketCallback callback) {
        this.callback = callback;
    }

    public class SocketTask extends ThreadUtil.Task {
        private final int taskId;
        private LocalSocket connSocket;
        InputStream inputStream;
        OutputStream outputStream;

        public SocketTask(int taskId, LocalSocket connSocket) {
            this.taskId = taskId;
            this.connSocket = connSocket;
        }

        @Override
        public Object doInBackground() throws Throwable {
            try {
                inputStream = connSocket.getInputStream();
                outputStream = connSocket.getOutputStream();
                // readData returns false at end of stream; the one-second sleep limits each client
                // to one read per second.
                while (readData(taskId, inputStream)) {
                    Thread.sleep(1000);
                }
                // The task leaves the map on both normal end and exception, before the finally
                // block closes the connection.
                removeSocketTask(taskId);
            } catch (Exception e) {
                e.printStackTrace();
                removeSocketTask(taskId);
                throw e;
            } finally {
                try {
                    connSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onSuccess(Object result) {
            callback.connectSucceeded(taskId);
        }

        @Override
        public void onFail(Throwable t) {
            callback.connectFailed(taskId, t);
        }

        @Override
        public void onCancel() {
            callback.connectBroken(taskId);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            if (connSocket != null && !connSocket.isClosed()) {
                connSocket.close();
            }
        }
    }

    /**
     * Treats one read call as one message. For example, a read of 10 bytes becomes a 10-character
     * string decoded with the default charset. A read that fills all 4096 bytes is taken as
     * oversized and throws, which ends that client's SocketTask. Messages split or merged by the
     * stream are not reassembled.
     */
    public boolean readData(int taskId, InputStream inputStream) throws IOException {
        byte[] buf = new byte[4096];
        int length = inputStream.read(buf);
        if (length < 0) {
            return false;
        }
        if (length == 4096) {
            //数据超长
            throw new RuntimeException("message size larger than 4096");
        }
        callback.handleData(taskId, new String(buf, 0, length));
        return true;
    }

    public void sendData(int clientKey, String data) {
        // Locking on socketTaskMap serialises writes from this and both reply methods, so two
        // messages never interleave on one stream.
        synchronized (socketTaskMap) {
            try {
                Log.d(TAG, "strContent:" + data);

                SocketTask taskObj = socketTaskMap.get(clientKey);
                // An unknown or already removed key is silently ignored.
                if (taskObj != null) {
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(taskObj.outputStream));
                    bw.write(data + "\r\n");
                    bw.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                removeSocketTask(clientKey);
            }
        }
    }

    public void sendDataByName(int clientKey, String data) {
        Integer id = socketIdMap.get(clientKey);
        if (id != null) {
            sendData(id, data);
        }
    }

    /**
     * The descriptor is attached as ancillary data to the next write. The prefix goes directly
     * before res, so res "ok" produces "GET_THIS_APKok\r\n".
     */
    public void replyThisApkInfo(int id, String res, FileDescriptor fileDescriptor) {
        synchronized (socketTaskMap) {
            try {
                SocketTask task = socketTaskMap.get(id);
                if (task != null) {
                    task.connSocket.setFileDescriptorsForSend(new FileDescriptor[]{fileDescriptor});
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(task.outputStream));
                    bw.write("GET_THIS_APK");
                    bw.write(res + "\r\n");
                    bw.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                removeSocketTask(id);
            }
        }

    }

    /**
     * Removes by value: every client key mapped to this id is dropped. The ConcurrentHashMap
     * iterator tolerates removal during iteration, and getValue() == id unboxes, so the comparison
     * is by value.
     */
    private void removeSocketTask(int id) {
        socketTaskMap.remove(id);
        for (Map.Entry<Integer, Integer> entry : socketIdMap.entrySet()) {
            if (entry.getValue() == id) {
                socketIdMap.remove(entry.getKey());
                Log.d(TAG, "removeSocketTask clientKey: " + entry.getKey());
            }
        }
        Log.d(TAG, "removeSocketTask taskId: " + id);

    }

    /**
     * Same framing as replyThisApkInfo with the "REPLY_ALL_APK" prefix, but a null descriptor
     * skips the attachment and sends only text.
     */
    public void replyApkInfo(int id, String res, FileDescriptor fileDescriptor) {
        synchronized (socketTaskMap) {
            try {
                SocketTask task = socketTaskMap.get(id);
                if (task != null) {
                    if (fileDescriptor != null) {
                        task.connSocket.setFileDescriptorsForSend(new FileDescriptor[]{fileDescriptor});
                    }

                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(task.outputStream));
                    bw.write("REPLY_ALL_APK");
                    bw.write(res + "\r\n");
                    bw.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                removeSocketTask(id);
            }
        }
    }

}
