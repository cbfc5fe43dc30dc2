/*
 * Captures logcat on first launch, zips it and uploads it as a feedback report, picking up across
 * launches from whatever files are left on disk. checkAndReport runs once per process and uses two
 * stored flags and the files in the base directory to choose one step: clear leftovers, upload a
 * finished report.zip, zip an orphaned log.txt, or start a LogcatRecorder. The recorder's run
 * method zips and uploads after 40 seconds and again after 120 more unless stop comes first.
 * zipLogs and uploadReport serve both paths, and the flags live in the global_config preferences.
 */
package com.mibelor.vphone;

import android.os.Build;
import android.os.ConditionVariable;
import android.util.Log;

import com.galtenor.vmlib.VirtualSpaceManager;
import com.mibelor.common.CommonParams;
import com.mibelor.common.AppInfoUtil;
import com.mibelor.common.PrefsHelper;
import com.google.gson.Gson;
import com.ralmemex.xmaster.common.ResponseData;
import com.ralmemex.xmaster.common.StreamUtil;
import com.ralmemex.xmaster.feedback.FileUploader;
import com.ralmemex.xmaster.feedback.RequestBodyFactory;
import com.ralmemex.xmaster.http.upload.CDNData;
import com.ralmemex.xmaster.http.upload.UploadWrap;
import com.ralmemex.xmaster.statistics.TaskExecutor;

import org.vt.network.ApiClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log reporter.
 */
public class LogReporter {
    private static String TAG = "vpRunning";
    /**
     * Opened once when the class loads, with VirtualSpaceManager's application context; it holds
     * the two first-launch flags read and written below.
     */
    private static PrefsHelper configStore = PrefsHelper.open(VirtualSpaceManager
            .getAppContext(), "global_config");
    /**
     * Set only when checkAndReport starts recording, and returned by getRecorder so other code can
     * call stop; null otherwise.
     */
    private static LogcatRecorder recorder;
    /**
     * Makes a second checkAndReport call in the same process return at once; it is never reset.
     */
    private static boolean started;

    /**
     * Branch order matters: an already uploaded report comes first, then a finished report.zip,
     * then a raw log.txt, and recording starts only when none of these exist and the vm flag is
     * still true. The upload flag is set only after an upload succeeds, so a failed attempt leaves
     * the files for the next launch.
     */
    public static synchronized void checkAndReport(File baseDir) {
        if (started) {
            return;
        }
        started = true;
        File reportFile = new File(baseDir, "report.zip");
        File logFile = new File(baseDir, "log.txt");
        boolean uploaded = configStore.getBoolean("global_key_first_launch_report", false);
        boolean vmChecked = configStore.getBoolean("global_key_first_launch_vm", true);
        if (uploaded) {
            if (baseDir.exists()) {
                deleteRecursively(baseDir);
            }
        } else if (reportFile.exists()) {
            Log.d(TAG, "monitor: start report interrupt");
            if (uploadReport(reportFile)) {
                configStore.putBoolean2("global_key_first_launch_report", true);
                deleteRecursively(baseDir);
            }
        } else if (logFile.exists()) {
            Log.d(TAG, "monitor: start report 40");
            // A log.txt with no report.zip shows that the last process ended before the recorder
            // zipped it; if zipping fails, the leftovers are cleared rather than retried.
            boolean newReport = zipLogs(logFile, reportFile, false);
            if (newReport) {
                if (uploadReport(reportFile)) {
                    configStore.putBoolean2("global_key_first_launch_report", true);
                    deleteRecursively(baseDir);
                }
            } else {
                deleteRecursively(baseDir);
            }
        } else if (vmChecked) {
            // start blocks until the logcat process exits, so the vm flag below is cleared only
            // then; if the app dies while recording, the next launch finds log.txt and takes the
            // branch above.
            baseDir.mkdirs();
            recorder = new LogcatRecorder(new File(baseDir, "log.txt"), "logcat",
                    "-v", "threadtime");
            recorder.start();
            configStore.putBoolean2("global_key_first_launch_vm", false);
        }
    }

