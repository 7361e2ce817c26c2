package com.zenroro.club.sv.glide;

import android.content.Context;

import com.bumptech.glide.d.a_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.b.f;
import com.bumptech.glide.load.b.b.g;

public class GlideConfiguration implements a_2 {
    @Override
    public void a(Context context, g_2 builder) {
    }

    @Override
    public void a(Context context, h_2 builder) {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();//获取系统分配给应用的总内存大小
        int memoryCacheSize = maxMemory / 8 / 4 * 3;//图片内存缓存占用最大内存的3/32

        //设置内存缓存大小
        builder.a(new g(memoryCacheSize));

        int diskCacheSize = 150 * 1000 * 1000;//设置磁盘缓存150M
        builder.a(new f(context, "image_cache", diskCacheSize));
    }
}
