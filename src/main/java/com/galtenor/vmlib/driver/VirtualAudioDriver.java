/*
 * Audio endpoint handed to native code. initAudioDriver prepares the output file path, creates the
 * one shared instance and passes both to native init on a new thread. Playback uses one lazily
 * created, already-playing 44.1 kHz stereo 16-bit stream track; initAudioTrack reports its minimum
 * buffer size and startPlayback writes PCM bytes into it. Recording runs on an AsyncTask that
 * reads 11025 Hz mono 16-bit microphone data and forwards each chunk to native code. It stops when
 * mRecording clears, a read fails or the native send reports no progress.
 */
package com.galtenor.vmlib.driver;

import logging.LogUtil;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.galtenor.vmlib.util.VirtualSpaceUtil;

import java.io.File;

public class VirtualAudioDriver {

    public static final String TAG = "VirtualAudioDriver";

    /**
     * Not final, unlike the constants around it, so it can be switched at runtime; it gates only
     * debug-level log lines.
     */
    public static boolean DEBUG = false;

    /**
     * Each microphone read is 1280 bytes: at 11025 Hz mono with 2-byte samples, that is 640
     * samples, about 58 ms of audio.
     */
    public static final int RECORD_BUFF_DEFAULT_SIZE = 1280;
    public static final int SAMPLE_RATE_PLAY_DEFAULT = 44100;
    public static final int SAMPLE_RATE_RECORD_DEFAULT = 11025;

    /**
     * Created on the first initAudioDriver call and reused by later calls.
     */
    public static VirtualAudioDriver sInstance;

    /**
     * This stays null until initAudioTrack runs, and startPlayback writes to it directly, so
     * initAudioTrack has to be called first.
     */
    public AudioTrack mAudioTrack;
    public int mMinBufferSize;

    /**
     * Volatile because startRecord and stopRecord write it on the calling thread while the record
     * loop reads it on the task's background thread.
     */
    public volatile boolean mRecording = false;
    public RecordTask mSingleRecordTask = null;

    public static void initAudioDriver(final String path) {
        File file = new File(path);
        File fileParent = file.getParentFile();
        // When the parent directory is missing it is created; when it exists, an old file at the
        // path is deleted, so native init starts without a leftover file.
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }

        if (sInstance == null) {
            sInstance = new VirtualAudioDriver();
        }