    /**
     * Writes under a .tmp name and renames to dst only after the stream closes, so a half-written
     * archive never carries the report.zip name. Its single log.txt entry holds the common params,
     * the log, the ps output and device.prop if present, in that order, separated by newlines. Any
     * Throwable yields false.
     */
    private static boolean zipLogs(File src, File dst, boolean closeQuote) {
        ZipOutputStream zipOutputStream = null;
        InputStream inputStream = null;
        InputStream propStream = null;
        try {
            File pendingOut = new File(dst.getParent(), dst.getName() + ".tmp");
            if (pendingOut.exists()) {
                pendingOut.delete();
            }
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream
                    (new FileOutputStream(pendingOut)));
            zipOutputStream.putNextEntry(new ZipEntry("log.txt"));
            // The limit is the file length at this moment, so bytes the recorder appends during
            // the copy are left out and the copy ends instead of following a growing file.
            inputStream = new LimitedInputStream(new FileInputStream(src),
                    src.length());
            zipOutputStream.write(CommonParams.getCommonParams(AppContext.getApplication())
                    .toString().getBytes());
            zipOutputStream.write("\n".getBytes());
            copyStream(inputStream, zipOutputStream);
            inputStream.close();
            zipOutputStream.write("\n".getBytes());
            String psInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? runCommand("ps", "-A") : runCommand
                    ("ps");
            zipOutputStream.write(psInfo.getBytes());
            zipOutputStream.write("\n".getBytes());
            File property = new File(AppContext.getApplication().getFilesDir()
                    .getParentFile(), "vprom/sys/sys01/device.prop");
            if (property.exists()) {
                propStream = new FileInputStream(property);
                copyStream(propStream, zipOutputStream);
                propStream.close();
            }
            zipOutputStream.close();
            pendingOut.renameTo(dst);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtil.closeQuietly(propStream);
            StreamUtil.closeQuietly(inputStream);
            StreamUtil.closeQuietly(zipOutputStream);
        }
    }

    /**
     * Merges stderr into stdout so reading one stream to its end cannot stall on an unread error
     * pipe; waitFor runs only after the output is drained, which is decoded with the default
     * charset.
     */
    private static String runCommand(String... command) throws Exception {
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copyStream(process.getInputStream(), bos);
        process.waitFor();
        return bos.toString();
    }

    public static LogcatRecorder getRecorder() {
        return recorder;
    }

    /**
     * Deletes every file in the tree but leaves the directories in place, since only
     * non-directories reach delete.
     */
    private static void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File sun : children) {
                deleteRecursively(sun);
            }
        } else {
            dir.delete();
        }
    }

    /**
     * Uploads the zip to get its CDN URL, then commits a feedback record with feedback_type 7 and
     * that URL. Returns true only when the commit body is non-null and reports success; only
     * IOException is caught here.
     */
    private static boolean uploadReport(File src) {
        String cdnUrl = uploadAndGetUrl(src);
        if (cdnUrl == null) {
            return false;
        }
        JSONObject content = new JSONObject();
        try {
            content.putOpt("feedback_type", 7);
            content.put("feedback_img", cdnUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ResponseData result = ApiClient.INSTANCE.getApi()
                    .commitFeedbackCall(RequestBodyFactory.createJson(content.toString())).execute().body();
            Log.e(TAG, "upload result " + result);
            return result != null && result.isSuccess();
        } catch (IOException e) {
            Log.e(TAG, "report: up load fail " + e);
            return false;
        }
    }

    /**
     * Uploads the file under a random key such as vphone/logs/<uuid>_<versionName>.zip and accepts
     * the upload when the response parses to a non-null CDNData; the result is the token's domain
     * with the key appended. Every failure, including a null body, ends as null.
     */
    private static String uploadAndGetUrl(File src) {
        try {
            UploadWrap tokenData = ApiClient.INSTANCE.getApi()
                    .getUploadToken(RequestBodyFactory.createDefault()).execute().body().getData();
            final String remoteName = "vphone/logs/" + UUID.randomUUID().toString() + "_" +
                    AppInfoUtil.getVersionName(AppContext.getApplication()) + ".zip";
            Map<String, String> params = new HashMap<>();
            params.put("key", remoteName);
            params.put("token", tokenData.token);
            Map<String, File> files = Collections.singletonMap("report", src);
            String json = FileUploader.upload(tokenData.upload, params, files);
            if (json != null && new Gson().fromJson(json, CDNData.class) != null) {
                String cdnUrl = tokenData.domain + remoteName;
                Log.e(TAG, "getRemoteCdn: " + cdnUrl);
                return tokenData.domain + remoteName;
            } else {
                Log.e(TAG, "report: fetch url fail- ");
                return null;
            }
        } catch (Throwable e) {
            Log.e(TAG, "report: fetch url fail " + e);
            return null;
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1 and leaves both streams open for the
     * caller.
     */
    public static void copyStream(InputStream input, OutputStream output) throws
            IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * start writes the command's output to a file on the calling thread, while run, on an IO
     * thread, takes timed snapshots; finished and stopped let stop end both early.
     */
    public static class LogcatRecorder implements Runnable {
        private final String[] command;
        private final ConditionVariable finished = new ConditionVariable();
        private final File outputFile;
        private Process process;

        private volatile boolean stopped;

        public LogcatRecorder(File outputFile, String... command) {
            this.command = command;
            this.outputFile = outputFile;
        }

        /**
         * Needs start to have created the process first. Destroying it ends the copy loop in
         * start, and opening finished wakes run from either wait; a ConditionVariable stays open,
         * so any later block returns at once.
         */
        public void stop() {
            if (stopped) {
                return;
            }
            stopped = true;
            process.destroy();
            try {
                process.waitFor();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            finished.open();
        }

        @Override
        public void run() {
            // Returns after 40 s or as soon as stop opens the condition; after a stop the upload
            // flag is set without sending anything, so later launches only clear the directory.
            finished.block(40000);
            if (stopped) {
                Log.e(TAG, "receiver " + stopped);
                configStore.putBoolean2("global_key_first_launch_report", true);
                return;
            }
            Log.i(TAG, "timeout 40 s");
            // This is the name checkAndReport looks for, so if the process dies before the upload
            // succeeds, the next launch sends this zip.
            File zip = new File(outputFile.getParent(), "report.zip");
            if (zipLogs(outputFile, zip, true)) {
                if (uploadReport(zip)) {
                    configStore.putBoolean2("global_key_first_launch_report", true);
                }
            }
            // Waits at most 120 s more, zips the larger log to report.zip again, then destroys the
            // process, which also lets start return.
            finished.block(120000);
            if (stopped) {
                return;
            }
            if (zipLogs(outputFile, zip, true)) {
                uploadReport(zip);
            }
            Log.i(TAG, "timeout 120s");
            process.destroy();
            deleteRecursively(outputFile.getParentFile());
        }

        public void start() {
            OutputStream writer = null;
            try {
                // Clears the logcat buffer first so the file holds only output from this point on.
                runCommand("logcat", "-c");
                ProcessBuilder processBuilder = new ProcessBuilder(command);
                processBuilder.redirectErrorStream(true);
                process = processBuilder.start();
                // Scheduled before copying begins, since the copy below blocks until the process
                // ends, so the timeouts in run count from the process start.
                TaskExecutor.executeIo(this);
                writer = new FileOutputStream(outputFile);
                copyStream(process.getInputStream(), writer);
                process.waitFor();
            } catch (Throwable e) {
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Caps reads at byteLimit bytes; with pendingEofByte set, it returns one extra 0 byte at the
     * limit before reporting end of stream. Example: a limit of 10000 with an 8192-byte buffer
     * gives reads of 8192, then 1808, then -1.
     */
    public static class LimitedInputStream extends FilterInputStream {
        private long bytesRead;
        private long byteLimit;
        private boolean pendingEofByte;

        public LimitedInputStream(InputStream inputStream, long length) {
            this(inputStream, length, false);
        }

        public LimitedInputStream(InputStream inputStream, long length, boolean pendingEofByte) {
            super(inputStream);
            byteLimit = length;
            this.pendingEofByte = pendingEofByte;
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            if (byteCount == 0) {
                return 0;
            }
            long left = byteLimit - bytesRead;
            if (left == 0L) {
                if (pendingEofByte) {
                    pendingEofByte = false;
                    buffer[byteOffset] = 0;
                    return 1;
                } else {
                    return -1;
                }
            }
            if (left < byteCount) {
                byteCount = (int) left;
            }
            int bytes = super.read(buffer, byteOffset, byteCount);
            bytesRead += bytes;
            return bytes;
        }

        @Override
        public int read() throws IOException {
            if (bytesRead == byteLimit) {
                if (pendingEofByte) {
                    pendingEofByte = false;
                    return 0;
                } else {
                    return -1;
                }
            }
            int ch = super.read();
            bytesRead += 1;
            return ch;
        }
    }
}
