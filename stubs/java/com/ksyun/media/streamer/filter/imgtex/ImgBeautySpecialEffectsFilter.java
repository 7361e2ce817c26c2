// Stand-in for the KSY live streamer (com.ksyun.media.streamer, camera + GL + RTMP push; no media): a special effect (by id) filter.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySpecialEffectsFilter extends ImgTexFilter {
    public ImgBeautySpecialEffectsFilter(GLRender render, Context context, int effect) {
        super(render);
    }
}
