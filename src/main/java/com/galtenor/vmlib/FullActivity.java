/*
 * Runs a full-screen activity that boots a virtual phone and feeds it host hardware and telephony
 * data through native code. On first creation it attaches location, sensor, vibrator and audio
 * drivers, starts a socket server, prepares camera, battery folders and a signal listener, then
 * starts the native hardware pipe on a worker thread. The static Ref_ getters read the shared
 * telephonyManager and mSingle array that the listener fills, and return the text "null" when data
 * is absent. When initCompleteThread runs, boot status arrives over the local socket
 * "vmosrunstatus": each connection gets a BootStatusThread that posts an EventBus message, and
 * onEventBusMessage sets isBootFinished to stop accepting.
 */
package com.galtenor.vmlib;

import support.vm.core.BatteryReceiver;
import support.vm.core.BaseActivity;
import support.vm.core.driver.LocationMessager;
import support.vm.core.driver.SensorMessager;
import support.vm.core.driver.VibratorController;
import com.ralmemex.xmaster.common.NotchUtil;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galtenor.vmlib.common.ServerSocketManager;
import com.galtenor.vmlib.driver.VirtualAudioDriver;
import com.galtenor.vmlib.util.EventbusCode;
import com.galtenor.vmlib.util.EventbusMessage;
import com.galtenor.vmlib.util.GeneralUtil;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullActivity extends BaseActivity {

    public final static String LOG_TAG = FullActivity.class.getSimpleName();
    public static final boolean DEBUG = true;

    static {
        // The libraries load in this order when the class is first initialised, before any
        // instance exists; if one is missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("vmdroid");
        System.loadLibrary("vmbox");
        System.loadLibrary("opengl_render");
        System.loadLibrary("native-activity");
    }

    public long currenTime = 0;
    public Context appContext;

    public FullActivity() {
        // The constructor overwrites these statics on every new instance, and initVirtualDriver
        // later reads sRootPath to build the audio socket path.
        sRootPath = GeneralUtil.getRootPath();
        sRootfsSpaceId = GeneralUtil.getRootfsSpaceId();
    }

    /**
     * Shared across instances; in this file only initCamera assigns it, and only to
     * ECDS_CONSTRUCTED.
     */
    public static CameraState mCameraState = null;

    public enum CameraState {
        ECDS_CONSTRUCTED,
        ECDS_INITIALIZED,
        ECDS_CONNECTED,
        ECDS_STARTED,
        ECDS_STOPPED,
        ECDS_EVICTED;
    }

    /**
     * 初始化摄像头驱动
     */
    private void initCamera() {
        mCameraState = CameraState.ECDS_CONSTRUCTED;

        // CameraManager exists only from Lollipop on, so on older releases mCameraManager stays
        // null and callers must check it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        }
    }

    public CameraManager mCameraManager = null;
    /**
     * Builds a GraphicBuffer through reflection and returns the native pointer stored in its
     * mNativeObject field. A return of 0 means that a lookup or the reflective call failed.
     */
    public static long Jni_method_invoke(int width, int height, int format, int usage) {
        String classNamesys = "android.view.GraphicBuffer";
        // From Oreo on the class is looked up under android.graphics; below that, under
        // android.view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以上
            classNamesys = "android.graphics.GraphicBuffer";
        }
        try {
            Class<?> GraphicBufferclass = Class.forName(classNamesys);
            Method GbufferMethod = GraphicBufferclass.getDeclaredMethod("create", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});

            Field mNativeobject = GraphicBufferclass.getDeclaredField("mNativeObject");
            mNativeobject.setAccessible(true);
            GbufferMethod.setAccessible(true);
            Object instance = GbufferMethod.invoke(null, width, height, format, usage);

            return mNativeobject.getLong(instance);
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /*Getimei imsi*/
    public static TelephonyManager telephonyManager = null;
    public static PhoneStateListener phoneListener = null;
    public static int msignalinfolength = 0;
    public static int sRootfsSpaceId = 0;
    public static int  Batterylevel = 0, BatteryStatus = 0;
    public static String signalinfo;
    /**
     * Fourteen slots start as the text "null". The signal listener overwrites indices 0 to 12, and
     * Ref_GetSignal1 to Ref_GetSignal12 expose indices 1 to 12.
     */
    public static String[] mSingle = {"null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null"};
    public static String NetworkOperator;
    public static String BatteryPlugModeString;
    public static int BatteryPlugMode = 0;
    public static String sRootPath;
    public static BufferedWriter myWriter = null;
    public static FileOutputStream out = null;
    public static File filebattery, fileusb, filedc;
    public static BroadcastReceiver mBatteryReceiver = new BatteryReceiver();

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void initSIM() {
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // android获取手机信号强度（需要添加监听）
        phoneListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                signalinfo = signalStrength.toString();
                // The listener stores the space-separated tokens of SignalStrength.toString() by
                // position, so each getter returns one token as plain text.
                String[] parts = signalinfo.split(" ");
                msignalinfolength = parts.length;
                // Slots are replaced only when there are at least 13 tokens. With 10 tokens
                // nothing is written, and the previous values, or "null", remain.
                if (msignalinfolength >= 13) {
                    for (int i = 0; i < 13; i++) {
                        mSingle[i] = parts[i];
                    }
                }
            }
        };
        // The listener fires on signal changes only after this call, so until the first callback
        // every signal getter returns "null".
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Creates the power_supply battery, usb and dc folders under the root path, with mkdirs
     * building any missing parents. Then it registers the battery receiver.
     */
    private void initBattery() {
        filebattery = new File((GeneralUtil.getRootPath() + "socket/vmhal/power_supply/battery"));
        if (!filebattery.exists()) {
            filebattery.mkdirs();
        }
        fileusb = new File((GeneralUtil.getRootPath() + "socket/vmhal/power_supply/usb"));
        if (!fileusb.exists()) {
            fileusb.mkdirs();
        }
        filedc = new File((GeneralUtil.getRootPath() + "socket/vmhal/power_supply/dc"));
        if (!filedc.exists()) {
            filedc.mkdirs();
        }
        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once instead of waiting for the next change.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // mBatteryReceiver is created when the class initialises, so this branch is skipped only
        // if something sets it to null.
        if (mBatteryReceiver != null) {
            registerReceiver(mBatteryReceiver, filter);
        } else {
            Log.e(LOG_TAG, "dc file is not exists");
        }
    }

    /**
     * Runs once per process from onCreate. Drivers attach to this activity first, then the socket
     * server starts, and camera, battery and SIM setup follow. initSIM comes last, so the Ref_
     * getters return "null" until it has set telephonyManager.
     */
    private void initVirtualDriver() {
        LocationMessager.getInstance().attach(FullActivity.this);
        SensorMessager.getInstance().attach(FullActivity.this);

        String threadAudioPath = sRootPath + "/socket/audio";
        VirtualAudioDriver.initAudioDriver(threadAudioPath);

        VibratorController.getInstance().attach(FullActivity.this);
        ServerSocketManager.getInstance(getApplicationContext(), "VPHONE_SOCKET").startSocket();
        //初始化camera
        initCamera();

        initBattery();
        initSIM();
    }

    public boolean isBootFinished = false;

    /**
     * Does nothing once boot is finished. Otherwise a background thread opens the "vmosrunstatus"
     * local server socket and hands each accepted connection to its own BootStatusThread.
     */
    private void initCompleteThread() {
        if (!isBootFinished) {
            new Thread() {
                @Override
                public void run() {
                    LocalServerSocket serverSocket = null;
                    LocalSocket localSocket = null;
                    try {
                        serverSocket = new LocalServerSocket("vmosrunstatus");
                        // The flag is checked only between accepts, so after it becomes true the
                        // loop ends once accept returns the next connection.
                        while (!isBootFinished) {
                            localSocket = serverSocket.accept();
                            new BootStatusThread(localSocket).start();
                        }

                    } catch (IOException e) {
                        // Any I/O failure, including failing to bind the socket name, is reported
                        // as BOOT_OVERTIME, which also marks boot as finished.
                        EventBus.getDefault().post(new EventbusMessage(EventbusCode.BOOT_OVERTIME, "start overtime"));
                        e.printStackTrace();
                    } finally {
                        // Only the listening socket is closed here; each accepted socket belongs
                        // to the BootStatusThread it was given to.
                        if (serverSocket != null) {
                            try {
                                serverSocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.
                    start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate makes sure boot messages posted during setup reach
        // this instance; onDestroy unregisters it again.
        EventBus.getDefault().register(this);
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        // sVirPhoneStarted is static, so an activity recreated in the same process skips driver
        // setup and the pipe. It also skips reading the extras, which leaves m_w, m_h, the scales
        // and notchHeight at their defaults on that instance.
        if (!VMHelper.sVirPhoneStarted) {
            initVirtualDriver();
            startHWPipe();

            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                m_w = bundle.getString("w");
                m_h = bundle.getString("h");
                // The array must hold at least two values: index 0 becomes the width scale and
                // index 1 the height scale.
                float[] scale = bundle.getFloatArray("scale");
                m_fscalew = scale[0];
                m_fscaleh = scale[1];
                notchHeight = NotchUtil.getNotchHeight(this);
            }

            // Set only after every init step has run, so switchSystem refuses to switch until
            // setup is done.
            VMHelper.sVirPhoneStarted = true;
        }
    }

    /**
     * 开启硬件通道传输
     */
    public native int start_pipe(String s);

    public static native int getbootstats(String s);

    /**
     * Posting to the decor view defers initCompleteThread until the main thread handles the queued
     * runnable.
     */
    private void showAnimDialog() {
        View view = getWindow().getDecorView();
        view.post(new Runnable() {
            @Override
            public void run() {
                if (FullActivity.this!=null) {
                    initCompleteThread();
                }
            }
        });
    }

    public String m_w;
    public String m_h;
    public float m_fscalew;
    public float m_fscaleh;
    /**
     * These getters return the extras captured in onCreate. They are null or 0 when no extras were
     * passed or setup was skipped.
     */
    public String getw() {
        return m_w;
    }
    public String geth() {
        return m_h;
    }
    public float getscalew() {
        return m_fscalew;
    }
    public float getscaleh() {
        return m_fscaleh;
    }

    /**
     * Depends on appContext, which is set in onCreate, so calling this earlier fails.
     */
    public String getPackageDataNativeLibraryDir() {
        return appContext.getApplicationInfo().nativeLibraryDir;
    }

    /**
     * Ref_GetSignal1 to Ref_GetSignal12 each return one fixed slot of mSingle. For example,
     * Ref_GetSignal3 returns token 3 of the last signal string that had at least 13 tokens. They
     * return "null" until initSIM has set telephonyManager.
     */
    public static String Ref_GetSignal1(int simid, int cid) {
        if (telephonyManager != null && mSingle[1] != "null") {
            return mSingle[1];
        }
        return "null";
    }
    public static String Ref_GetSignal2(int simid, int cid) {
        if (telephonyManager != null && mSingle[2] != "null") {
            return mSingle[2];
        }
        return "null";
    }
    public static String Ref_GetSignal3(int simid, int cid) {
        if (telephonyManager != null && mSingle[3] != "null") {
            return mSingle[3];
        }
        return "null";
    }
    public static String Ref_GetSignal4(int simid, int cid) {
        if (telephonyManager != null && mSingle[4] != "null") {
            return mSingle[4];
        }
        return "null";
    }
    public static String Ref_GetSignal5(int simid, int cid) {
        if (telephonyManager != null && mSingle[5] != "null") {
            return mSingle[5];
        }
        return "null";
    }
    public static String Ref_GetSignal6(int simid, int cid) {
        if (telephonyManager != null && mSingle[6] != "null") {
            return mSingle[6];
        }
        return "null";
    }
    public static String Ref_GetSignal7(int simid, int cid) {
        if (telephonyManager != null && mSingle[7] != "null") {
            return mSingle[7];
        }
        return "null";
    }
    public static String Ref_GetSignal8(int simid, int cid) {
        if (telephonyManager != null && mSingle[8] != "null") {
            return mSingle[8];
        }
        return "null";
    }
    public static String Ref_GetSignal9(int simid, int cid) {
        if (telephonyManager != null && mSingle[9] != "null") {
            return mSingle[9];
        }
        return "null";
    }
    public static String Ref_GetSignal10(int simid, int cid) {
        if (telephonyManager != null && mSingle[10] != "null") {
            return mSingle[10];
        }
        return "null";
    }
    public static String Ref_GetSignal11(int simid, int cid) {
        if (telephonyManager != null && mSingle[11] != "null") {
            return mSingle[11];
        }
        return "null";
    }
    public static String Ref_GetSignal12(int simid, int cid) {
        if (telephonyManager != null && mSingle[12] != "null") {
            return mSingle[12];
        }
        return "null";
    }

    /**
     * Returns "null" if there is no manager or the device id is null, and "N/A" if the call
     * throws, for example a SecurityException when permission is missing.
     */
    @SuppressLint("MissingPermission")
    public static String Ref_Getimei(int simid, int cid) {
        if (telephonyManager != null) {
            String imei = "null";
            try {
                String deviceId = telephonyManager.getDeviceId();
                if (deviceId != null) {
                    imei = deviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
                imei = "N/A";
            }
            Log.i(LOG_TAG, "imei= " + imei);
            return imei;
        }
        return "null";
    }

    @SuppressLint("MissingPermission")
    public static String Ref_Getimsi(int simid, int cid) {
        if (telephonyManager != null) {
            // Unlike Ref_Getimei, a thrown exception leaves the result as "null", not "N/A".
            String imsi = "null";
            try {
                String subscriberId = telephonyManager.getSubscriberId();
                if (subscriberId != null) {
                    imsi = subscriberId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(LOG_TAG, "imsi = " + imsi);
            return imsi;
        }
        return "null";
    }

    /**
     * Maps four exact operator strings to six-digit forms by inserting a 0 after the first three
     * digits, so "46002" gives "460002". Any other operator, or a null one, gives "null". The raw
     * value is also kept in the static NetworkOperator.
     */
    public static String Ref_GetNetworkOperatorNumber(int simid, int cid) {
        if (telephonyManager != null) {
            String providersNumber = "null";
            NetworkOperator = telephonyManager.getNetworkOperator(); // 运营商编号
            if (NetworkOperator != null) {

                if (NetworkOperator.equals("46000")) {
                    providersNumber = "460000";
                } else if (NetworkOperator.equals("46002")) {
                    providersNumber = "460002";
                } else if (NetworkOperator.equals("46001")) {
                    providersNumber = "460001";
                } else if (NetworkOperator.equals("46003")) {
                    providersNumber = "460003";
                }
            }
            Log.i(LOG_TAG, "providersNumber = " + providersNumber);
            return providersNumber;
        }
        return "null";
    }

    @SuppressLint("MissingPermission")
    public static String Ref_GetPhoneNumber(int simid, int cid) {
        if (telephonyManager != null) {
            String nativePhoneNumber = "null";
            try {
                String line1Number = telephonyManager.getLine1Number();
                if (line1Number != null) {
                    nativePhoneNumber = line1Number;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(LOG_TAG,  "nativePhoneNumber = " + nativePhoneNumber);
            return nativePhoneNumber;
        }
        return "null";
    }

    /**
     * getSimSerialNumber is called outside any try block, so an exception from it reaches the
     * caller instead of becoming "null".
     */
    @SuppressLint("MissingPermission")
    public static String Ref_GetIccid(int simid, int cid) {
        if (telephonyManager == null) {
            return "null";
        }
        // 获得SimCard的序列号
        String iccid = telephonyManager.getSimSerialNumber();
        if (iccid == null) {
            iccid = "null";
        }
        Log.i(LOG_TAG, "iccid = " + iccid);
        return iccid;

    }

    /**
     * Returns the integer network type as decimal text, for example 13 becomes "13".
     */
    public static String Ref_GetNetworkType(int simid, int cid) {
        String getNetworkType = "null";
        if (telephonyManager != null) {
            getNetworkType = String.valueOf(telephonyManager.getNetworkType());
            Log.i(LOG_TAG,  "getNetworkType = " + getNetworkType);
        }
        return getNetworkType;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only non-null payloads are handled, and they must be Strings; any other type throws
     * ClassCastException.
     */
    @Override
    public void handleNoUiHandleMessage(Message message) {
        if (message.obj != null) {
            LocationMessager.getInstance().handle((String) message.obj);
        }
    }

    /**
     * Back and Menu are sent to the virtual phone and consumed, so Back does not close this
     * activity; all other keys take the normal path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VMHelper.sendVirPhoneKeyEvent(KeyEvent.KEYCODE_BACK);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            VMHelper.sendVirPhoneKeyEvent(KeyEvent.KEYCODE_MENU);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(LOG_TAG, "onTouchEvent is invoked!");
        return super.onTouchEvent(event);
    }

    /**
     * Focus is copied into VMHelper.sVirPhoneShown, and the immersive full-screen flags are
     * applied again each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VMHelper.upadateVisibilityStatus(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers posts from the accept and status threads on the main thread. Both
     * success and timeout end the accept loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(EventbusMessage event) {
        Log.i(LOG_TAG, event.message);
        switch (event.code) {
            case BOOT_SUCCESS:
                isBootFinished = true;
                break;
            case BOOT_OVERTIME:
                isBootFinished = true;
                break;
            default:
                break;
        }
    }

    /**
     * VPhone启动状态接收线程
     */
    public class BootStatusThread extends Thread {
        /**
         * Reads a single big-endian int from the connection: 0 posts BOOT_SUCCESS, -1 posts
         * BOOT_OVERTIME, and any other value is ignored. If the stream ends before four bytes, the
         * read throws and nothing is posted.
         */
        public LocalSocket socket = null;

        public BootStatusThread(LocalSocket localSocket) {
            socket = localSocket;
        }

        @Override
        public void run() {
            DataInputStream dis = null;

            try {
                dis = new DataInputStream(socket.getInputStream());
                int data = dis.readInt();
                switch (data) {
                    case 0:
                        EventBus.getDefault().post(new EventbusMessage(EventbusCode.BOOT_SUCCESS, "Virtual machine booted successfully!"));
                        break;
                    case -1:
                        EventBus.getDefault().post(new EventbusMessage(EventbusCode.BOOT_OVERTIME, "start over time!"));
                        break;
                    default:
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public int notchHeight;


    /**
     * Runs the native start_pipe with the app's native library folder on a new thread, so a
     * blocking pipe does not stall onCreate. Its return value is discarded.
     */
    public void startHWPipe() {
        new Thread() {
            @Override
            public void run() {
                start_pipe(FullActivity.this.getApplication().getApplicationInfo().nativeLibraryDir);
            }
        }.start();
    }


}
