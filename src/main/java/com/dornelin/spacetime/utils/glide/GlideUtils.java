/*
 * Starts Glide image loads into an ImageView through static overloads that differ by source (URL
 * string, drawable resource id or Bitmap), by error and placeholder images, and by shape (circle
 * crop or GlideRoundImage corners). Nearly every overload first casts the context to Activity and
 * skips the load when the context is null or the Activity is finishing, so callers must pass an
 * Activity. Most requests skip Glide's memory cache and cache all data on disk. loadImageByWH
 * fetches the image once as a Bitmap to size the view, then passes the same URL to the
 * three-argument loadImage for display.
 */
package com.dornelin.spacetime.utils.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideUtils {


    /**
     * 图片加载默认的方法
     * @param context
     * @param view
     * @param url
     */
    public static void loadImage(Context context, ImageView view, String url){
        // Because of the cast, the context must be an Activity. A finishing Activity gets no
        // request, so no load is started for a screen that is closing.
        if(context != null && !((Activity)context).isFinishing()){
            // Only this overload adds noAnimation, so the image appears without Glide's default
            // transition. Skipping the memory cache means each call is served from the disk cache
            // or the source rather than from memory.
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.noAnimation())
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(view);
        }
    }

    /**
     * asGif decodes the URL as an animated GIF, so a source that is not a GIF fails instead of
     * showing a still image.
     */
    public static void loadGifImage(Context context, ImageView view, String url){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .asGif()
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(view);
        }
    }

    /**
     * Same GIF load, but from a drawable resource id instead of a URL.
     */
    public static void loadGifImage(Context context, ImageView view, int url){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .asGif()
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(view);
        }
    }

    /**
     * 普通加载图片
     * @param context
     * @param view
     * @param url
     */
    public static void normalLoadImage(Context context, ImageView view, String url){
        // Uses only Glide's default options, so unlike the other overloads it keeps the memory
        // cache and the default disk strategy.
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .into(view);
        }
    }

    /**
     * 加载有错误占位图的图片
     * @param context
     * @param view
     * @param url
     * @param dw
     */
    public static void loadImage(Context context, ImageView view, String url, Drawable dw){
        // The given Drawable is shown if the URL load fails.
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(dw))
                    .into(view);
        }
    }

    /**
     * 显示本地图片
     * @param context
     * @param view
     * @param bitmap
     */
    public static void loadImage(Context context, ImageView view, Bitmap bitmap){
        // Shows a Bitmap already held in memory, with the same cache options as the URL overloads.
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(bitmap)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(view);
        }
    }

    /**
     * 图片加载默认的方法（带错误提示）
     * @param context
     * @param view
     * @param url
     */
    public static void loadImage(Context context, ImageView view, String url, int err){
        // err is a drawable resource id shown when the load fails.
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(err))
                    .into(view);
        }
    }

    /**
     * 图片加载默认的方法（带错误提示与加载提示）
     * @param context
     * @param view
     * @param url
     */
    public static void loadImage(Context context, ImageView view, String url, int err, int loading){
        // loading is shown while the request runs, and err replaces it if the request fails.
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(err))
                    .apply(RequestOptions.placeholderOf(loading))
                    .into(view);
        }
    }

    /**
     * Loads a drawable resource id as the source, with err as the fallback image.
     */
    public static void loadImage(Context context, ImageView view, int url, int err){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(err))
                    .into(view);
        }
    }

    /**
     * 普通加载图片
     * @param context
     * @param view
     * @param url
     */
    public static void loadImage(Context context, ImageView view, int url){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(view);
        }
    }

    /**
     * Bitmap source with a resource-id error image.
     */
    public static void loadImage(Context context, ImageView view, Bitmap url, int err){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(err))
                    .into(view);
        }
    }

    /**
     * circleCropTransform crops the image to a centred circle, so the source comes out round
     * whatever its shape. The annotation silences Lint's API-level warning for this method.
     */
    @SuppressLint("NewApi")
    public static void loadCircleImage(Context context, ImageView view, String url, int err){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(err))
                    .apply(RequestOptions.circleCropTransform())
                    .into(view);
        }
    }

    /**
     * Circle-cropped load from a drawable resource id.
     */
    @SuppressLint("NewApi")
    public static void loadCircleImage(Context context, ImageView view, int url, int err){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(err))
                    .apply(RequestOptions.circleCropTransform())
                    .into(view);
        }
    }


    /**
     * Circle crop with dw as the placeholder while loading and err on failure.
     */
    @SuppressLint("NewApi")
    public static void loadCircleImage(Context context, ImageView view, String url, int err, int dw){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(err))
                    .apply(RequestOptions.placeholderOf(dw))
                    .apply(RequestOptions.circleCropTransform())
                    .into(view);
        }
    }

    /**
     * Circle-cropped load of an in-memory Bitmap.
     */
    public static void loadCircleImage(Context context, ImageView view, Bitmap url, int err){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(err))
                    .apply(RequestOptions.circleCropTransform())
                    .into(view);
        }
    }

    /**
     * Rounds corners with a fixed value of 5 passed to GlideRoundImage; use the five-argument
     * overload to choose the value.
     */
    public static void loadRoundImage(Context context, ImageView view, String url, int err){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.errorOf(err))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.bitmapTransform(new GlideRoundImage(context, 5)))
                    .into(view);
        }
    }

    /**
     * round goes straight to GlideRoundImage, whose code decides how that value becomes a corner
     * radius.
     */
    public static void loadRoundImage(Context context, ImageView view, String url, int err, int round){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.errorOf(err))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.bitmapTransform(new GlideRoundImage(context, round)))
                    .into(view);
        }
    }

    /**
     * Bitmap source rounded with a fixed value of 3, smaller than the 5 used for URLs.
     */
    public static void loadRoundImage(Context context, ImageView view, Bitmap url, int err){
        if(context != null && !((Activity)context).isFinishing()){
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.errorOf(err))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.bitmapTransform(new GlideRoundImage(context, 3)))
                    .into(view);
        }
    }


    public static void loadImageByImgSize(final Context context, ImageView iv, Resources resource, int drawableId){
        if(context != null){
            ((Activity)context).isFinishing();
        }
    }

    /**
     * 计算图片高度影藏和宽
     * @param context
     * @param iv
     * @param w
     * @param h
     * @param url
     */
    public static void loadImageByWH(Context context, ImageView iv, int w, int h, String url){
        // The parameters are copied into final locals so that the anonymous target below can
        // capture them.
        final ImageView imageView = iv;
        final int width = w;
        final String mUrl = url;
        // Loads the URL as a Bitmap only to read its pixel size; this request applies none of the
        // cache options.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int w = resource.getWidth();
                int h = resource.getHeight();
                // The cast requires the view to sit in a FrameLayout, because its layout params
                // must be FrameLayout.LayoutParams.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                params.width = width;
                // The height keeps the bitmap's aspect ratio at the requested width, using integer
                // division. For example, a width of 300 and an 800 by 600 bitmap give 300 * 600 /
                // 800 = 225.
                params.height = width * h / w;
                imageView.setLayoutParams(params);
                // The image is then requested a second time through loadImage, which applies the
                // Activity check, no animation and the cache options to the resized view.
                loadImage(context, imageView, mUrl);
            }
        });
    }
}
