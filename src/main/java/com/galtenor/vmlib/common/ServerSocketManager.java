/*
 * Connects a client socket to a named VM socket and serves the text commands that arrive on it.
 * The constructor runs once, through getInstance. It creates the transfer directory and caches a
 * JSON snapshot of the APK list in preferences. startSocket must be called afterwards to connect.
 * Each incoming message is handled on its own thread and dispatched by keyword: switch system,
 * import or export an app, forward custom data to customCallback, or return the cached list
 * through a shared MemoryFile. Progress replies reuse the request's task id. socketClient and
 * customCallback are static and are also set and used by ServerSocketWrapper.
 */
package com.galtenor.vmlib.common;

import vm.engine.core.bridge.ApkListHelper;
import vm.engine.core.bridge.MemoryFileHelper;
import vm.engine.core.bridge.SocketCallback;
import vm.engine.core.bridge.SocketClient;
import vm.engine.core.util.Logger;

import android.content.Context;
import android.os.MemoryFile;

import com.galtenor.vmlib.VMHelper;
import com.galtenor.vmlib.util.GeneralUtil;
import com.galtenor.vmlib.util.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * socket server for client.
 */
public class ServerSocketManager {
    public static final String TAG = ServerSocketManager.class.getSimpleName();

    public static ServerSocketManager instance;
    public Context context;
    public String socketName;
    public static SocketClient socketClient;
    public static SocketCallback customCallback;


    public ServerSocketManager(Context context, String socketName) {
        // Prefixes the caller's name with the package name. For example, package "com.example" and
        // name "vm" give "com.example:S@vm".
        this.socketName = String.format("%s:S@%s", GeneralUtil.getPackageName(), socketName);

        String tmpFilePath = GeneralUtil.getTransFileStation();
        File filePath = new File(tmpFilePath);
        // mkdir creates only the last path level and its result is ignored, so the parent
        // directory has to exist already.
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        this.context = context;

        // The list is captured only here. Every later GET_ALL_APK reply returns this snapshot and
        // does not see apps installed after construction.
        PreferencesUtil.getInstance().remove(SocketConstant.GET_ALL_APK);
        String list = GsonUtil.GsonString(ApkListHelper.list(context));
        PreferencesUtil.getInstance().saveParam(SocketConstant.GET_ALL_APK, list);
    }

    /**
     * Locks on the class so only one instance is created. Arguments to later calls are ignored,
     * even if they pass a different socketName.
     */
    public static ServerSocketManager getInstance(Context context, String socketName) {
        synchronized (ServerSocketManager.class) {
            if (instance == null) {
                instance = new ServerSocketManager(context, socketName);
            }
        }
        return instance;
    }

