/*
 * Stand-in for CameraX's PreviewView (androidx.camera is not served here): shows the latest frame
 * of the stand-in camera.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return frame -> setBackground(new BitmapDrawable(getResources(), frame));
    }
}
