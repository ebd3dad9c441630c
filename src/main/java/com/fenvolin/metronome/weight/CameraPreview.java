package com.fenvolin.metronome.weight;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvolin.metronome.util.LogUtil;

/**
 * Camera preview surface. It may be created without a camera; refreshCamera attaches one later.
 * The preview runs only while both a camera and a surface exist, so it starts either in
 * refreshCamera or, if the surface comes later (the view is shown after the camera opens), when
 * the surface is created.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Stops the preview of the previous camera, attaches the new one and starts its preview.
     */
    public void refreshCamera(Camera camera) {
        stopPreview();
        mCamera = camera;
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || mHolder.getSurface() == null || !mHolder.getSurface().isValid()) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtil.i("相机预览出错：" + e.toString());
        }
    }

    private void stopPreview() {
        if (mCamera == null) {
            return;
        }
        // The camera may already be released by its owner; stopping it then throws.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            LogUtil.i("停止相机预览出错：" + e.toString());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refreshCamera(mCamera);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera belongs to the activity, which stops and releases it.
    }
}
