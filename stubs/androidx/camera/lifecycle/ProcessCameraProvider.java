/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera is not served here), with a
 * stand-in camera device: its frames are the image files that the system property
 * xpscanpod.camera.frames names (joined by the path separator, ':' here). Each binding shows them
 * once, in order, to every bound use case.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ProcessCameraProvider {

    public static final String FRAMES_PROPERTY = "xpscanpod.camera.frames";

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(new ProcessCameraProvider());
    }

    public void unbindAll() {
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector,
            UseCase... useCases) {
        String frames = System.getProperty(FRAMES_PROPERTY, "");
        for (String path : frames.split(File.pathSeparator)) {
            Bitmap frame;
            try (InputStream in = new FileInputStream(path)) {
                frame = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                continue;
            }
            for (UseCase useCase : useCases) {
                useCase.onFrame(frame);
            }
        }
    }
}
