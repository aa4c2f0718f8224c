package app.media.transcode;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Posted as a task so the surface is built on whichever thread runs it. Only the Surface is passed
 * on, and no field here keeps the SurfaceTexture.
 */
public final class SurfaceCreator implements Runnable {
    public final Transcoder.Holder owner;

    @Override // java.lang.Runnable
    public final void run() {
        // Hands the transcoder a surface backed by a SurfaceTexture on texture name 0.
        SurfaceTexture texture = new SurfaceTexture(0);
        Surface surface = new Surface(texture);
        Transcoder.attachSurface(owner.transcoder, surface);
    }

    public SurfaceCreator(Transcoder.Holder owner) {
        this.owner = owner;
    }
}
