/*
 * Renders decoded video frames on a dedicated thread that owns an EGL context and a Looper. It
 * latches each frame from an external SurfaceTexture and converts it to a 2D texture when not in
 * transcode mode. It then draws it through a filter set up once for rotation, crop and scale mode,
 * either onto a window surface or, with an encoder, by reading the pixels back. run() makes the
 * context current, calls setup() to create the input texture and, when a listener is set, start
 * the transcoder's decoder writing into textureSurface, then signals waiters on this object's
 * monitor and loops. onFrameAvailable posts render or skip messages, and every latched frame
 * consumes one entry of the shared timestamps list, which keeps that list aligned with the decoded
 * frames.
 */
package app.video.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.qiniu.pili.droid.shortvideo.encode.SWVideoEncoder;

import app.video.ScaleMode;
import app.media.reader.FrameReader;
import app.media.transcode.Transcoder;
import app.media.transcode.Transcoder.TranscoderCallback;
import app.video.decode.AsyncVideoDecoder;
import app.video.decode.VideoDecoder;
import app.video.filter.FrameFilter;
import app.video.filter.OesFilter;
import app.video.gl.EglCore;
import app.video.gl.EglWindowSurface;
import media.pool.GlUtil;
import media.pool.Logger;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

/**
 * Fields are public and most are read only on the renderer thread once run() has started, so they
 * are meant to be set before the thread starts.
 */
