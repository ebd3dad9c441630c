/*
 * The constructor finds one torch-capable camera id once. open and close then switch its torch
 * through a single guarded helper. Every failure is logged and turns later calls into no-ops.
 */
package com.fenvolin.metronome.util;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * 闪光灯 (torch mode of the first camera that has a flash). Does nothing where there is none.
 */
public class FlashUtils {

    private CameraManager cameraManager;
    private String cameraId;

    public FlashUtils(Context context) {
        try {
            // Using the application context keeps the manager from holding an Activity alive.
            cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                // The first id that reports FLASH_INFO_AVAILABLE is used; if none does, cameraId
                // stays null.
                for (String id : cameraManager.getCameraIdList()) {
                    Boolean hasFlash = cameraManager.getCameraCharacteristics(id)
                            .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (Boolean.TRUE.equals(hasFlash)) {
                        cameraId = id;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here leaves cameraId null, so open and close later return without
            // doing anything.
            LogUtil.i("获取闪光灯出错：" + e.toString());
        }
    }

    /**
     * 打开闪光灯
     */
    public void open() {
        setTorch(true);
    }

    /**
     * 关闭闪光灯
     */
    public void close() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        // setTorchMode exists only from API 23 (M); below that, and without a camera, the call is
        // skipped.
        if (cameraManager == null || cameraId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (Exception e) {
            // camera in use, disconnected or no permission
            LogUtil.i("闪光灯出错：" + e.toString());
        }
    }
}
