package com.dornelin.spacetime.utils.filter;

import android.content.Context;

import com.dornelin.spacetime.utils.CommonUtils;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

/**
 * Writes a copy of a video with one of FilterFactory's looks burnt into every frame (the preview
 * shows the same look through GPUImage). Runs ffmpeg through EpEditor with the matching video
 * filter; the sound is copied. The listener is called on the runner's thread.
 */
public class BeautyFilterProcessor {

    public interface ProcessListener {
        void onSuccess(String path);

        void onError(String message);
    }

    private final Context context;
    private String videoPath;
    private FilterFactory.FilterType filterType = FilterFactory.FilterType.NOFILTER;
    private ProcessListener listener;

    public BeautyFilterProcessor(Context context) {
        this.context = context;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setFilterType(FilterFactory.FilterType filterType) {
        this.filterType = filterType;
    }

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    /**
     * Encodes videoPath at width x height into outputPath. rate: the editors pass a frame rate
     * (24, 25) or the source's bit rate (bit/s, from its metadata); a value above 120 is a bit rate.
     */
    public void start(int width, int height, final String outputPath, int rate) {
        String cmd = "-i " + videoPath + " -vf " + videoFilter(filterType) + ",scale=" + (width / 2 * 2) + ":" + (height / 2 * 2)
                + (rate > 120 ? " -b:v " + rate : " -r " + rate) + " -c:v libx264 -pix_fmt yuv420p -c:a copy " + outputPath;
        EpEditor.execCmd(cmd, CommonUtils.getVideoDuration(videoPath) * 1000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess(outputPath);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onError("ffmpeg failed: " + filterType);
                }
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    /** ffmpeg's counterpart of FilterFactory.createFilter(type). */
    static String videoFilter(FilterFactory.FilterType type) {
        switch (type) {
            case INVERT:
                return "negate";
            case HUE:
                return "hue=h=90";
            case SPHERE_REFRACTION:
                return "lenscorrection=k1=-0.4:k2=0.2";
            case SOBEL_EDGE_DETECTION:
                return "sobel";
            case SEPIA:
                return "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
            case MONOCHROME:
                return "hue=s=0";
            case LAPLACIAN:
                return "convolution=0m=0_1_0_1_-4_1_0_1_0:1m=0_1_0_1_-4_1_0_1_0:2m=0_1_0_1_-4_1_0_1_0";
            case GAMMA:
                return "eq=gamma=2";
            case FILTER_GROUP:
                return "eq=contrast=1.2,sobel,hue=s=0";
            case EMBOSS:
                return "convolution=-2_-1_0_-1_1_1_0_1_2:-2_-1_0_-1_1_1_0_1_2:-2_-1_0_-1_1_1_0_1_2:-2_-1_0_-1_1_1_0_1_2";
            case NOFILTER:
                return "null";
            default:
                int level = Integer.parseInt(type.name().substring("BEAUTY_".length()));
                return "smartblur=lr=" + (0.5f + level * 0.4f) + ":ls=0.8";
        }
    }
}
