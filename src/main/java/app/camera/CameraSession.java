/*
 * Plain mutable holder grouping a camera, its preview texture and native handle, the frame format,
 * size and rotation, a preview flag and camera identifiers; it has no behavior of its own.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.galtenor.vmlib.space.VirtualSpace.CameraState;

public class CameraSession {
    public CameraState state;
    public Camera camera;
    public int textureId;
    public SurfaceTexture texture;
    public int format;
    public long nativeHandle;
    public int width;
    public int height;
    public int rotation;
    public boolean previewing;
    public String cameraId;
    public int cameraIndex;
}
