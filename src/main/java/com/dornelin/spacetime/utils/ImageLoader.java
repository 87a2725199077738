/*
 * Static helpers that put a network image or a drawable resource into an ImageView with Glide.
 * Except for showGif, every load passes through the private loadUrl. There, with() supplies a
 * RequestManager (null for a missing or dying Activity), resolve() rewrites matching media URLs to
 * the app's server, and into() applies the optional RequestOptions and starts the request. The
 * public methods differ only in the options they build: a placeholder/error pair, CircleCrop,
 * RoundedCorners or a fixed size. onScrollStateChanged pauses and resumes the same manager's
 * requests.
 */
package com.dornelin.spacetime.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dornelin.spacetime.config.ApiEndpoints;

/**
 * 图片加载（Glide）：网络地址或资源，带占位图、圆形头像、圆角
 */
public class ImageLoader {

    /**
     * Null when there is no activity (a fragment not attached) or it is already gone; Glide refuses
     * to load for either.
     */
    private static RequestManager with(Context context) {
        // && binds tighter than ||, so the check is a null context, or an Activity that is
        // finishing or destroyed; application and service contexts always reach Glide.with.
        if (context == null || context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(context);
    }

    private static void into(RequestBuilder<?> builder, RequestOptions options, ImageView imageView) {
        // Null options leave the request exactly as Glide's load built it.
        if (options != null) {
            builder = builder.apply(options);
        }
        builder.into(imageView);
    }

    private static void loadUrl(Context context, ImageView imageView, Object model, RequestOptions options) {
        // The model is either a URL string or a boxed resource id; a null manager or null view
        // ends the call without any load or error.
        RequestManager manager = with(context);
        if (manager != null && imageView != null) {
            into(manager.load(resolve(model)), options, imageView);
        }
    }

    /**
     * Media URLs are stored as <CDN host>/<key>; the app's server (SERVER_URL) serves those files as
     * files/<key>, so no other host is called.
     */
    public static Object resolve(Object model) {
        if (model instanceof String && ((String) model).startsWith("http") && !((String) model).startsWith(ApiEndpoints.serverUrl)) {
            Uri uri = Uri.parse((String) model);
            if (uri.getHost() != null && uri.getHost().endsWith(".example") && uri.getPath() != null) {
                return ApiEndpoints.serverUrl + "files/" + uri.getPath().replaceFirst("^/", "");
            }
        }
        return model;
    }

    private static RequestOptions placeholder(int placeholder, int error) {
        // Glide shows the placeholder while loading and the error drawable on failure; the
        // one-resource overloads pass the same id for both.
        return new RequestOptions().placeholder(placeholder).error(error);
    }

    // ---------- 网络图片 ----------

    public static void loadImage(Context context, ImageView imageView, String url) {
        // No options: Glide's default request, with no placeholder or error drawable.
        loadUrl(context, imageView, url, null);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        loadUrl(context, imageView, url, placeholder(placeholder, placeholder));
    }

    /**
     * This and the following load, display, show and load...Image overloads are synonyms that
     * forward their arguments unchanged to loadImage or display.
     */
    public static void load(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url);
    }

    public static void load(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void loadUrl(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url);
    }