    /**
     * connect the vm socket and handle incoming requests
     */
    public void startSocket() {
        // Each call replaces the static socketClient, which ServerSocketWrapper.sendData also
        // uses.
        socketClient = new SocketClient(socketName);
        socketClient.connect(new SocketCallback() {
            @Override
            public void onConnected(int taskId) {
                Logger.log(TAG, "SocketCallback connect succeeded!");
            }

            @Override
            public void onData(final int taskId, final String data) {
                Logger.log(TAG, "SocketCallback(taskId: %d) handleData: %s!", taskId, data);
                // Runs the command off the callback thread so a slow import or export does not
                // delay the callback that delivered it.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Checks run in this order and the first keyword found anywhere in the
                        // message wins. GET_ALL_APK is the only command that must match the whole
                        // message exactly.
                        if (data.contains(SocketConstant.SWITCH_SYSTEM)) {
                            VMHelper.switchSystem(context);
                        } else if (data.contains(SocketConstant.IMPORT_APP)) {
                            // replace removes every occurrence of the keyword and leaves the JSON
                            // payload. For example, "IMPORT_APP{...}" becomes "{...}".
                            String content = data.replace(SocketConstant.IMPORT_APP, "");
                            importAppOf(taskId, content);
                        } else if (data.contains(SocketConstant.EXPORT_APP)) {
                            String content = data.replace(SocketConstant.EXPORT_APP, "");
                            exportAppOf(taskId, content);
                        } else if (data.contains(SocketConstant.IMPORT_FILE)) {
                            String content = data.replace(SocketConstant.IMPORT_FILE, "");
                            importFileOf(taskId, content);
                        } else if (data.contains(SocketConstant.CUSTOM_APPDATA)) {
                            // Custom data is silently dropped while no callback is registered.
                            if (customCallback != null) {
                                String content = data.replace(SocketConstant.CUSTOM_APPDATA, "");
                                customCallback.onData(taskId,content);
                            }
                        } else if (data.equals(SocketConstant.GET_ALL_APK)) {
                            String toBack = (String) PreferencesUtil.getInstance().getParam(SocketConstant.GET_ALL_APK, "");
                            try {
                                // Locks on the instance so concurrent GET_ALL_APK threads cannot
                                // close or replace memoryFile while another thread is writing or
                                // sending it.
                                synchronized (ServerSocketManager.this) {
                                    // The size is the byte length in the platform default charset,
                                    // not the character count, so non-ASCII text takes more bytes
                                    // than it has characters.
                                    MemoryFileInfo memoryFileInfo = new MemoryFileInfo(SocketConstant.GET_ALL_APK, toBack.getBytes().length);
                                    if (memoryFile != null) {
                                        // Only one memory file is kept. Each reply's file stays
                                        // open until the next GET_ALL_APK request closes it.
                                        memoryFile.close();
                                    }
                                    memoryFile = new MemoryFile(memoryFileInfo.fileName, memoryFileInfo.fileSize);
                                    memoryFile.writeBytes(toBack.getBytes(), 0, 0, memoryFileInfo.fileSize);
                                    // Sends the name and size as a JSON header together with the
                                    // memory file's descriptor, so the peer knows how many bytes
                                    // to read.
                                    socketClient.send(taskId, GsonUtil.GsonString(memoryFileInfo), MemoryFileHelper.describe(memoryFile));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onError(int taskId, Throwable e) {
                Logger.log(TAG, "SocketCallback connect failed!");
                e.printStackTrace();
            }
        });

    }

    /**
     * Registers a progress listener under IMPORT_APP that echoes "IMPORT_APP" plus the progress to
     * the same task, then runs the import. The returned flag is discarded by onData.
     */
    public final boolean importAppOf(final int taskId, String content) {
        final ApkItem apkItem = GsonUtil.GsonToBean(content, ApkItem.class);
        GeneralUtil.addTransCallback(SocketConstant.IMPORT_APP, new GeneralUtil.TransCallback() {
            @Override
            public void onProgress(String progress) {
                Logger.log(TAG, "taskId: %d onProgress %s!", taskId, progress);
                socketClient.send(taskId, SocketConstant.IMPORT_APP + progress);
            }
        });
        return GeneralUtil.importApp(apkItem.pkgName, apkItem.publicSourceDir);
    }

    /**
     * Same flow as importAppOf, with progress replies prefixed by EXPORT_APP.
     */
    public final boolean exportAppOf(final int taskId, String content) {
        final ApkItem apkItem = GsonUtil.GsonToBean(content, ApkItem.class);
        GeneralUtil.addTransCallback(SocketConstant.EXPORT_APP, new GeneralUtil.TransCallback() {
            @Override
            public void onProgress(String progress) {
                Logger.log(TAG, "taskId: %d onProgress %s!", taskId, progress);
                socketClient.send(taskId, SocketConstant.EXPORT_APP + progress);
            }
        });
        return GeneralUtil.exportApp(apkItem.pkgName, apkItem.publicSourceDir);
    }

    /**
     * Only logs the payload and reports success. Nothing is imported.
     */
    public final boolean importFileOf(final int taskId, String content) {
        Logger.log("handleImportFile %s!", content);
        return true;
    }

    /**
     * Shared between handler threads. It is accessed only inside the synchronized block in onData.
     */
    public MemoryFile memoryFile;


    /**
     * Header sent as JSON beside the memory-file descriptor. It tells the peer the file name and
     * how many bytes were written.
     */
    class MemoryFileInfo implements Serializable {
        public MemoryFileInfo(String fileName, int fileSize) {
            this.fileSize = fileSize;
            this.fileName = fileName;
        }

        public int fileSize;
        public String fileName;
    }

}
