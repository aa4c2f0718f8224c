/*
 * Changes the frame rate of a stream of frames by passing buffers and retimed timestamps to a
 * FrameConsumer. A frameRate of 1 or more drops frames, and below 1 repeats each frame
 * (int)(1/frameRate) times. When enabled is set, output timestamps keep running from the last
 * output; otherwise they are scaled by frameRate.
 */
package app.media.transcode;

import java.nio.ByteBuffer;

public class FrameRateController {
    public long lastInputPts;
    public long lastOutputPts;
    public long lastTime = 0;
    public ByteBuffer pendingBuffer;
    public int frameCounter = 0;
    public boolean enabled;
    public double frameRate = 1.0;
    public FrameConsumer listener;

    public interface FrameConsumer {
        void onFrame(ByteBuffer frame, int size, long frameTime);
    }

    public void pushFrame(ByteBuffer frame, int size, long frameTime) {
        long outputFrameTime;
        if (enabled) {
            long deltaIn;
            // The frame is cut to size bytes past its position.
            frame.limit(frame.position() + size);
            // Dropping: a frame passes when its counter is a multiple of frameRate, so 2 keeps
            // frames 0, 2, 4 and 1.5 keeps 0, 3, 6.
            if (this.frameRate >= 1.0d) {
                deltaIn = frameTime - lastInputPts;
                int counter = this.frameCounter;
                this.frameCounter = counter + 1;
                if (counter % this.frameRate == 0.0d && this.listener != null) {
                    if (this.lastOutputPts == 0) {
                        outputFrameTime = (long) (deltaIn / this.frameRate);
                    } else {
                        // Example with frameRate 2 and inputs 100, 133, 166: 100 yields 50, 133 is
                        // dropped, and 166 yields 50 + 33 = 83, because deltaIn spans only the
                        // previous input.
                        outputFrameTime = this.lastOutputPts + deltaIn;
                    }
                    this.listener.onFrame(frame, size, outputFrameTime);
                    this.lastOutputPts = outputFrameTime;
                }
            } else {
                // Repeating: each frame is copied into pendingBuffer and emitted only when a later
                // frame arrives, so the newest frame is always held back.
                if (this.pendingBuffer == null) {
                    this.pendingBuffer = ByteBuffer.allocateDirect(frame.capacity());
                }
                if (this.lastTime > 0 && frameTime > this.lastTime) {
                    // Example: frameRate 0.5 gives count 2, so each held frame is emitted twice.
                    int count = (int) (1.0d / this.frameRate);
                    this.pendingBuffer.flip();
                    int capacity = this.pendingBuffer.limit();
                    int step = 0;
                    while (step < count) {
                        if (this.listener != null) {
                            deltaIn = frameTime - this.lastTime;
                            long outputDelta = this.lastTime;
                            long previousOutput = this.lastOutputPts;
                            if (previousOutput != 0) {
                                outputDelta = previousOutput + deltaIn;
                            }
                            this.listener.onFrame(this.pendingBuffer, this.pendingBuffer.remaining(), outputDelta);
                            this.lastOutputPts = outputDelta;
                        }
                        // Resetting the position and limit after each call hands the listener the
                        // same bytes every time, even if it consumed them.
                        this.pendingBuffer.position(0);
                        this.pendingBuffer.limit(capacity);
                        step++;
                    }
                }
                this.lastTime = frameTime;
                this.pendingBuffer.clear();
                this.pendingBuffer.put(frame);
            }
            // This is updated for dropped frames too, which is why deltaIn measures the gap since
            // the previous input frame.
            this.lastInputPts = frameTime;
            return;
        }
        frame.limit(frame.position() + size);
        if (this.frameRate >= 1.0d) {
            int counter = this.frameCounter;
            this.frameCounter = counter + 1;
            if (counter % this.frameRate == 0.0d && this.listener != null) {
                // Example: frameRate 2 and frameTime 1000 give the timestamp 500.
                this.listener.onFrame(frame, size, (long) (frameTime / this.frameRate));
            }
        } else {
            if (this.pendingBuffer == null) {
                this.pendingBuffer = ByteBuffer.allocateDirect(frame.capacity());
            }
            if (this.lastTime > 0 && frameTime > this.lastTime) {
                int count = (int) (1.0d / this.frameRate);
                // The gap between the held frame and the new one is split evenly among the
                // repeats.
                long outputDelta = (frameTime - this.lastTime) / count;
                this.pendingBuffer.flip();
                int capacity = this.pendingBuffer.limit();
                int step = 0;
                while (step < count) {
                    if (this.listener != null) {
                        // Example: lastTime 1000, frameTime 1040 and frameRate 0.5 give count 2
                        // and outputDelta 20, so the stamps are 2000 and 2040.
                        outputFrameTime = (long) ((step * outputDelta + this.lastTime) / this.frameRate);
                        this.listener.onFrame(this.pendingBuffer, this.pendingBuffer.remaining(), outputFrameTime);
                    }
                    this.pendingBuffer.position(0);
                    this.pendingBuffer.limit(capacity);
                    step++;
                }
            }
            this.lastTime = frameTime;
            this.pendingBuffer.clear();
            this.pendingBuffer.put(frame);
        }
    }
}