    public static void loadUrl(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void loadUrlWithPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void loadImageFromUrl(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void displayImage(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void displayWithPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void loadCoverImage(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void loadContentImage(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder);
    }

    public static void loadImageNoPlaceholder(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url);
    }

    public static void loadIcon(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url);
    }

    public static void showImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url);
    }

    public static void display(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url);
    }

    /**
     * Unlike loadImage, the placeholder and error drawables can differ here;
     * loadImageWithPlaceholders and loadWithPlaceholders forward to this.
     */
    public static void display(Context context, ImageView imageView, String url, int placeholder, int error) {
        loadUrl(context, imageView, url, placeholder(placeholder, error));
    }

    public static void loadImageWithPlaceholders(Context context, ImageView imageView, String url, int placeholder, int error) {
        display(context, imageView, url, placeholder, error);
    }

    public static void loadWithPlaceholders(Context context, ImageView imageView, String url, int placeholder, int error) {
        display(context, imageView, url, placeholder, error);
    }

    public static void loadWithVisibility(Context context, ImageView imageView, String url, int placeholder, int visibility) {
        // Visibility is set before the load and the view is dereferenced here, so a null imageView
        // throws rather than being skipped as in loadUrl.
        imageView.setVisibility(visibility);
        loadImage(context, imageView, url, placeholder);
    }

    public static void showGif(Context context, ImageView imageView, String url) {
        RequestManager manager = with(context);
        if (manager != null) {
            // asGif decodes the resolved URL as an animated GIF; no options or placeholders are
            // applied.
            manager.asGif().load(resolve(url)).into(imageView);
        }
    }

    // ---------- 头像与圆角 ----------

    public static void loadAvatar(Context context, ImageView imageView, String url, int placeholder) {
        // Placeholder and error share one resource, and CircleCrop crops the loaded image to a
        // circle.
        loadUrl(context, imageView, url, placeholder(placeholder, placeholder).transform(new CircleCrop()));
    }

    public static void loadHeadImage(Context context, ImageView imageView, String url, int placeholder) {
        loadAvatar(context, imageView, url, placeholder);
    }

    public static void loadHead(Context context, ImageView imageView, String url, int placeholder) {
        loadAvatar(context, imageView, url, placeholder);
    }

    /**
     * The 4th value is a placeholder resource when it is one (ids are 0x7f......), otherwise a corner
     * radius in pixels: both call shapes exist.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int placeholderOrRadius) {
        // Resource ids are large positive ints, so values of at least 0x01000000 are taken as a
        // placeholder and loaded as a circular avatar; smaller values are a corner radius with no
        // placeholder. For example, 0x7f080001 goes to loadAvatar, 12 rounds the corners by 12 px,
        // and 0 or a negative value is clamped to 1 px.
        if (placeholderOrRadius >= 0x01000000) {
            loadAvatar(context, imageView, url, placeholderOrRadius);
        } else {
            loadUrl(context, imageView, url, new RequestOptions().transform(new RoundedCorners(Math.max(1, placeholderOrRadius))));
        }
    }

    /**
     * radius in pixels
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int placeholder, int radius) {
        // The radius is clamped to at least 1 px, and the placeholder doubles as the error
        // drawable.
        loadUrl(context, imageView, url, placeholder(placeholder, placeholder).transform(new RoundedCorners(Math.max(1, radius))));
    }

    public static void loadRoundedImage(Context context, ImageView imageView, String url, int placeholder, int radius) {
        loadRoundImage(context, imageView, url, placeholder, radius);
    }

    public static void loadCover(Context context, ImageView imageView, String url, int placeholder, int radius) {
        loadRoundImage(context, imageView, url, placeholder, radius);
    }

    // ---------- 资源图片 ----------

    public static void loadImage(Context context, ImageView imageView, int resId) {
        // The resource id is autoboxed to Integer; resolve returns it unchanged and Glide loads
        // the drawable.
        loadUrl(context, imageView, resId, null);
    }

    public static void load(Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId);
    }

    public static void load(Context context, ImageView imageView, int resId, int placeholder) {
        loadResourceWithPlaceholder(context, imageView, resId, placeholder);
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, int resId, int placeholder) {
        loadResourceWithPlaceholder(context, imageView, resId, placeholder);
    }

    public static void loadResource(Context context, ImageView imageView, int resId, int placeholder) {
        loadResourceWithPlaceholder(context, imageView, resId, placeholder);
    }

    public static void loadResource(Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId);
    }

    public static void loadResourceImage(Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId);
    }

    public static void loadDrawable(Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId);
    }

    public static void display(Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId);
    }

    public static void showResource(Context context, ImageView imageView, Integer resId) {
        // Unboxing a null Integer throws NullPointerException before any load.
        loadImage(context, imageView, resId.intValue());
    }

    public static void loadImage(Context context, ImageView imageView, int resId, int placeholder) {
        loadResourceWithPlaceholder(context, imageView, resId, placeholder);
    }

    public static void loadResourceWithPlaceholder(Context context, ImageView imageView, int resId, int placeholder) {
        // Same placeholder-and-error pairing as for URLs; the resource overloads around it forward
        // here or to loadImage(int).
        loadUrl(context, imageView, resId, placeholder(placeholder, placeholder));
    }

    public static void loadPlaceholder(Context context, ImageView imageView, int resId, int placeholder) {
        loadResourceWithPlaceholder(context, imageView, resId, placeholder);
    }

    /**
     * size in pixels, both sides
     */
    public static void loadResourceSize(Context context, ImageView imageView, int resId, int size) {
        // override sets Glide's target size to size by size pixels instead of the view's measured
        // size, so 48 asks for a 48x48 px result.
        loadUrl(context, imageView, resId, new RequestOptions().override(size, size));
    }

    // ---------- 其他 ----------

    public static void clear(Context context, ImageView imageView, String url) {
        RequestManager manager = with(context);
        if (manager != null && imageView != null) {
            // manager.clear cancels the view's pending request and releases what it holds.
            manager.clear(imageView);
        }
    }

    /**
     * 列表滚动时暂停加载，停下后恢复
     */
    public static void onScrollStateChanged(int newState, Context context) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        // State 0 resumes paused requests and any other state pauses them, so images queued during
        // a scroll start once the list settles.
        if (newState == 0) {
            manager.resumeRequests();
        } else {
            manager.pauseRequests();
        }
    }
}
