/*
 * Stand-in for CameraX's Preview use case (androidx.camera is not served here): shows each frame
 * of the stand-in camera on the surface provider, a PreviewView.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {

    /** Stand-in for the preview surface: it draws the frames it is given. */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    public void onFrame(Bitmap frame) {
        if (surfaceProvider != null) {
            surfaceProvider.onFrame(frame);
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
