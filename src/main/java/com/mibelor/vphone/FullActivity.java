/*
 * Hosts the virtual phone full screen in a SurfaceView. The first creation in a process that gets
 * the "VirtualSpaceInfo" extra prepares the space, starts the socket and IPC servers, registers
 * the controller service, checks logs in the background and boots the space. The space and socket
 * manager are kept in static fields so later instances reuse them. Surface changes re-attach the
 * phone's window, and touches and Back/Menu keys go to the space. Socket messages and LaunchEvents
 * are handled on the main thread, and picked import files go back to the socket manager with the
 * asking task's id.
 */
package com.mibelor.vphone;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.galtenor.vmlib.space.VirtualSpace;
import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.mibelor.vphone.event.LaunchEvent;
import com.mibelor.vphone.input.InputController;
import com.mibelor.vphone.ipc.ServiceRegistry;
import com.mibelor.vphone.ipc.socket.SocketManager;
import com.mibelor.vphone.open.IController;
import com.mibelor.vphone.socket.ControllerService;
import com.mibelor.vphone.socket.ServerSocketManager;
import com.mibelor.vphone.socket.SocketCustomDataHandler;
import com.ralmemex.xmaster.FloatingWindowView;
import com.ralmemex.xmaster.common.LaunchHelper;
import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.ralmemex.xmaster.util.UriPathUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the virtual phone. Started with the extra "VirtualSpaceInfo", it creates the space once
 * per process, starts the socket server and the ipc server on the space's socket path and boots
 * the space; later starts show the running space. The phone's screen is drawn into the
 * activity's surface, and keys and touches are passed to the space. LaunchEvent 1 shows the
 * phone in the small window, 2 hides that window.
 */
public class FullActivity extends Activity implements InputController, ServerSocketManager.MessageCallback {
    /**
     * Request code for the import picker; results with any other code go to the controller
     * service.
     */
    public static final int REQUEST_IMPORT_FILES = 999;

    static {
        // The engine's libraries, which hold the natives of the space and its drivers.
        System.loadLibrary("vmdroid");
        System.loadLibrary("vmbox");
        System.loadLibrary("opengl_render");
        System.loadLibrary("native-activity");
    }

    /**
     * Static, so other code can ask whether a phone screen is in the foreground. It is true
     * between onResume and onPause.
     */
    public static boolean isResumed;
    /**
     * Shared by every instance in the process and set on the first launch that carries space info.
     */
    private static VirtualSpace runningSpace;
    private static ServerSocketManager socketManager;

