/*
 * A SurfaceView that ties the camera's lifetime to its drawing surface through the static
 * CameraManager. Every constructor registers the view as its own holder callback. Creating the
 * surface opens the camera, each size or format change attaches the preview to the holder, and
 * destroying the surface releases the camera. startCamera and stopCamera are separate entry points
 * that forward to CameraManager's initialize and onPause.
 */
package com.wellatra.conference.signin.view.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellatra.conference.signin.common.utils.CameraManager;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String logTag = "CameraPreview";
    private SurfaceHolder holder;

    public CameraPreview(Context context) {
        super(context);
        initHolder();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder();
    }


    /**
     * All three constructors call this; without the callback registration the three surface
     * methods below would never be called.
     */
    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Open the camera at 30 fps.
        CameraManager.openCamera(30);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Attach the preview to the changed surface.
        CameraManager.setPreviewDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface is going away, so release the camera.
        CameraManager.releaseCamera();
    }

    public void startCamera() {
        CameraManager.initialize();
    }

    public void stopCamera() {
        CameraManager.onPause();
    }


}
