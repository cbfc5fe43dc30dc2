/*
 * Bridges up to two device cameras to a native layer through DriverBridge, using the legacy
 * android.hardware.Camera API, with slot 0 for the back-facing camera and slot 1 for the
 * front-facing one. initialize checks camera permission, gets a CameraManager, marks both slots
 * constructed and calls buildCameraInfo. buildCameraInfo probes each system camera, records its
 * index in the matching slot and builds a text description. startCamera then opens the slot's
 * camera, sets preview size, format and focus mode on an offscreen SurfaceTexture, and waits until
 * a preview frame moves the slot to the started state. Frames, pictures and errors come back
 * through this object's callbacks, which find the slot by comparing Camera references and forward
 * data with the slot's native handle.
 */
package app.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.vmlib.VirtualSpaceManager;
import com.galtenor.vmlib.space.VirtualSpace.CameraState;
import com.galtenor.vmlib.driver.DriverBridge;
import com.galtenor.vmlib.space.VirtualSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import logging.LogUtil;

/**
 * 通过openCamera接口使用摄像头
 */
public class CameraProxy implements Camera.ErrorCallback, Camera.PictureCallback, Camera.PreviewCallback {

    /**
     * Log tag shared by the Log.e calls and the LogUtil.error calls in this class.
     */
    public static final String TAG = "d";

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    public static CameraProxy instance;

    /**
     * 最多允许两个Camera并存，且该对象通过slot下标进行索引
     * 每个slot，表示独立的Camera实例，每个实例中保持所有的状态信息
     * slot取值为0|1，分别对应0后置|1前置，具体说明如下：
     * ---------------------------------------
     * slot编号，0后置，1前置
     * ---------------------------------------
     * camera，Camera实例
     * cameraIndex，对应的系统摄像头编号，未找到时为-1
     * width，回调图片宽度
     * height，回调图片高度
     * format，回调图片格式
     * state，当前CameraSlot实例状态，ECDS**
     * nativeHandle，native层处理器句柄
     * cameraId，当前使用的对焦模式
     */
    public CameraSession[] slots;

    /**
     * Filled by buildCameraInfo during initialize and returned by getInfo. It stays null until
     * then, and also when permission or a CameraManager is missing.
     */
    public String cameraInfo;
    /**
     * Obtained in initialize on Lollipop and later. A null value stops initialize from probing
     * cameras, and makes setTorch return early.
     */
    public CameraManager cameraManager;
    /**
     * Result of the permission check in initialize. startCamera and buildCameraInfo do nothing
     * useful while it is false.
     */
    public boolean supported;