        // Native init runs on its own thread, so this method returns before init finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VirtualSpaceUtil.nativeAudioDriverInit(path, sInstance);
            }
        }).start();
    }

    private AudioTrack createDefaultAudioTrack() {
        int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        int audioFomat = AudioFormat.ENCODING_PCM_16BIT;

        // Only the minimum size is stored in mMinBufferSize, while the track gets five times it;
        // for example, a 4000-byte minimum gives a 20000-byte track buffer.
        final int bufferSizeInBytes = AudioTrack.getMinBufferSize(SAMPLE_RATE_PLAY_DEFAULT,
                channelConfig, audioFomat);
        if (DEBUG) {
            LogUtil.debug(TAG, "createDefaultAudioTrack bufferSizeInBytes " + bufferSizeInBytes);
        }
        mMinBufferSize = bufferSizeInBytes;
        AudioTrack track = createAudioTack(AudioManager.STREAM_MUSIC,
                SAMPLE_RATE_PLAY_DEFAULT,
                channelConfig,
                audioFomat,
                bufferSizeInBytes * 5,
                AudioTrack.MODE_STREAM);
        return track;
    }

    /**
     * Creates and starts the playback track if it does not exist yet.
     *
     * @return the minimum buffer size in bytes of the playback track.
     */
    public int initAudioTrack() {
        // Later calls reuse the existing track and return the stored size. The track starts
        // playing at once, so the first write is heard without a separate start call.
        if (mAudioTrack == null) {
            mAudioTrack = createDefaultAudioTrack();
            mAudioTrack.play();
        }
        return mMinBufferSize;
    }

    public int startPlayback(byte[] buffer, int offsetInBytes, int sizeInBytes) {
        int written = 0;
        // In stream mode a write can accept fewer bytes than asked, so the offset advances by each
        // partial write; for example, 4096 bytes may go in as 3000 and then 1096. A negative error
        // code ends the loop, and the bytes written so far are returned.
        while (written < sizeInBytes) {
            int element = mAudioTrack.write(buffer, offsetInBytes + written, sizeInBytes - written);
            if (element < 0) {
                Log.w(TAG, "failed to write AudioTrack:" + element);
                break;
            }
            written += element;
        }
        return written;
    }

    public void startRecord() {
        // Each call creates a fresh task. The flag is set before execute, so the background loop
        // sees true on its first check.
        mSingleRecordTask = new VirtualAudioDriver.RecordTask();
        mRecording = true;
        mSingleRecordTask.execute();
    }

    private void stopRecord() {
        // The flag is cleared first so the loop exits at its next check, then the task is
        // cancelled with interruption.
        mRecording = false;
        if (mSingleRecordTask != null) {
            mSingleRecordTask.cancel(true);
            mSingleRecordTask = null;
        }
    }

    class RecordTask extends AsyncTask {

        public AudioRecord audioRecord;

        public RecordTask() {
        }

        @Override
        public Void doInBackground(Object... params) {

            if (DEBUG) {
                LogUtil.debug(TAG, "RecordTask begin");
            }

            try {
                int bufferSizeInBytes = RECORD_BUFF_DEFAULT_SIZE;

                int audioSource = MediaRecorder.AudioSource.MIC;
                audioRecord = new AudioRecord(audioSource, SAMPLE_RATE_RECORD_DEFAULT,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
                audioRecord.startRecording();
                int bufferReadResult;
                byte[] bytes = new byte[bufferSizeInBytes];
                // A negative read ends recording and a zero read retries. A positive read forwards
                // exactly that many bytes, and a native result of 0 or less ends recording.
                while (mRecording) {
                    bufferReadResult = audioRecord.read(bytes, 0, bufferSizeInBytes);
                    if (bufferReadResult < 0) {
                        LogUtil.error(TAG, "AudioRecord read failed");
                        break;
                    } else if (bufferReadResult == 0) {
                        LogUtil.warn(TAG, "AudioRecord read 0 bytes !");
                        continue;
                    } else {
                        int data = VirtualSpaceUtil.nativeRecordorSend(bytes, bufferReadResult);
                        if (data <= 0) {
                            LogUtil.error(TAG, "Send audio record data failed");
                            break;
                        }
                    }
                }

                // Clearing mRecording here keeps it accurate even when the loop ended on a read or
                // send error rather than through stopRecord.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                mRecording = false;
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (Exception ignored) {
                    }
                    audioRecord.release();
                    audioRecord = null;
                }
                mRecording = false;
                return null;
            }
        }

        @Override
        public void onCancelled() {
            // AsyncTask calls this only after doInBackground has returned, and those paths release
            // and null the recorder, so this acts only when the field is still set.
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (DEBUG) {
                LogUtil.debug(TAG, "RecordTask cancelled");
            }
        }
    }

    private AudioTrack createAudioTack(int streamType, int sampleRateInHz, int channelConfig,
                                       int audioFormat, int bufferSizeInBytes, int mode) {

        // On API 23 and later the track is built with attributes derived from the legacy stream
        // type; earlier versions pass the same values to the plain constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioTrack.Builder builder = new AudioTrack.Builder();
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setLegacyStreamType(streamType).build();
            builder.setAudioAttributes(attr);
            AudioFormat.Builder formatBuilder = new AudioFormat.Builder()
                    .setChannelMask(channelConfig)
                    .setEncoding(audioFormat)
                    .setSampleRate(sampleRateInHz);
            AudioFormat format = formatBuilder.build();
            builder.setAudioFormat(format);
            builder.setBufferSizeInBytes(bufferSizeInBytes);
            builder.setTransferMode(mode);
            return builder.build();
        }

        AudioTrack track = new AudioTrack(streamType, sampleRateInHz, channelConfig,
                audioFormat, bufferSizeInBytes, mode);
        return track;
    }

}
