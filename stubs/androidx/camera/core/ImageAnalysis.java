/*
 * Stand-in for CameraX's ImageAnalysis use case (androidx.camera is not served here): runs the
 * analyzer on its executor for each frame of the stand-in camera.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public void onFrame(Bitmap frame) {
        if (analyzer == null) {
            return;
        }
        executor.execute(() -> analyzer.analyze(new ImageProxy() {
            @Override
            public Bitmap toBitmap() {
                return frame;
            }

            @Override
            public void close() {
            }
        }));
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
