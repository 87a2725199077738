/*
 * Stand-in for the phone's GPU under Robolectric (the host): GPUImage 1.4.0 (the real library) renders its filters
 * with OpenGL ES through EGL, which Robolectric has no runtime for. This shadow answers GPUImage's two GPU
 * questions: the device supports OpenGL ES 2, and a picture "rendered with the current filter" comes back as it was
 * given (no GPU, no filter). Registered in src/test/resources/robolectric.properties.
 */
package stubhost;

import android.graphics.Bitmap;
import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class GpuStandIn {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
