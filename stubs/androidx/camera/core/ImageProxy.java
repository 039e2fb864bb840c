/*
 * Stand-in for CameraX's ImageProxy (androidx.camera is not served here): one camera frame, which
 * the analyzer closes when it is done with it.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

public interface ImageProxy extends AutoCloseable {

    Bitmap toBitmap();

    @Override
    void close();
}