    public VirtualSpace virtualSpace;
    /**
     * Set while the phone's screen moves to the small window, so the surface going away does not
     * remove the phone's window.
     */
    public boolean shouldShowOverlay;
    /**
     * Task id and root directory from the last pickImportFiles call, held until the picker returns
     * in onActivityResult.
     */
    private int importTaskId;
    private String importRootDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Each size or format change hands the new Surface to the space, which draws the
                // phone's window into it.
                virtualSpace.resetupWindow(holder.getSurface());
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (!shouldShowOverlay) {
                    virtualSpace.removeWindow();
                }
            }
        });
        surfaceView.setOnTouchListener(this::sendTouch);

        VirtualSpaceInfo info = (VirtualSpaceInfo) getIntent().getSerializableExtra("VirtualSpaceInfo");
        // Only the first instance with space info boots the space. A relaunch while runningSpace
        // is set just shows that space, and a launch with neither info nor a running space leaves
        // virtualSpace null.
        if (runningSpace == null && info != null) {
            VirtualSpace space = new VirtualSpace(this, info);
            // The space is prepared first and started last, with the socket server, IPC server and
            // controller registration in between. Calling start() earlier would boot the phone
            // before those servers exist.
            space.prepare();
            socketManager = new ServerSocketManager(this, info, this);
            socketManager.addCustomCallback(new SocketCustomDataHandler(getApplicationContext()));
            socketManager.startSocketServer();
            SocketManager.getInstance().getServer(new File(info.socketPath, "VPHONE_IPC").getPath());
            ServiceRegistry.obtainServiceFor(IController.class, ControllerService.getDefault());
            runningSpace = space;
            // Records the first launch's log and reports it, or an earlier launch's, in the background.
            TaskExecutor.executeIo(() -> LogReporter.checkAndReport(new File(getFilesDir(), "vp_log")));
            space.start();
        }
        virtualSpace = runningSpace;
        // LaunchHelper is enabled only when this activity has a space.
        LaunchHelper.setEnabled(virtualSpace != null);
        // onDestroy undoes both the controller attachment and the EventBus registration, pairing
        // each instance's setup with its teardown.
        ControllerService.getDefault().attach(this, this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaunchEvent(LaunchEvent event) {
        // Type 1 sets shouldShowOverlay before switching, so the surface destroyed by the switch
        // keeps the phone's window. Type 2 hides the small window only if one exists.
        if (event.type == 1) {
            shouldShowOverlay = true;
            FloatingWindowView.Companion.getOrCreate(this).switchWindowMode();
        } else if (event.type == 2 && FloatingWindowView.Companion.getInstance() != null) {
            FloatingWindowView.Companion.getInstance().hideWindow();
        }
    }

    private boolean sendTouch(View view, MotionEvent event) {
        int index = event.getActionIndex();
        // The arrays are indexed by pointer id, not pointer index, so each finger keeps a stable
        // slot. For example, fingers with ids 0 and 2 fill slots 0 and 2 and leave slot 1 at 0.
        int[] xs = new int[10];
        int[] ys = new int[10];
        for (int i = 0; i < event.getPointerCount(); i++) {
            xs[event.getPointerId(i)] = (int) event.getX(i);
            ys[event.getPointerId(i)] = (int) event.getY(i);
        }
        // The masked action and the id and position of the pointer that changed are sent with the
        // full arrays. Returning true keeps the gesture's later events coming to this listener.
        virtualSpace.sendMotionEventEvent(event.getActionMasked(), event.getPointerId(index),
                (int) event.getX(index), (int) event.getY(index), xs, ys);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu go to the phone instead of the activity, so Back never closes this screen;
        // other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            virtualSpace.sendKeyEvent(keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ControllerService.getDefault().detach(this, this);
    }

    @Override
    public void showRecentTasks() {
        virtualSpace.sendKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
    }

    @Override
    public void showHome() {
        virtualSpace.sendKeyEvent(KeyEvent.KEYCODE_HOME);
    }

    /**
     * Commands from the phone's socket: back to the host's home, the phone's recent tasks or
     * home, and the phone reaching its main screen.
     */
    @Override
    public void handleMessage(int msg, String what) {
        // Handling moves onto the UI thread, where activities are started and the space gets its
        // keys. runOnUiThread runs the work at once if it is already on that thread.
        runOnUiThread(() -> {
            switch (msg) {
                case MSG_SWITCH_TO_HOST:
                    // Starts the host's home screen as a new task, which puts this activity in the
                    // background.
                    startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case MSG_SHOW_RECENT_APPS:
                    showRecentTasks();
                    break;
                case MSG_SHOW_VIRTUAL_PHONE_HOME:
                    showHome();
                    break;
                case MSG_ENTER_MAIN_SPACE:
                    // Marks the boot as finished once the phone reports reaching its main screen.
                    virtualSpace.status = VirtualSpace.SPACE_STATUS.BOOT_SUCCESS;
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Lets the user pick host files to import into the phone under rootDir; the phone that asked
     * (taskId) gets the list and the progress.
     */
    public void pickImportFiles(int taskId, String rootDir) {
        importTaskId = taskId;
        importRootDir = rootDir;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_IMPORT_FILES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMPORT_FILES) {
            // A cancelled pick or missing data imports nothing. The request is still consumed here
            // and not passed to the controller service.
            if (resultCode == RESULT_OK && data != null) {
                List<String> paths = new ArrayList<>();
                ClipData clip = data.getClipData();
                // Multiple selection returns ClipData, while a single pick may come back only
                // through getData(). getData() is read only when there is no ClipData, so a file
                // is not added twice.
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                    addPath(paths, clip.getItemAt(i).getUri());
                }
                if (clip == null && data.getData() != null) {
                    addPath(paths, data.getData());
                }
                socketManager.addInImportFileListAndImport(importTaskId, importRootDir, paths);
            }
            return;
        }
        ControllerService.getDefault().onActivityResult(requestCode, resultCode, data);
    }

    private void addPath(List<String> paths, Uri uri) {
        // Uris that UriPathUtil cannot turn into a path are dropped, so the import list may come
        // out shorter than the selection.
        String path = UriPathUtil.getPath(this, uri);
        if (path != null) {
            paths.add(path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ControllerService.getDefault().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
