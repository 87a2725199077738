/*
 * Configures Glide for the whole app. Every request defaults to caching the original fetched data
 * on disk, and the disk cache sits in the app's internal cache directory.
 */
package com.dornelin.spacetime.base

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class MyGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        var requestOptions =
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
        builder.setDefaultRequestOptions(requestOptions)
        builder.setDiskCache(
            InternalCacheDiskCacheFactory(
                context
                //建一个文件放缓存文件
            )
        );
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
    }
}