    /**
     * Both slots start with no system camera index (-1) and the evicted state, so the first
     * startCamera on a slot goes through connectCamera.
     */
    public CameraProxy() {
        supported = false;
        slots = new CameraSession[2];
        cameraInfo = null;
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new CameraSession();
            slots[i].cameraIndex = -1;
            slots[i].state = CameraState.ECDS_EVICTED;
        }
    }

    public static CameraProxy getInstance() {
        if (instance == null) {
            instance = new CameraProxy();
        }
        return instance;
    }

    /**
     * Reads system display metrics. buildCameraInfo pairs this height with the width as one of the
     * sizes it removes from the advertised list.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 启动摄像头，函数主要流程：
     * 1.调用setPreviewCallback设置预览回调
     * 2.调用startPreview来更新预览画面，
     * 3.调用cancelAutoFocus取消自动对焦
     * 4.等待预览回调将状态置为ECDS_STARTED，超过10秒则失败
     *
     * @param id     Camera标识
     * @param width  请求摄像头图片宽度
     * @param height 请求摄像头图片高度
     * @param format Camera格式。如NV21等
     * @return 成功为1，失败为-1
     */
    public int startCamera(final int id, int width, int height, String format) {

        // Callers pass 0 or 1, since id indexes slots directly; only negative ids are rejected
        // here.
        if (id >= 0) {
            if (!supported) {
                return -1;
            }

            // An evicted slot (the initial state, or the state after any failure) is torn down if
            // it still holds a camera, then reopened. Every other state reuses the Camera object
            // already held.
            if (slots[id].state == CameraState.ECDS_EVICTED) {
                if (slots[id].camera != null) {
                    stopCamera(id);
                    disconnectCamera(id);
                }
                connectCamera(id);
            }
            // cameraIndex stays -1 until buildCameraInfo finds a camera of the matching facing, so
            // a slot that was never probed fails here.
            if (slots[id].cameraIndex != -1 && slots[id].camera != null) {
                slots[id].width = width;
                slots[id].height = height;
                slots[id].format = toImageFormat(format);

                Camera.CameraInfo info = new Camera.CameraInfo();
                // Each failure path below stops preview, releases the camera, marks the slot
                // evicted and returns -1. The next startCamera call therefore reopens the camera
                // from scratch.
                try {
                    Camera.getCameraInfo(slots[id].cameraIndex, info);
                } catch (Exception e) {
                    Log.e(TAG, "getCameraInfo error in startCamera", e);
                    stopCamera(id);
                    this.disconnectCamera(id);
                    this.slots[id].state = CameraState.ECDS_EVICTED;
                    return -1;
                }
                Camera.Parameters parameters = null;
                try {
                    parameters = slots[id].camera.getParameters();
                    parameters.setPreviewSize(width, height);

                    // Continuous video focus is preferred over continuous picture. If neither is
                    // supported, the driver's focus mode is left as is and the slot's cameraId
                    // keeps its previous value.
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        slots[id].cameraId = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                        parameters.setFocusMode(slots[id].cameraId);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        slots[id].cameraId = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                        parameters.setFocusMode(slots[id].cameraId);
                    }

                    // The format comes from toImageFormat, so only NV21 or YV12 reach the driver.
                    parameters.setPreviewFormat(slots[id].format);
                } catch (Exception e) {
                    Log.e(TAG, "setPreviewFormat error in startCamera", e);
                    this.stopCamera(id);
                    this.disconnectCamera(id);
                    this.slots[id].state = CameraState.ECDS_EVICTED;
                    return -1;
                }
                // The texture is kept in the slot and reused across restarts. Preview is rendered
                // into it because no visible surface is attached.
                if (slots[id].texture == null) {
                    slots[id].texture = new SurfaceTexture(91100);
                }
                try {
                    slots[id].camera.setPreviewTexture(slots[id].texture);
                } catch (Exception e) {
                    Log.e(TAG, "setPreviewTexture error in startCamera", e);
                    this.stopCamera(id);
                    this.disconnectCamera(id);
                    this.slots[id].state = CameraState.ECDS_EVICTED;
                    return -1;
                }
                // The preview callback is registered before startPreview so that the first frame
                // reaches onPreviewFrame, which is what moves the slot to ECDS_STARTED.
                try {
                    slots[id].camera.setParameters(parameters);
                    slots[id].camera.setPreviewCallback(this);
                    slots[id].camera.startPreview();
                    slots[id].camera.setErrorCallback(this);
                    slots[id].camera.cancelAutoFocus();
                } catch (Exception e) {
                    Log.e(TAG, "startPreview error in startCamera", e);
                    this.stopCamera(id);
                    this.disconnectCamera(id);
                    this.slots[id].state = CameraState.ECDS_EVICTED;
                    return -1;
                }
                // 等待预览回调将状态置为ECDS_STARTED
                long beforeStart = System.currentTimeMillis();
                while (slots[id].state != CameraState.ECDS_STARTED) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        //do nothing
                    }
                    if (System.currentTimeMillis() - beforeStart > 10000L) {
                        Log.e(TAG, "connectCamera wait too long time!");
                        stopCamera(id);
                        disconnectCamera(id);
                        slots[id].state = CameraState.ECDS_EVICTED;
                        return -1;
                    }
                }
                return 1;
            } else {
                Log.e(TAG, "startCamera failed for camera null");
                return -1;
            }
        } else {
            Log.e(TAG, "startCamera invalid id " + id);

            return -1;
        }
    }

    /**
     * 将格式化imgFormat，转换为ImageFormat中定义的数字
     *
     * @param imgFormat String类型，表示Camera成像格式
     * @return int类型，表示最终的Camera成像格式
     */
    public final int toImageFormat(String imgFormat) {
        if (TextUtils.equals(imgFormat, "NV21")) {
            return ImageFormat.NV21;
        }
        return ImageFormat.YV12;
    }


    /**
     * 设置摄像头缩放
     *
     * @param id      Camera标识
     * @param left    未实现
     * @param top     未实现
     * @param right   未实现
     * @param bottom  未实现
     * @param rotate  缩放值
     * @param cameraId 未使用
     */
    public void zoomCamera(int id, float left, float top, float right, float bottom, int rotate, String cameraId) {
        // The rotate value is stored in the slot's rotation field and passed to setZoom as a zoom
        // index. It is stored even when the camera is null or zoom is unsupported, but nothing is
        // stored for an evicted slot.
        if (id >= 0) {
            if (slots[id].state == CameraState.ECDS_EVICTED) {
                return;
            }
            slots[id].rotation = rotate;
            if (slots[id].camera == null) {
                return;
            }
            try {
                Camera.Parameters parameters = slots[id].camera.getParameters();
                if (parameters != null && (parameters.isZoomSupported() || parameters.isSmoothZoomSupported())) {
                    parameters.setZoom(slots[id].rotation);
                    slots[id].camera.setParameters(parameters);
                }
            } catch (Exception e) {
                Log.e(TAG, "frameCamera failed!");
            }
        } else {
            LogUtil.error(TAG, "frameCamera invalid id %d", id);
        }
    }

    /**
     * Sets the picture size and JPEG format at quality 100, then captures. The JPEG arrives in
     * onPictureTaken, which forwards it and restarts preview. A null camera does nothing, and
     * errors are only logged.
     */
    public void takePicture(int id, int width, int height) {
        if (id >= 0) {
            if (slots[id].camera != null) {
                try {
                    Camera.Parameters parameters = slots[id].camera.getParameters();
                    if (parameters != null) {
                        parameters.setPictureSize(width, height);
                        parameters.setJpegQuality(100);
                        parameters.setPictureFormat(ImageFormat.JPEG);
                        slots[id].camera.setParameters(parameters);
                        slots[id].camera.takePicture(null, null, this);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getPicture error", e);
                }
            }
        } else {
            LogUtil.error(TAG, "getPicture invalid id %d", id);
        }
    }

    /**
     * 保存native层句柄，Camera回调结果通过它回传给DriverBridge
     *
     * @param handle native层处理器句柄
     * @param id Camera的id，0后置|1前置
     */
    public void initProcessor(int id, long handle) {
        // The handle is passed back on every DriverBridge call for this slot. closeProcessor
        // resets it to -1.
        if (id >= 0) {
            slots[id].nativeHandle = handle;
        } else {
            LogUtil.error(TAG, "initCameraProcessor invalid id %d", id);
        }
    }

    /**
     * 设置摄像头聚焦位置
     *
     * @param id         Camera的id，0后置|1前置
     * @param cameraId 聚焦模式，Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_INFINITY...
     * @param left       聚焦区域左边界
     * @param top        聚焦区域上边界
     * @param right      聚焦区域右边界
     * @param bottom     聚焦区域下边界
     * @param um         聚焦区域权重
     */
    public void setFocusArea(int id, String cameraId, int left, int top, int right, int bottom, int um) {
        // The rectangle and weight become a single Camera.Area; on this API, coordinates run from
        // -1000 to 1000 and weights from 1 to 1000. Auto focus is cancelled before the areas
        // change, then a new autoFocus cycle starts with a callback that ignores the result. A
        // non-empty cameraId replaces the slot's stored focus mode.
        if (slots[id].camera != null) {
            try {
                Camera.Parameters parameters = slots[id].camera.getParameters();
                if (parameters != null && parameters.getMaxNumFocusAreas() > 0) {
                    slots[id].camera.cancelAutoFocus();
                    parameters.setFocusAreas(null);
                    ArrayList<Camera.Area> focusAreas = new ArrayList<>();
                    focusAreas.add(new Camera.Area(new Rect(left, top, right, bottom), um));
                    parameters.setFocusAreas(focusAreas);
                    if (!TextUtils.isEmpty(cameraId)) {
                        slots[id].cameraId = cameraId;
                        parameters.setFocusMode(slots[id].cameraId);
                    }
                    slots[id].camera.setParameters(parameters);
                    slots[id].camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            //do nothing
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * cameraName is parsed as a slot number, and that slot's system camera index, as text, becomes
     * the camera2 id. For example, setTorch("0", "torch") with slot 0 at index 0 queries camera
     * "0". Only flashOn equal to "torch" does anything, and API 24 is needed. The torch is
     * switched on only for a back-facing camera with a flash. After that, the slot is reconnected
     * and the flash mode is also set through the legacy parameters.
     */
    public void setTorch(String cameraName, String flashOn) {
        String realCameraName;
        int cameraId = Integer.parseInt(cameraName);
        realCameraName = String.valueOf(slots[cameraId].cameraIndex);
        if (cameraManager == null || !TextUtils.equals("torch", flashOn)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(realCameraName);
            boolean flashInfoAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (flashInfoAvailable && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                slots[cameraId].previewing = true;
                cameraManager.setTorchMode(realCameraName, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // connectCamera releases any Camera the slot holds before reopening it, so a running
        // preview ends. The slot is left connected, not started.
        if (connectCamera(cameraId)) {
            try {
                Camera.Parameters parameters = slots[cameraId].camera.getParameters();
                parameters.setFlashMode(flashOn);
                slots[cameraId].camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e(TAG, "flashCamera failed for setParameters error");
            }
        }
    }

    /**
     * 获取cameraIndex对应Camera实例，并将slot完成状态刷新ECDS_CONNECTED
     *
     * @param id Camera的id，0后置|1前置
     * @return 是否成功
     */
    public boolean connectCamera(final int id) {
        // Any Camera the slot already holds is stopped and released before the same index is
        // opened again. Open failures are only logged and leave camera null, which the code below
        // turns into evicted and false.
        if (id >= 0) {
            if (slots[id].camera != null) {
                try {
                    slots[id].camera.setPreviewCallback(null);
                    slots[id].camera.stopPreview();
                } catch (Exception e) {

                    Log.e(TAG, "camera clean error", e);
                }
                slots[id].camera.release();
                slots[id].camera = null;
            }
            try {
                slots[id].camera = Camera.open(slots[id].cameraIndex);
            } catch (Exception e) {
                Log.e(TAG, "open camera " + id + " " + slots[id].cameraIndex + " error", e);
            }
            if (slots[id].camera != null) {
                slots[id].state = CameraState.ECDS_CONNECTED;
                return true;
            } else {
                slots[id].state = CameraState.ECDS_EVICTED;
                return false;
            }
        } else {
            LogUtil.error(TAG, "connectCamera invalid id %d", id);
            return false;
        }
    }

    /**
     * Unlike stopCamera, this releases the Camera and leaves the slot initialized. Error paths
     * then overwrite that state with evicted. release sits outside the try, so an exception from
     * it reaches the caller.
     */
    public void disconnectCamera(int id) {
        if (id >= 0) {
            if (slots[id].camera != null) {
                try {
                    slots[id].camera.cancelAutoFocus();
                    slots[id].camera.setPreviewCallback(null);
                    slots[id].camera.stopPreview();
                } catch (Exception e) {
                    Log.e(TAG, "camera clean error", e);
                }
                slots[id].camera.release();
                slots[id].camera = null;
            }
            slots[id].state = CameraState.ECDS_INITIALIZED;
        } else {
            LogUtil.error(TAG, "disconnectCamera invalid id %d", id);
        }
    }

    /**
     * A handle that doesn't match is only logged; the stored handle is cleared to -1 either way.
     */
    public void closeProcessor(int id, long handle) {
        if (id >= 0) {
            if (slots[id].nativeHandle != handle) {
                Log.e(TAG, "closeCameraProcessor error! ignore this message");
            }

            slots[id].nativeHandle = -1L;
        } else {
            LogUtil.error(TAG, "closeCameraProcessor invalid id %d", id);
        }
    }

    /**
     * Each call has its own try, so a failure while clearing the callback still lets stopPreview
     * run. The Camera stays open, and the state becomes stopped even when no camera is held.
     */
    public void stopCamera(int id) {
        if (id >= 0) {
            if (slots[id].camera != null) {
                try {
                    slots[id].camera.setPreviewCallback(null);
                } catch (Exception e) {
                    Log.e(TAG, "stopCamera failed for setPreviewCallback error", e);
                }
                try {
                    slots[id].camera.stopPreview();
                } catch (Exception e) {
                    Log.e(TAG, "stopCamera failed for stopPreview error", e);
                }
            }
            slots[id].state = CameraState.ECDS_STOPPED;
        } else {
            LogUtil.error(TAG, "stopCamera invalid id %d", id);
        }
    }

    /**
     * The order matters: buildCameraInfo returns null unless supported is already true. Below
     * Lollipop, cameraManager stays null, so the slot states and cameraInfo are left untouched.
     */
    public void initialize() {
        supported = hasCameraPermission();
        if (supported) {
            Context context = VirtualSpaceManager.getAppContext();
            if (context != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                }

                if (cameraManager != null) {
                    CameraSession[] sessions = slots;
                    int length = sessions.length;
                    for (int i = 0; i < length; ++i) {
                        CameraSession slot = sessions[i];
                        slot.state = CameraState.ECDS_CONSTRUCTED;
                    }
                    cameraInfo = buildCameraInfo();
                }
            }
        }
    }

    /**
     * 预览图内容回调给虚拟化层
     */
    public void enablePreviewCallback(final int id) {
        // Replaces the callback set in startCamera with a buffered one. It forwards frames
        // straight to DriverBridge on the camera callback thread, without the handler post or the
        // state change that onPreviewFrame performs. Frames are forwarded only while the slot has
        // a system index.
        if (id >= 0) {
            if (slots[id].camera != null) {
                try {
                    slots[id].camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            if (slots[id].cameraIndex != -1) {
                                DriverBridge.cameraPreview(slots[id].nativeHandle, id, data);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "getPreviewImage " + id + " error", e);
                }
            }
        } else {
            LogUtil.error(TAG, "getPreviewImage invalid id %d", id);
        }
    }

    /**
     * @return 摄像头信息
     */
    public String getInfo() {
        return cameraInfo;
    }

    public void release () {

    }

    /**
     * Below Marshmallow, permissions are granted at install time, so true is returned. A null app
     * context gives false.
     */
    public final boolean hasCameraPermission() {
        Context context = VirtualSpaceManager.getAppContext();
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permState = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            return permState == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * 仅当supported为true时生成摄像头描述信息，否则返回null
     *
     * @return 摄像头描述信息
     */
    public final String buildCameraInfo() {
        // For each system camera whose facing slot has no index yet, this opens the camera briefly
        // and keeps sizes supported for preview, picture and video alike. It drops a few fixed
        // sizes, then appends one line such as "name=camera_0 framedims=1920x1080,1280x720
        // dir=back orient=90 areasnums=1 zoom=100,200 focus=auto,continuous-video ".
        if(!supported) {
            return null;
        }

        int cameraWidth;
        int cameraHeight;

        String cameraname;
        String dir = "";
        String info = null;
        Camera tempCamera;
        int count = Camera.getNumberOfCameras();
        int sysHeigh = getScreenHeight();
        int sysWidth = getScreenWidth();
        int found = 0;
        List<Camera.Size> sizes;
        for (int i = 0; i < count && found <= slots.length; ++i) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, cameraInfo);
            } catch (Exception e) {
                Log.e(TAG, "getCameraInfo error", e);
                continue;
            }
            // Facing 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT. Once a slot gets an
            // index below, later cameras with the same facing are skipped. A camera that fails
            // probing leaves the slot free for the next one.
            if (cameraInfo.facing == 0 && slots[0].cameraIndex == -1) {
                dir = "back";
            } else if (cameraInfo.facing == 1 && slots[1].cameraIndex == -1) {
                dir = "front";
            } else {
                continue;
            }
            Camera.Parameters parameters = null;
            tempCamera = null;
            try {
                tempCamera = Camera.open(i);
                parameters = tempCamera.getParameters();
            } catch (Exception e) {
                Log.e(TAG, "get camera parameters error", e);
            }
            // tempCamera is released on every path that skips a camera after opening it, and again
            // after the description is built.
            if (parameters == null) {
                if (tempCamera != null) {
                    tempCamera.release();
                    tempCamera = null;
                }
                continue;
            }
            sizes = null;
            try {
                sizes = parameters.getSupportedPreviewSizes();
                List<Camera.Size> list = parameters.getSupportedPictureSizes();
                List<Camera.Size> videos = parameters.getSupportedVideoSizes();
                // 取预览尺寸与图片尺寸、视频的交集
                if (sizes != null) {
                    // Camera.Size equality compares width and height. getSupportedVideoSizes
                    // returns null on devices without separate video sizes; retainAll then throws,
                    // the catch logs it, and sizes keeps only the picture intersection.
                    sizes.retainAll(list);
                    sizes.retainAll(videos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sizes == null || sizes.size() == 0) {
                tempCamera.release();
                continue;
            }
            // 排除屏幕尺寸及以下几个尺寸
            int[][] prevSizes = new int[][]{{sysHeigh, sysWidth}, {2640, 1080}, {800, 600}, {4160, 1080}, {2640, 720}};
            List<Camera.Size> prevs = new ArrayList<>();
            for (int j = 0; j < prevSizes.length; j++) {
                // Camera.Size is an inner class, so each instance needs an enclosing Camera, here
                // tempCamera.
                prevs.add(tempCamera.new Size(prevSizes[j][0], prevSizes[j][1]));
            }
            try {
                sizes.removeAll(prevs);
            } catch (Exception e) {
                Log.e(TAG, "remove prevSizes error", e);
            }
            cameraname = null;
            String sizeName;
            // Sizes are joined with commas, so 1920x1080 and 1280x720 give "1920x1080,1280x720".
            // If every size was removed, cameraname stays null and is formatted as "null".
            for (Camera.Size sz : sizes) {
                cameraWidth = sz.width;
                cameraHeight = sz.height;
                sizeName = String.format(Locale.ENGLISH, "%dx%d", cameraWidth, cameraHeight);
                if (cameraname != null) {
                    cameraname = String.format(Locale.ENGLISH, "%s,%s", cameraname, sizeName);
                } else {
                    cameraname = sizeName;
                }
            }

            String zoomInfo = "";
            // Zoom ratios are in hundredths, where 100 means 1x. For example, [100, 200] becomes
            // "100,200" once the trailing comma is stripped.
            if (parameters.isZoomSupported() || parameters.isSmoothZoomSupported()) {
                sizeName = "";
                List<Integer> zoooms = parameters.getZoomRatios();
                if (zoooms != null && zoooms.size() > 0) {
                    for (Integer ratio : parameters.getZoomRatios()) {
                        sizeName = sizeName + ratio + ",";
                    }
                    if (sizeName.endsWith(",")) {
                        sizeName = sizeName.substring(0, sizeName.length() - 1);
                    }
                    zoomInfo = sizeName;
                }
            }

            String focusInfo = "";
            List<String> focus = parameters.getSupportedFocusModes();
            if (focus != null && focus.size() > 0) {
                sizeName = "";
                for (String mode : focus) {
                    sizeName += mode + ",";
                }
                if (sizeName.endsWith(",")) {
                    sizeName = sizeName.substring(0, sizeName.length() - 1);
                }
                focusInfo = sizeName;
            }

            // Each non-empty part gets a key and a trailing space, so the concatenation reads
            // "zoom=... focus=... ".
            if (!TextUtils.isEmpty(zoomInfo)) {
                zoomInfo = "zoom=" + zoomInfo + " ";
            }
            if (!TextUtils.isEmpty(focusInfo)) {
                focusInfo = "focus=" + focusInfo + " ";
            }

            tempCamera.release();
            // Each camera adds one newline-terminated line. The facing value forms the name, so
            // the back camera is camera_0 and the front camera is camera_1.
            if (info == null) {
                info = String.format(Locale.ENGLISH, "name=camera_%d framedims=%s dir=%s orient=%d areasnums=%d %s\n",
                        cameraInfo.facing, cameraname, dir, cameraInfo.orientation, parameters.getMaxNumFocusAreas(), zoomInfo + focusInfo);
            } else {
                info = String.format(Locale.ENGLISH, "%sname=camera_%d framedims=%s dir=%s orient=%d areasnums=%d %s\n",
                        info, cameraInfo.facing, cameraname, dir, cameraInfo.orientation, parameters.getMaxNumFocusAreas(), zoomInfo + focusInfo);
            }
            // The index is recorded only after the description is built; startCamera, setTorch and
            // the buffered preview check read it. found counts the cameras described.
            if (cameraInfo.facing == 0) {
                this.slots[0].cameraIndex = i;
            } else {
                if (cameraInfo.facing != 1) {
                    continue;
                }
                this.slots[1].cameraIndex = i;
            }
            ++found;
        }
        return info;
    }

    @Override
    public void onError(int error, final Camera camera) {
        // The slot is found by reference. Errors from a camera no slot holds are ignored. Teardown
        // leaves the slot evicted, so the next startCamera reconnects.
        int cameraId = -1;
        int i;
        for (i = 0; i < slots.length; ++i) {
            if (slots[i].camera == camera) {
                cameraId = i;
                break;
            }
        }
        if (cameraId >= 0) {
            stopCamera(cameraId);
            disconnectCamera(cameraId);
            slots[cameraId].state = CameraState.ECDS_EVICTED;
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        // The JPEG is forwarded with the slot's native handle. Preview is restarted afterwards,
        // since it stops once the picture is taken.
        int cameraId = -1;
        int i;
        for (i = 0; i < slots.length; ++i) {
            if (slots[i].camera == camera) {
                cameraId = i;
                break;
            }
        }
        if (cameraId >= 0) {
            DriverBridge.cameraPicture(slots[cameraId].nativeHandle, cameraId, data);
            try {
                camera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "restart preview after picture error", e);
            }
        }
    }

    /**
     * 收到预览帧后将对应slot置为ECDS_STARTED，并将预览数据回传
     * @param data 预览数据
     * @param camera 产生预览的Camera
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Work is posted to the handler, so the state change and the DriverBridge call run on that
        // thread. Every frame sets the state to started, not just the first one. Frames for an
        // evicted slot are dropped, so a late frame cannot mark a slot that was torn down as
        // started.
        VirtualSpace.mNoUiHandler.post(new Runnable() {
            @Override
            public void run() {
                int slotIndex = -1;

                int i;
                for(i = 0; i < slots.length; ++i) {
                    if (slots[i].camera == camera) {
                        slotIndex = i;
                        break;
                    }
                }

                if (slotIndex >= 0 && slots[slotIndex].state != CameraState.ECDS_EVICTED) {
                    slots[slotIndex].state = CameraState.ECDS_STARTED;
                    DriverBridge.cameraPreview(slots[slotIndex].nativeHandle, slotIndex, data);
                }

            }
        });
    }
}
