/*
 * Stand-in for CameraX's CameraSelector (androidx.camera is not served here). The stand-in camera
 * has one lens, so the selector only names the choice.
 */
package androidx.camera.core;

public final class CameraSelector {

    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
