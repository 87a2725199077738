/*
 * Maps each FilterType to a freshly built GPUImage filter; every call builds a new instance, so
 * the caller owns it. All BEAUTY_n types share one branch that reads n from the constant's name,
 * and BeautyFilterProcessor.videoFilter keeps the matching ffmpeg look for each type. The context
 * argument is not read here.
 */
package com.dornelin.spacetime.utils.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;

/** The picture filters the camera, the editors and the effects screens offer (GPUImage filters). */
public class FilterFactory {

    /**
     * Every BEAUTY_ constant must end in an integer, since both switches parse that suffix in
     * their default branch; any other new constant needs its own case in both, or that parse
     * throws NumberFormatException.
     */
    public enum FilterType {
        NOFILTER, INVERT, HUE, SPHERE_REFRACTION, SOBEL_EDGE_DETECTION, SEPIA, MONOCHROME, LAPLACIAN, GAMMA,
        FILTER_GROUP, EMBOSS,
        BEAUTY_2, BEAUTY_3, BEAUTY_4, BEAUTY_5, BEAUTY_6, BEAUTY_7, BEAUTY_8, BEAUTY_9, BEAUTY_10
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case INVERT:
                return new GPUImageColorInvertFilter();
            case HUE:
                // A 90-degree hue rotation, matched by hue=h=90 on the ffmpeg side.
                return new GPUImageHueFilter(90.0f);
            case SPHERE_REFRACTION:
                return new GPUImageSphereRefractionFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetection();
            case SEPIA:
                return new GPUImageSepiaFilter();
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case LAPLACIAN:
                return new GPUImageLaplacianFilter();
            case GAMMA:
                // Gamma 2.0, matched by eq=gamma=2 in BeautyFilterProcessor.
                return new GPUImageGammaFilter(2.0f);
            case FILTER_GROUP:
                List<GPUImageFilter> filters = new ArrayList<>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                // Applied in list order: contrast, then directional edges, then grayscale.
                return new GPUImageFilterGroup(filters);
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case NOFILTER:
                // The base filter draws its input unchanged.
                return new GPUImageFilter();
            default:
                // BEAUTY_n: skin smoothing, stronger as n grows (a smaller normalization factor blurs more).
                int level = Integer.parseInt(type.name().substring("BEAUTY_".length()));
                // BEAUTY_2 gives 12 - 2 = 10; BEAUTY_10 gives 12 - 10 = 2.
                return new GPUImageBilateralFilter(12.0f - level);
        }
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // Another name for createFilter, also returning a new filter on each call.
        return createFilter(context, type);
    }

    public static GPUImageFilter create(Context context, FilterType type) {
        return createFilter(context, type);
    }
}
