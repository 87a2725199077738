/*
 * Render target bound to an Android Surface, which the constructor passes to the inherited
 * createWindowSurface before storing it.
 */
package com.dornelin.spacetime.utils.surface;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SurfaceRenderTarget extends RenderTarget {

    private boolean ownsSurface;
    private Surface surface;

    public SurfaceRenderTarget(RenderConfig renderConfig, Surface surface, boolean ownsSurface) {
        super(renderConfig);
        createWindowSurface(surface);
        this.surface = surface;
        this.ownsSurface = ownsSurface;
    }

    /**
     * Releases the inherited surface first, then the Surface only when this target owns it;
     * clearing the field makes a second call skip that part.
     */
    public void release() {
        releaseSurface();
        if (surface != null) {
            if (ownsSurface) {
                surface.release();
            }
            surface = null;
        }
    }

}
