/*
 * Renders video frames through a GPUImage filter. onSurfaceCreated makes an external texture,
 * wraps it in a SurfaceTexture and hands that to the MediaPlayer as its surface. The view draws
 * only on demand: each onFrameAvailable requests a render, and onDrawFrame latches the newest
 * frame before the filter draws it. setFilter swaps the filter on the GL thread, onMeasure shrinks
 * the view to the video's ratio, and detaching frees the SurfaceTexture.
 */
package com.dornelin.spacetime.utils.filter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Video preview with a GPUImage filter: the MediaPlayer draws into a SurfaceTexture, each frame
 * goes through the filter (a group that starts with PassThroughFilter) onto this view. The view
 * keeps the video's aspect ratio (setVideoSize). keepSize: the view fills its parent as laid out.
 */
public class VideoSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    /**
     * Corner pairs in triangle-strip order for a full-viewport quad; TEXTURE gives the matching
     * texture corner for each.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final MediaPlayer mediaPlayer;
    private final boolean keepSize;
    /**
     * GL reads vertex data from direct buffers in native byte order.
     */
    private final FloatBuffer cubeBuffer = floats(CUBE);
    private final FloatBuffer textureBuffer = floats(TEXTURE);
    /**
     * The texture is external (OES), so whatever filter draws first must sample it as
     * PassThroughFilter does.
     */
    private GPUImageFilter filter = new PassThroughFilter();
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private int videoWidth;
    private int videoHeight;
    private int outputWidth;
    private int outputHeight;

    public VideoSurfaceView(Context context, MediaPlayer mediaPlayer) {
        this(context, mediaPlayer, false);
    }

    public VideoSurfaceView(Context context, MediaPlayer mediaPlayer, boolean keepSize) {
        super(context);
        this.mediaPlayer = mediaPlayer;
        this.keepSize = keepSize;
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Nothing is drawn until requestRender, which onFrameAvailable and setFilter call.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // onMeasure reads the new size on the next layout pass.
        requestLayout();
    }

    /** Replaces the filter on the GL thread (the old one is destroyed there). */
    public void setFilter(final GPUImageFilter newFilter) {
        queueEvent(() -> {
            GPUImageFilter old = filter;
            filter = newFilter;
            // The same filter passed again is not destroyed, only initialised again.
            if (old != null && old != newFilter) {
                old.destroy();
            }
            filter.init();
            GLES20.glUseProgram(filter.getProgram());
            filter.onOutputSizeChanged(outputWidth, outputHeight);
        });
        // Renders once so the new look shows even while the video is paused and no frame arrives.
        requestRender();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (keepSize || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Cross-multiplying compares the ratios without division. A 1080x1920 box and a 1920x1080
        // video give 1,166,400 against 3,686,400, so the height becomes 1080 * 1080 / 1920 = 607.
        if (width * videoHeight > height * videoWidth) {
            width = height * videoWidth / videoHeight;
        } else {
            height = width * videoHeight / videoWidth;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // When the surface is created again, the old SurfaceTexture is released only once the
        // player draws into the new one.
        SurfaceTexture previous = surfaceTexture;
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        Surface surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        surface.release();
        if (previous != null) {
            previous.release();
        }
        // Builds the filter's program in the current GL context.
        filter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The program is made current before the size is passed to the filter.
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (surfaceTexture != null) {
            // Latches the newest frame into textureId; this has to run on the GL thread that owns
            // the texture.
            surfaceTexture.updateTexImage();
        }
        filter.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (surfaceTexture != null) {
            // The player stops drawing into it first; a player released before this throws.
            try {
                mediaPlayer.setSurface(null);
            } catch (IllegalStateException ignored) {
            }
            surfaceTexture.release();
            // While this is null, onDrawFrame skips updateTexImage until onSurfaceCreated makes a
            // new one.
            surfaceTexture = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    private static FloatBuffer floats(float[] values) {
        // Four bytes per float; position 0 lets GL read from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
