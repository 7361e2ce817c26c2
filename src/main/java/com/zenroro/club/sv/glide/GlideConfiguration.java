/*
 * Sizes Glide's caches when Glide applies this module: an LRU memory cache scaled to the app's
 * heap limit, and a 150,000,000-byte disk cache named "image_cache" in internal cache storage. It
 * registers no extra components.
 */
package com.zenroro.club.sv.glide;

import android.content.Context;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

public class GlideConfiguration implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide builder) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();//获取系统分配给应用的总内存大小
        // Integer division truncates at each step, e.g. a 256 MiB heap gives 256/8 = 32, 32/4 = 8,
        // 8*3 = 24 MiB.
        int memoryCacheSize = maxMemory / 8 / 4 * 3;//图片内存缓存占用最大内存的3/32

        //设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        int diskCacheSize = 150 * 1000 * 1000;//设置磁盘缓存150M
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_cache", diskCacheSize));
    }
}
