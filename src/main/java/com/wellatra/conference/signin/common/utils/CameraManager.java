package com.wellatra.conference.signin.common.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.wellatra.common.utils.Utils;
import com.wellatra.conference.signin.view.activity.widget.CameraPreview;

import java.io.IOException;

/**
 * The one camera the kiosk uses, the front one unless switched, and its preview.
 */
public class CameraManager {

    /**
     * All state is static: one camera and one preview for the whole app.
     */
    private static Camera camera;
    /**
     * The id starts at the front-facing constant.
     */
    private static int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private static int frameRate = 30;
    /**
     * Kept so that a reopened camera gets the last computed orientation.
     */
    private static int displayOrientation;
    private static SurfaceHolder previewHolder;
    /**
     * True from startPreview until stopPreview, a picture or release. It keeps startPreview from
     * running twice.
     */
    private static boolean previewing;

    /** Opens the camera if it is not open yet. */
    public static void initialize() {
        // Does nothing when a camera is already open, even if its id differs.
        if (camera == null) {
            openCamera(frameRate);
        }
    }

    public static void openCamera(int fps) {
        // Only one Camera may be open at a time, so the old one is released first.
        releaseCamera();
        frameRate = fps;
        camera = Camera.open(getSafeCameraId());
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFrameRate(fps);
        camera.setParameters(parameters);
        // A new Camera starts unrotated, so the kept orientation is applied again.
        camera.setDisplayOrientation(displayOrientation);
    }

    /** Moves to the camera with that id and shows its preview on holder. */
    public static void openPreview(int id, SurfaceHolder holder) {
        cameraId = id;
        // Reopening drops the old preview, so the surface is attached again next.
        openCamera(frameRate);
        setPreviewDisplay(holder);
    }

    /** The chosen camera's id, or 0 when the device has no such camera. */
    public static int getSafeCameraId() {
        // Ids count from 0, e.g. id 1 on a device with one camera falls back to 0.
        return cameraId < Camera.getNumberOfCameras() ? cameraId : 0;
    }

    public static Camera getCamera() {
        return camera;
    }

    public static void setPreviewDisplay(SurfaceHolder holder) {
        previewHolder = holder;
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        startPreview2();
    }

    /** Turns the preview to match the screen's rotation, as the chosen camera is mounted. */
    public static void calculateDisplayOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getSafeCameraId(), info);
        // getRotation gives 0 to 3, i.e. 0, 90, 180 or 270 degrees.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's image is mirrored, so the angle is flipped. E.g. mount 270 at
            // rotation 0 gives 90.
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // E.g. mount 90 at rotation 90 gives 0.
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        // A closed camera gets the value when openCamera runs.
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    /** How far a picture from the chosen camera must turn to stand upright. */
    public static int getPictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getSafeCameraId(), info);
        // Only the sensor's mount angle; the screen's rotation is not included.
        return info.orientation;
    }

    /** Sizes the preview to the whole screen and shows it once the camera is open. */
    public static void startFullscreenPreview(CameraPreview preview) {
        ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
        layoutParams.width = Utils.getScreenWidth(preview.getContext());
        layoutParams.height = Utils.getScreenHeight(preview.getContext());
        preview.setLayoutParams(layoutParams);
        startPreview2();
    }

    public static void startPreview2() {
        // Needs an open camera and a surface, and the preview must not be running already.
        if (camera != null && previewHolder != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public static void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        // Cleared even when no camera is open.
        previewing = false;
    }

    public static void clearAutoFocusCallback() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    /** Focuses, then calls callback; false when no preview runs to focus on. */
    public static boolean autoFocus(Camera.AutoFocusCallback callback) {
        if (camera == null || !previewing) {
            return false;
        }
        camera.autoFocus(callback);
        return true;
    }

    /** Takes a JPEG picture; the preview stops until startPreview2. */
    public static void takePicture(Camera.PictureCallback jpegCallback) {
        // The camera stops its preview for the picture, so the flag is cleared first. An open
        // camera is required.
        previewing = false;
        camera.takePicture(null, null, jpegCallback);
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    public static void onPause() {
        stopPreview();
    }
}
