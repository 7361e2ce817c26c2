// Stand-in for the KSY live streamer (com.ksyun.media.streamer, camera + GL + RTMP push; no media): a stylize (by id) filter.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyStylizeFilter extends ImgTexFilter {
    public ImgBeautyStylizeFilter(GLRender render, Context context, int style) {
        super(render);
    }
}