public class OffScreenRenderer implements Runnable, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "OffScreenRenderer";

    /**
     * Size given to the FrameFilter and to the FrameReader, which is the size of the final
     * picture.
     */
    public final int targetWidth;
    public final int targetHeight;

    public Surface inputSurface;
    public int width;
    public int height;
    public EglWindowSurface eglSurface;
    /**
     * The sum of the two rotations, taken modulo 180, decides whether frame width and height are
     * swapped.
     */
    public int sensorRotation = 0;
    public int extraRotation = 0;

    public float[] transformMatrix = new float[16];
    /**
     * Set to true under this object's monitor, with a notify, once the handler exists, and back to
     * false after teardown, so another thread can wait for both.
     */
    public volatile boolean running = false;

    public int textureId;
    public SurfaceTexture surfaceTexture;
    public Surface textureSurface;

    public OesFilter oesFilter;
    public FrameFilter filter;
    public FrameReader frameReader;

    /**
     * Shared with the producer and guarded by its own monitor; each rendered or skipped frame
     * removes the head entry.
     */
    public List<Long> timestamps;
    /**
     * Head of the list at construction, or 0 if it was empty, so output timestamps start near
     * zero.
     */
    public long firstTimestamp;

    public int availableFrames;
    /**
     * Timestamp of the last frame sent to rendering; 0 means none yet, so the first frame is never
     * throttled.
     */
    public long lastFrameTime;
    /**
     * Zero or less turns the throttling in onFrameAvailable off.
     */
    public int frameRate;

    public RendererHandler handler;
    /**
     * Divides the relative timestamp, so 2.0 halves every output time.
     */
    public double playbackSpeed = 1.0;

    public TranscodeListener listener;
    public SWVideoEncoder encoder;

    /**
     * Nonzero values replace the frame size when crop coordinates are normalized and when batch
     * textures are allocated.
     */
    public int forcedWidth;
    public int forcedHeight;

    public Object sharedContext;

    /**
     * When true the raw external texture goes to the listener and no OesFilter is created.
     */
    public volatile boolean transcodeMode;

    public ScaleMode scaleMode;

    /**
     * Above zero, frames are collected before drawing; drainPending resets it to 0, so frames
     * after the first batch take the direct path.
     */
    public int batchSize;

    /**
     * Copied into the filter only when all four describe a real region; cropY counts from the top.
     */
    public int cropX;
    public int cropY;
    public int cropWidth;
    public int cropHeight;

    /**
     * Degrees the filter's output is rotated by, applied once when the filter is built.
     */
    public int rotation;

    /**
     * Must be non-null whenever batchSize is above zero; the two lists grow together.
     */
    public List<Integer> pendingTextures;

    public List<Long> pendingTimestamps;

    /**
     * Holds the renderer weakly so queued messages do not keep it alive; a message for a collected
     * renderer is dropped.
     */
    public static class RendererHandler extends Handler {
        public WeakReference<OffScreenRenderer> owner;

        public RendererHandler(OffScreenRenderer owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OffScreenRenderer renderer = owner.get();
            if (renderer == null) {
                return;
            }

            renderer.handleMessage(msg);
        }
    }

    /**
     * Runs on the renderer thread with its EGL context current. Codes: 0 renders, 1 drains the
     * batch, 2 rebuilds the input, 3 skips.
     */
    private void handleMessage(Message msg) {
        if (msg.what == 0) { //Render frame
            try {
                // Latches the newest decoded frame into textureId; if this throws, the message is
                // dropped without consuming a timestamp.
                surfaceTexture.updateTexImage();
            } catch (Exception ignored) {
                Logger.info.log(TAG);
                return;
            }
            surfaceTexture.getTransformMatrix(transformMatrix);

            // A frame without a timestamp is latched but never drawn.
            if (timestamps == null || timestamps.isEmpty()) {
                Logger.info.log(TAG);
                return;
            }

            long currentTimestamp;
            synchronized (timestamps) {
                // Example: entry 1,033,333 with firstTimestamp 1,000,000 gives 33,333 times 1000,
                // 33,333,000, at speed 1.0 and 16,666,500 at speed 2.0.
                currentTimestamp = (long) ((timestamps.remove(0) - firstTimestamp) * 1000 / playbackSpeed);
            }

            int frameWidth;
            int frameHeight;

            // Example: 90 plus 0 gives 90, so width and height swap; 90 plus 90 gives 0 and 270
            // gives 90, so only odd quarter turns swap.
            int orientation = (sensorRotation + extraRotation) % 180;
            frameWidth = orientation == 90 ? height : width;
            frameHeight = orientation == 90 ? width : height;

            int outTextureId = 0;
            // In transcode mode the listener gets the external texture with its own transform and
            // unswapped size; otherwise the OesFilter bakes the transform and extraRotation into a
            // 2D texture, so the listener gets an identity matrix and the swapped size.
            if (transcodeMode) {
                if (listener != null) {
                    outTextureId = textureId;
                    ((TranscoderCallback) listener).onDrawFrame(outTextureId, width, height, currentTimestamp, transformMatrix);
                }
            } else {
                // Created on the first rendered frame and sized from that frame; later size
                // changes take effect only after release().
                if (oesFilter == null) {
                    oesFilter = new OesFilter();
                    oesFilter.init();
                    oesFilter.setSize(frameWidth, frameHeight);
                }
                outTextureId = oesFilter.outputTextureId;
                oesFilter.drawToTexture(textureId, transformMatrix, outTextureId, extraRotation);

                if (listener != null) {
                    ((TranscoderCallback) listener).onDrawFrame(outTextureId, frameWidth, frameHeight, currentTimestamp, GlUtil.identityMatrix);
                }
            }


            int outputWidth = forcedWidth != 0 ? forcedWidth : frameWidth;
            int outputHeight = forcedHeight != 0 ? forcedHeight : frameHeight;

            // Built once, on the first rendered frame, so rotation, crop and scale mode are read
            // at that moment; changing them afterwards needs message 2, which releases the filter.
            if (filter == null) {
                Logger.info.log(TAG);
                filter = new FrameFilter();
                filter.setSize(targetWidth, targetHeight);

                // Rotate the output around the z axis
                float angle = rotation;
                if (filter.rotationMatrix == null) {
                    filter.rotationMatrix = new float[16];
                }
                filter.rotationAngle = angle;
                Matrix.setIdentityM(filter.rotationMatrix, 0);
                Matrix.rotateM(filter.rotationMatrix, 0, angle, 0.0F, 0.0F, -1.0F);

                // The crop region is only taken when it is valid
                if (cropX >= 0 && cropY >= 0 && cropWidth > 0 && cropHeight > 0) {
                    filter.cropX = cropX;
                    filter.cropY = cropY;
                    filter.cropWidth = cropWidth;
                    filter.cropHeight = cropHeight;
                }

                // Example: output 1280x720, ratio 1.778, uncropped 720x1280 frame: region ratio
                // 0.5625 is smaller, so offset is (1280 - 405) / 2 / 1280, about 0.342, and only
                // the middle vertical band 0.342 to 0.658 of the texture is shown.
                if (scaleMode == ScaleMode.FULL) {
                    // Fill the whole output, cutting the texture region to the output's aspect ratio
                    filter.vertexCoords = GlUtil.fullRectVertices;
                    float outputRatio = filter.width * 1.0F / filter.height;
                    int regionWidth = filter.cropWidth;
                    int regionHeight;
                    // cropHeight is read only when cropWidth is not -1; if either is -1 both fall
                    // back to the whole output frame.
                    if (regionWidth == -1 || (regionHeight = filter.cropHeight) == -1) {
                        regionHeight = outputHeight;
                        regionWidth = outputWidth;
                    }
                    float regionWidthF = regionWidth;
                    float scaledWidth = regionWidthF * 1.0F;
                    float regionHeightF = regionHeight;
                    float regionRatio = scaledWidth / regionHeightF;
                    float frameWidthF = outputWidth;
                    float left = filter.cropX * 1.0F / frameWidthF;
                    float right = scaledWidth / frameWidthF + left;
                    float frameHeightF = outputHeight;
                    // Texture y runs upward, so a crop measured from the top is flipped here.
                    float top = 1.0F - filter.cropY / frameHeightF;
                    float bottom = top - 1.0F * regionHeightF / frameHeightF;
                    if (regionRatio < outputRatio) {
                        float offset = (regionHeightF - regionWidthF / outputRatio) / 2.0F / frameHeightF;
                        top -= offset;
                        bottom += offset;
                    } else {
                        float offset = (regionWidthF - regionHeightF * outputRatio) / 2.0F / frameWidthF;
                        left += offset;
                        right -= offset;
                    }
                    filter.textureCoords = new float[]{left, bottom, left, top, right, bottom, right, top};
                } else if (scaleMode == ScaleMode.FIT) {
                    // Show the whole texture region, shrinking the drawn quad to keep its aspect ratio
                    float viewWidth = filter.width;
                    float viewHeight = filter.height;
                    float outputRatio = viewWidth * 1.0F / viewHeight;
                    int regionWidth = filter.cropWidth;
                    int regionHeight;
                    if (regionWidth == -1 || (regionHeight = filter.cropHeight) == -1) {
                        regionHeight = outputHeight;
                        regionWidth = outputWidth;
                    }
                    float regionWidthF = regionWidth;
                    float scaledWidth = regionWidthF * 1.0F;
                    float regionHeightF = regionHeight;
                    float frameWidthF = outputWidth;
                    float left = filter.cropX * 1.0F / frameWidthF;
                    float right = scaledWidth / frameWidthF + left;
                    float frameHeightF = outputHeight;
                    float top = 1.0F - filter.cropY / frameHeightF;
                    float scaledHeight = regionHeightF * 1.0F;
                    float bottom = top - scaledHeight / frameHeightF;
                    filter.textureCoords = new float[]{left, bottom, left, top, right, bottom, right, top};
                    float minX = 0.0F;
                    float maxX;
                    float minY;
                    float maxY;
                    if (scaledWidth / regionHeightF < outputRatio) {
                        float half = regionWidthF / (scaledHeight / viewHeight) / viewWidth / 2.0F;
                        maxX = half + 0.5F;
                        minX = 0.5F - half;
                        minY = 0.0F;
                        maxY = 1.0F;
                    } else {
                        float half = regionHeightF / (scaledWidth / viewWidth) / viewHeight / 2.0F;
                        minY = 0.5F - half;
                        maxY = half + 0.5F;
                        maxX = 1.0F;
                    }
                    filter.setVertexBounds(minX, maxX, minY, maxY);
                } else if (scaleMode == ScaleMode.KEEP) {
                    // Keep the region's pixel size, centered in the output
                    int regionWidth = filter.cropWidth;
                    int regionHeight;
                    if (regionWidth == -1 || (regionHeight = filter.cropHeight) == -1) {
                        regionHeight = outputHeight;
                        regionWidth = outputWidth;
                    }
                    float frameWidthF = outputWidth;
                    float left = filter.cropX * 1.0F / frameWidthF;
                    float right = regionWidth * 1.0F / frameWidthF + left;
                    float frameHeightF = outputHeight;
                    float top = 1.0F - filter.cropY / frameHeightF;
                    float bottom = top - regionHeight * 1.0F / frameHeightF;
                    filter.textureCoords = new float[]{left, bottom, left, top, right, bottom, right, top};
                    int viewWidth = filter.width;
                    float marginX = (viewWidth - regionWidth) / 2.0F / viewWidth;
                    int viewHeight = filter.height;
                    float marginY = (viewHeight - regionHeight) / 2.0F / viewHeight;
                    filter.setVertexBounds(marginX, 1.0F - marginX, marginY, 1.0F - marginY);
                }
                // Runs after all coordinates are set, so init sees the final vertex and texture
                // coordinates.
                filter.init();
            }

            // Each batched frame gets a fresh RGBA texture of output size, drawn from the external
            // texture with -1 as the rotation argument; the batch is drained when full or when no
            // timestamps remain.
            if (batchSize > 0 && oesFilter != null) {
                int filterTexture = GlUtil.createTexture(null, outputWidth, outputHeight, GLES20.GL_RGBA);
                oesFilter.drawToTexture(textureId, transformMatrix, filterTexture, -1);

                if (pendingTextures.size() < batchSize) {
                    pendingTextures.add(filterTexture);
                    pendingTimestamps.add(currentTimestamp);
                }
                if (pendingTextures.size() >= batchSize || timestamps.size() == 0) {
                    drainPending();
                }
            } else {
                // The shared GL lock serializes this drawing with other code that takes the same
                // lock. With an encoder the frame is drawn offscreen and read back; otherwise it
                // is drawn to the window surface, stamped and swapped.
                synchronized (GlUtil.glLock) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    if (encoder != null) {
                        int textureId1 = filter.drawOffscreen(outTextureId);
                        ByteBuffer byteBuffer = frameReader.readPixels(textureId1);
                        encoder.m(byteBuffer, byteBuffer.capacity(), currentTimestamp);
                    } else {
                        filter.draw(outTextureId);

                        eglSurface.eglCore.egl.setPresentationTime(eglSurface.surfaceHandle, currentTimestamp);
                        eglSurface.eglCore.egl.swapBuffers(eglSurface.surfaceHandle);
                    }
                }
            }
        } else if (msg.what == 1) { // Drain pending
            // Flushes a partly filled batch on request.
            if (pendingTextures != null && !pendingTextures.isEmpty()) {
                drainPending();
            }
        } else if (msg.what == 2) { // Setup
            // Rebuilds the input texture and SurfaceTexture, and restarts a decoder when a
            // listener is set; both filters are recreated lazily on the next frame.
            release();
            setup();
        } else if (msg.what == 3) { // Skip frame
            // The skipped frame is still latched so the SurfaceTexture can deliver the next one,
            // and its timestamp is consumed to keep the list aligned.
            try {
                surfaceTexture.updateTexImage();
            } catch (Exception ignored) {
                Logger.warn.log(TAG);
                return;
            }

            if (timestamps == null || timestamps.isEmpty()) {
                Logger.warn.log(TAG);
                return;
            }

            synchronized (timestamps) {
                timestamps.remove(0);
            }
            if (listener != null) {
                ((TranscoderCallback) listener).onFrameSkipped();
            }
        }
    }

    /**
     * Draws every pending texture under the GL lock and deletes each one after drawing; the
     * texture list is reversed before the loop. Clearing the lists and zeroing batchSize ends
     * batching for later frames.
     */
    private void drainPending() {
        Collections.reverse(pendingTextures);
        for (int i = 0; i < pendingTextures.size(); i++) {
            int texture = pendingTextures.get(i);
            long timestamp = pendingTimestamps.get(i);

            synchronized (GlUtil.glLock) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                if (encoder != null) {
                    int textureId1 = filter.drawOffscreen(texture);
                    ByteBuffer byteBuffer = frameReader.readPixels(textureId1);
                    encoder.m(byteBuffer, byteBuffer.capacity(), timestamp);
                } else {
                    filter.draw(texture);

                    eglSurface.eglCore.egl.setPresentationTime(eglSurface.surfaceHandle, timestamp);
                    eglSurface.eglCore.egl.swapBuffers(eglSurface.surfaceHandle);
                }
            }
            if (texture != 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
        }
        batchSize = 0;
        pendingTextures.clear();
        pendingTimestamps.clear();
    }

    /**
     * Tells the renderer thread to render a frame, called from decoder's thread or whatever
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Counted even before the handler exists; release() resets it.
        availableFrames += 1;

        if (handler == null) {
            // Renderer not ready yet
            return;
        }

        // The interval is in timestamp units, 1000000 / 30 = 33333 at 30 fps. A frame closer than
        // that to the last rendered one is skipped. It is still latched and its timestamp is still
        // consumed, so the list stays aligned with the decoded frames. The head is read under the
        // list's lock, as the renderer thread removes entries; with no entry left the frame goes
        // to rendering, which drops it.
        Long head;
        synchronized (timestamps) {
            head = timestamps.isEmpty() ? null : timestamps.get(0);
        }
        if (frameRate > 0 && head != null) {
            long timestamp = head;
            long timestampInterval = 1000000 / frameRate;
            // Example at 30 fps: last 1,000,000 and head 1,020,000 differ by 20,000, so the frame
            // is skipped and lastFrameTime stays; a head of 1,040,000 then differs by 40,000 and
            // is rendered.
            if (lastFrameTime != 0 && timestamp - lastFrameTime < timestampInterval) {
                handler.sendEmptyMessage(3); //Skip
            } else {
                lastFrameTime = timestamp;
                handler.sendEmptyMessage(0); //Render frame
            }
        } else {
            handler.sendEmptyMessage(0); //Render frame
        }
    }

    /**
     * The rotation argument becomes sensorRotation, not the output rotation field; timestamps must
     * be non-null, as it is read here.
     */
    public OffScreenRenderer(Surface surface, int width, int height, int rotation,
                             int targetWidth,
                             int targetHeight,
                             List<Long> timestamps) {
        this.inputSurface = surface;
        this.width = width;
        this.height = height;
        this.sensorRotation = rotation;

        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;

        this.timestamps = timestamps;
        if (this.timestamps.isEmpty()) {
            this.firstTimestamp = 0;
        } else {
            this.firstTimestamp = this.timestamps.get(0);
        }

        Logger.info.log(TAG);
    }

    /**
     * Needs the EGL context current, since it creates GL textures; a new SurfaceTexture wraps the
     * texture and reports each decoded frame to onFrameAvailable.
     */
    private void setup() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        textureSurface = new Surface(surfaceTexture);

        // The FrameReader exists only with an encoder and reads target-sized frames without
        // flipping.
        if (encoder != null) {
            if (frameReader != null) {
                frameReader.release();
            }
            frameReader = new FrameReader(targetWidth, targetHeight);
            frameReader.flipVertically = false;
        }

        if (listener != null) {
            // Query the current EGL context; the result is not used
            boolean hasEgl14 = true;
            try {
                EGL14.eglGetCurrentContext();
            } catch (NoClassDefFoundError e) {
                hasEgl14 = false;
            }
            if (hasEgl14) {
                EGL14.eglGetCurrentContext();
            } else {
                ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
            }

            // Start the transcoder's decoder, decoding into this renderer's input surface
            Transcoder transcoder = ((TranscoderCallback) listener).transcoder;
            // The decoder writes into textureSurface and decodes from 0 to the transcoder's end
            // time without looping, so each decoded frame reaches this renderer.
            if (transcoder.useAsyncDecoder()) {
                transcoder.videoDecoder = new AsyncVideoDecoder(transcoder.videoExtractor, transcoder.videoFormat, false);
            } else {
                transcoder.videoDecoder = new VideoDecoder(transcoder.videoExtractor, transcoder.videoFormat, false);
            }
            VideoDecoder decoder = transcoder.videoDecoder;
            decoder.outputSurface = textureSurface;
            decoder.outputListener = transcoder.decoderOutputListener;
            decoder.stateListener = transcoder.decoderStateListener;
            decoder.startTimeUs = 0L;
            decoder.endTimeUs = transcoder.endTimeUs;
            decoder.looping = false;
            decoder.start();
            Logger.info.log("ShortVideoTranscoderCore");
        }
    }

    /**
     * Releases the Surface before its SurfaceTexture and that before the texture; nulling the
     * filters makes the next frame rebuild them.
     */
    private void release() {
        if (textureSurface != null) {
            textureSurface.release();
            textureSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }

        if (oesFilter != null) {
            oesFilter.release();
            oesFilter = null;
        }
        if (filter != null) {
            filter.release();
            filter = null;
        }

        if (frameReader != null) {
            frameReader.release();
            frameReader = null;
        }

        availableFrames = 0;
    }

    /**
     * Must run on its own thread: the EGL surface is made current before setup() because setup()
     * issues GL calls, and Looper.loop() blocks until the looper quits.
     */
    @Override
    public void run() {
        EglCore eglCore = new EglCore(sharedContext, 1);
        eglSurface = new EglWindowSurface(eglCore, inputSurface, false);
        eglCore.egl.makeCurrent(eglSurface.surfaceHandle);

        setup();

        Looper.prepare();
        handler = new RendererHandler(this);
        synchronized (OffScreenRenderer.this) {
            running = true;
            OffScreenRenderer.this.notify();
        }

        Looper.loop();

        if (listener != null) {
            TranscoderCallback callback = (TranscoderCallback) listener;
            if (callback.transcoder.audioEncoder != null) {
                // With an audio encoder too, the teardown below runs.
            }
        }

        // Teardown runs on the same thread while the context is still current, so GL objects are
        // deleted in it.
        release();
        EglWindowSurface windowSurface = eglSurface;
        windowSurface.eglCore.egl.releaseSurface(windowSurface.surfaceHandle);
        windowSurface.surfaceHandle = null;
        Surface surface = windowSurface.surface;
        if (surface != null) {
            // The Surface is released only when the window surface was told it owns it.
            if (windowSurface.releaseSurface) {
                surface.release();
            }
            windowSurface.surface = null;
        }
        eglCore.egl.release();

        // Wakes a thread waiting on this object for the renderer to finish.
        synchronized (OffScreenRenderer.this) {
            running = false;
            OffScreenRenderer.this.notify();
        }
    }

    /**
     * handleMessage and setup cast listener to TranscoderCallback, so any listener set here must
     * be of that type.
     */
    public interface TranscodeListener {}

}
