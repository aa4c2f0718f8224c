/*
 * Runs the front camera's preview in an abstract SurfaceView and hands each frame to subclasses on
 * a background thread. The view registers itself for its own surface callbacks. startPreview opens
 * and configures the camera if none is open, starts a work HandlerThread and then calls
 * onStartPreview. Each raw frame from the camera callback is wrapped in a Bundle and posted to
 * that thread, which calls the abstract onPreviewFrame with the preview width and height.
 * stopPreview and surface destruction release the camera and end the thread, while later surface
 * changes restart preview on the same holder.
 */
package com.netease.nis.alivedetected.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.utils.ErrorInfoUploader;
import com.netease.nis.basesdk.Logger;

import java.io.IOException;

public abstract class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CameraPreview";
    /**
     * Cleared after the first surfaceChanged and never set back, so only later changes restart the
     * camera.
     */
    private boolean isFirstCreated = true;
    /**
     * Message code for frame messages, also used to test whether a frame is still queued.
     */
    private static final int MSG_TYPE = 11;
    /**
     * Each frame gets a new Bundle, so the worker never reads one that a newer frame rewrites.
     */
    private Bundle bundle = new Bundle();
    private SurfaceHolder surfaceHolder;
    private Camera camera;

    /**
     * Filled in openCamera; the worker reads the preview size from it, so frame handling relies on
     * openCamera having reached getParameters.
     */
    private Camera.Parameters param;
    private Handler handler;
    private HandlerThread workThread;

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * open camera
     */
    private void openCamera() {
        // Frees any held camera first, because the same camera cannot be opened twice.
        releaseCamera();
        int frontCameraId = CameraHelper.getFrontCameraId();
        try {
            //open front camera
            camera = Camera.open(frontCameraId);
            Logger.d(TAG, "frontCameraId:" + frontCameraId);
        } catch (RuntimeException e) {
            // Open failures are reported with code "7", the token and the camera id, and leave
            // camera null.
            ErrorInfoUploader.getInstance().uploadErrorInfo("7", AliveDetector.mToken, "", e.getMessage() + frontCameraId, "");
            Logger.e(TAG, "open camera failed:" + e.getMessage());
            return;
        }

        CameraHelper.setCameraDisplayOrientation(getContext(), frontCameraId, camera);

        try {
            param = camera.getParameters();

            // Sizes are chosen in portrait mode from the view's measured dimensions; a null choice
            // keeps the camera's default size.
            Camera.Size previewSize = CameraHelper.getOptimalPreviewSize(param.getSupportedPreviewSizes(), true, getMeasuredWidth(), getMeasuredHeight());
            if (previewSize != null) {
                StringBuilder log = new StringBuilder();
                log.append("surfaceView width:");
                log.append(getWidth());
                log.append(" surfaceView height:");
                log.append(getHeight());
                log.append(" choose width:");
                log.append(previewSize.width);
                log.append(" choose height:");
                log.append(previewSize.height);
                Logger.d(TAG, log.toString());
                param.setPreviewSize(previewSize.width, previewSize.height);
            }

            Camera.Size pictureSize = CameraHelper.getOptimalPreviewSize(param.getSupportedPictureSizes(), true, getMeasuredWidth(), getMeasuredHeight());
            if (pictureSize != null) {
                StringBuilder log = new StringBuilder();
                log.append("surfaceView width:");
                log.append(getWidth());
                log.append(" surfaceView height:");
                log.append(getHeight());
                log.append(" choose picture width:");
                log.append(pictureSize.width);
                log.append(" choose picture height:");
                log.append(pictureSize.height);
                Logger.d(TAG, log.toString());
                param.setPictureSize(pictureSize.width, pictureSize.height);
            }

            if (param.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // Frames reach the worker as NV21 bytes; any failure in this block is reported and
            // logged, and preview still starts with the camera's existing settings.
            param.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(param);
        } catch (Exception e) {
            ErrorInfoUploader.getInstance().uploadErrorInfo("7", AliveDetector.mToken, "", "setParameters" + e.getMessage(), "");
            e.printStackTrace();
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            ErrorInfoUploader.getInstance().uploadErrorInfo("7", AliveDetector.mToken, "", "setPreviewDisplay" + e.getMessage(), "");
            Logger.e(TAG, "setPreviewDisplay failed:" + e.getMessage());
            // Without a display surface preview is not started, though the camera stays open until
            // releaseCamera.
            return;
        }
        // Registered before starting so the first frame reaches onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /**
     * refresh camera when surface is changed
     */
    private void refreshCamera() {
        // Nothing to rebind when the holder has no surface yet.
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        // Preview is stopped before rebinding the display; an error here is only logged so the
        // restart is still tried.
        try {
            camera.stopPreview();
        } catch (Exception e) {
            Logger.e(TAG, "refreshCamera:" + e.getMessage());
        }
        try {
            if (camera != null) {
                camera.setPreviewDisplay(surfaceHolder);
                camera.setPreviewCallback(this);
                camera.startPreview();
            }
        } catch (IOException e) {
            Logger.e(TAG, "refreshCamera:" + e.getMessage());
        }
    }

    /**
     * release camera
     */
    private synchronized void releaseCamera() {
        // Each step has its own try so one failure does not skip the rest. The callback is cleared
        // first so no frame arrives during teardown, and nulling camera lets startPreview reopen
        // it.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    public abstract void onStartPreview();

    public abstract void onStopPreview();

    public abstract void onPreviewFrame(Camera camera, byte[] data, int width, int height);

    public abstract void onSurfaceDestroyed();

    public abstract void onSurfaceChanged();

    public abstract void onSurfaceCreated();

    public Camera.Parameters getParameters() {
        // Reads from the live camera rather than the param field, or returns null when no camera
        // is open.
        return camera != null ? camera.getParameters() : null;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Frames arriving before startPreview creates the handler are dropped.
        if (bytes == null || handler == null) {
            return;
        }
        bundle = new Bundle();
        bundle.putByteArray("data", bytes);
        Message message = Message.obtain();
        message.what = MSG_TYPE;
        message.setData(bundle);
        // A frame is posted only while the worker is alive and not interrupted and no earlier
        // frame is still queued; otherwise it is dropped, so at most one frame waits behind the
        // one being processed.
        if (workThread != null && workThread.isAlive() && !workThread.isInterrupted() && !handler.hasMessages(MSG_TYPE)) {
            handler.sendMessage(message);
        }
    }

    public void startPreview() {
        Logger.d(TAG, "==============startPreview==============");
        if (camera == null) {
            openCamera();
        }

        // Each call creates a new work thread and a handler bound to its looper, so frame handling
        // runs off the camera callback thread.
        workThread = new HandlerThread("work");
        workThread.start();

        handler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                byte[] data = message.getData().getByteArray("data");
                if (data != null) {
                    // Uses the camera field and param as they are when the frame is handled.
                    onPreviewFrame(camera, data, param.getPreviewSize().width, param.getPreviewSize().height);
                }
            }
        };

        onStartPreview();
    }

    public void stopPreview() {
        Logger.d(TAG, "==============stopPreview==============");
        // Releasing first stops new frames before the worker shuts down; quit ends the looper and
        // the interrupt makes onPreviewFrame refuse further posts. onStopPreview runs only if
        // startPreview has run before.
        releaseCamera();
        if (workThread != null) {
            workThread.quit();
            workThread.interrupt();
            handler.removeCallbacksAndMessages(null);
            bundle.clear();
            onStopPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        Logger.d(TAG, "==============surfaceChanged==============");
        if (!isFirstCreated) {
            refreshCamera();
        }
        onSurfaceChanged();
        isFirstCreated = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.d(TAG, "==============surfaceCreated==============");
        onSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.d(TAG, "==============surfaceDestroyed==============");

        // Unregisters this view so the holder stops calling back into it, then tears down camera
        // and worker before the subclass hook.
        surfaceHolder.removeCallback(this);
        stopPreview();
        onSurfaceDestroyed();
    }

}
