// Stand-in for Google Play Asset Delivery (Play store host). The store's copy of a pack is the
// folder <store>/<pack> on this machine, <store> being the system property "vphone.assetpacks"
// (default stubs/assetpacks): fetching copies its files into the app's files/assetpacks/<pack>
// with the states a store reports (downloading, transferring, completed; failed when the store
// has no such pack). Listeners and task results arrive on the main thread.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AssetPackManager {
    final Context context;
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    AssetPackManager(Context context) {
        this.context = context;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Task<AssetPackStates> task = new Task<>();
        worker.execute(() -> task.complete(states(packNames), null));
        return task;
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        Task<AssetPackStates> task = new Task<>();
        worker.execute(() -> {
            for (String pack : packNames) {
                download(pack);
            }
            task.complete(states(packNames), null);
        });
        return task;
    }

    public Task<Void> removePack(String packName) {
        Task<Void> task = new Task<>();
        worker.execute(() -> {
            delete(installed(packName));
            task.complete(null, null);
        });
        return task;
    }

    /** The stand-in asks nothing: the user is taken to have agreed (Activity.RESULT_OK). */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        Task<Integer> task = new Task<>();
        task.complete(Activity.RESULT_OK, null);
        return task;
    }

    public AssetPackLocation getPackLocation(String packName) {
        File assets = new File(installed(packName), "assets");
        return assets.isDirectory() ? new AssetPackLocation(assets.getPath()) : null;
    }

    private File store(String packName) {
        return new File(System.getProperty("vphone.assetpacks", "stubs/assetpacks"), packName);
    }

    private File installed(String packName) {
        return new File(context.getFilesDir(), "assetpacks/" + packName);
    }

    private AssetPackStates states(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String pack : packNames) {
            long size = size(store(pack));
            int status = getPackLocation(pack) != null ? 4 : store(pack).isDirectory() ? 8 : 5;
            states.put(pack, new AssetPackState(pack, status, status == 4 ? size : 0, size, status == 4 ? 100 : 0));
        }
        return new AssetPackStates(states);
    }

    private void download(String pack) {
        File from = store(pack);
        long total = size(from);
        if (!from.isDirectory()) {
            report(new AssetPackState(pack, 5, 0, 0, 0));
            return;
        }
        report(new AssetPackState(pack, 1, 0, total, 0));
        File to = new File(installed(pack), "assets");
        try {
            long[] done = {0};
            copy(from, to, pack, total, done);
            report(new AssetPackState(pack, 3, total, total, 100));
            report(new AssetPackState(pack, 4, total, total, 100));
        } catch (IOException e) {
            delete(installed(pack));
            report(new AssetPackState(pack, 5, 0, total, 0));
        }
    }

    private void copy(File from, File to, String pack, long total, long[] done) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copy(file, target, pack, total, done);
                continue;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done[0] += n;
                    report(new AssetPackState(pack, 2, done[0], total, 0));
                }
            }
        }
    }

    private void report(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : listeners) {
            main.post(() -> listener.onStateUpdate(state));
        }
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                total += size(child);
            }
        }
        return total;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
