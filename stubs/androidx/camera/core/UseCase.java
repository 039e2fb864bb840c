/*
 * Stand-in for CameraX's UseCase (androidx.camera is not served here): the base of Preview and
 * ImageAnalysis. The stand-in camera hands each of its frames to every bound use case.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {

    /** Stand-in hook: the camera delivers one frame. */
    public abstract void onFrame(Bitmap frame);
}
