// Stand-in for Google's APK-expansion downloader library (Play store host). The store's copy of the
// expansion file is the main.<version>.<package>.obb found in this machine's Android/obb/<package>
// folder: it is read through as the download, with the states and progress a client reads. Without
// such a file its URL would come from the licence server, whose stand-in always refuses.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DownloaderService extends Service {
    public static final String EXTRA_PENDING_INTENT = "EPI";
    private static final List<Messenger> clients = new CopyOnWriteArrayList<>();
    private static DownloaderService running;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE:
                    paused = true;
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE:
                    synchronized (DownloaderService.this) {
                        paused = false;
                        DownloaderService.this.notifyAll();
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    flags = msg.arg1;
                    break;
                case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
                    Messenger client = (Messenger) msg.obj;
                    send(client, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, null);
                    if (progress != null) {
                        send(client, DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, 0, progress);
                    }
                    break;
            }
        }
    });
    private volatile boolean paused;
    private volatile int flags;
    private volatile int state = IDownloaderClient.STATE_IDLE;
    private volatile DownloadProgressInfo progress;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    public static synchronized void bindClient(Messenger client) {
        clients.add(client);
        if (running != null) {
            send(client, DownloaderClientMarshaller.MSG_ONSERVICECONNECTED, 0, running.messenger);
        }
    }

    public static synchronized void unbindClient(Messenger client) {
        clients.remove(client);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (DownloaderService.class) {
            if (running == this) {
                return START_NOT_STICKY;
            }
            running = this;
            for (Messenger client : clients) {
                send(client, DownloaderClientMarshaller.MSG_ONSERVICECONNECTED, 0, messenger);
            }
        }
        HandlerThread thread = new HandlerThread("DownloaderService");
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            download();
            thread.quit();
        });
        return START_NOT_STICKY;
    }

    private void download() {
        File file = findExpansionFile();
        if (file == null) {
            setState(IDownloaderClient.STATE_FETCHING_URL);
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
            finish();
            return;
        }
        setState(IDownloaderClient.STATE_CONNECTING);
        long total = file.length();
        long done = 0;
        long start = System.currentTimeMillis();
        byte[] buffer = new byte[Math.max(1, (int) Math.min(total / 4 + 1, 1 << 20))];
        try (InputStream in = new FileInputStream(file)) {
            setState(IDownloaderClient.STATE_DOWNLOADING);
            int n;
            while ((n = in.read(buffer)) > 0) {
                waitWhilePaused();
                // A store transfer takes a moment per part.
                Thread.sleep(100);
                done += n;
                long elapsed = Math.max(1, System.currentTimeMillis() - start);
                float speed = done / (float) elapsed;
                progress = new DownloadProgressInfo(total, done, (long) ((total - done) / speed), speed);
                for (Messenger client : clients) {
                    send(client, DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, 0, progress);
                }
            }
            setState(IDownloaderClient.STATE_COMPLETED);
        } catch (IOException | InterruptedException e) {
            setState(IDownloaderClient.STATE_FAILED);
        }
        finish();
    }

    private synchronized void waitWhilePaused() throws InterruptedException {
        if (paused) {
            setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
            while (paused) {
                wait();
            }
            setState(IDownloaderClient.STATE_DOWNLOADING);
        }
    }

    private void finish() {
        synchronized (DownloaderService.class) {
            running = null;
        }
        stopSelf();
    }

    private File findExpansionFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName());
        String[] names = dir.list();
        if (names == null) {
            return null;
        }
        for (String name : names) {
            if (name.matches("main\\.\\d+\\." + getPackageName().replace(".", "\\.") + "\\.obb")) {
                return new File(dir, name);
            }
        }
        return null;
    }

    private void setState(int newState) {
        state = newState;
        for (Messenger client : clients) {
            send(client, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, newState, null);
        }
    }

    private static void send(Messenger to, int what, int arg, Object obj) {
        try {
            to.send(Message.obtain(null, what, arg, 0, obj));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
