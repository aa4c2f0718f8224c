/*
 * Static helpers built on the legacy android.hardware.Camera API find the first front- or
 * back-facing camera index and read the front sensor's mounting angle. They also pick a preview or
 * picture size from a supported list and set the preview's display rotation. The size chooser
 * prefers the target's aspect ratio and falls back to the nearest height. None of the methods keep
 * state between calls.
 */
package com.netease.nis.alivedetected.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.nis.alivedetected.g.a_2;
import com.netease.nis.basesdk.Logger;

import java.util.Collections;
import java.util.List;

public class CameraHelper {
    /**
     * 获取后置摄像头ID
     *
     * @return int类型ID
     */
    public static int getBackCameraId() {
        // Scans indices in order and returns the first back-facing one, or -1 when none faces
        // back, including when zero cameras are reported.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取前置摄像头ID
     *
     * @return int类型ID
     */
    public static int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取前置摄像头图像预览角度
     * @return 角度
     */
    public static int getFrontRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Relies on a front camera existing, since its id, -1 when none is found, goes straight to
        // getCameraInfo.
        Camera.getCameraInfo(CameraHelper.getFrontCameraId(), info);
        return info.orientation;
    }

    /**
     * 获取较优的图像预览尺寸
     * @param sizes 支持的尺寸集合
     * @param portrait 是否是垂直的
     * @param width 用来计算优选尺寸的宽
     * @param height 用来计算优选尺寸的高
     * @return 较优尺寸
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, boolean portrait, int width, int height) {
        if (sizes == null) {
            return null;
        }
        // Sorts the caller's list in place; ties in both loops below go to whichever size comes
        // first in this order.
        Collections.sort(sizes, a_2.a);
        printSupportSize(sizes);
        Camera.Size optimalSize = null;
        // Only sizes whose width/height ratio is within 0.2 of the target qualify, and the strict
        // comparison keeps the earlier size on a tie.
        double minRatioDiff = 0.2D;
        int widthTemp;
        // Swaps the dimensions so the target matches the camera's width/height pairs; e.g. a
        // 1080x1920 view gives a 1920/1080 ≈ 1.778 target.
        if (portrait) {
            widthTemp = height;
            height = width;
            width = widthTemp;
        }

        double targetRatio = (double) width / height;

        double rate;
        for (Camera.Size size : sizes) {
            rate = (double) size.width / size.height - targetRatio;
            // An exact match ends the search: 1280x720 against 1.778 differs by 0, while 640x480
            // (1.333, off by 0.444) never qualifies.
            if (Math.abs(rate) == 0) {
                optimalSize = size;
                break;
            }
            if (Math.abs(rate) < minRatioDiff) {
                minRatioDiff = Math.abs(rate);
                optimalSize = size;
            }
        }
        if (optimalSize == null) {
            // Fallback picks the height nearest the target height. With a zero dimension the ratio
            // is infinite or NaN, nothing passes above, and this picks the height nearest zero.
            double minDiff = Double.MAX_VALUE;
            int targetHeight = height;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        // Null only for a null or empty list.
        return optimalSize;
    }

    private static void printSupportSize(List<Camera.Size> sizes) {
        StringBuilder log;
        for (Camera.Size size : sizes) {
            log = new StringBuilder();
            log.append("camera support size width:");
            log.append(size.width);
            log.append(" height:");
            log.append(size.height);
            Logger.d("CameraPreview", log.toString());
        }
    }

    /**
     *
     * @param context 上下文
     * @param cameraId 摄像头ID
     * @param camera 摄像头
     */
    public static void setCameraDisplayOrientation(Context context, int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        // Front cameras are mirrored, so the sum is negated: orientation 270 at rotation 0 gives
        // 270, then (360-270)%360=90. For a back camera at 90 with rotation 90, (90-90+360)%360=0;
        // the +360 keeps it non-negative.
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        Logger.i("preview", "result is" + result);
        camera.setDisplayOrientation(result);
    }
}
