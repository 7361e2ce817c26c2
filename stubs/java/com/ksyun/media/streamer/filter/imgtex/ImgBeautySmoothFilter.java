// Stand-in for the KSY live streamer (com.ksyun.media.streamer, camera + GL + RTMP push; no media): the smoothing (grind, whiten, ruddy) beauty filter.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySmoothFilter extends ImgTexFilter {
    public ImgBeautySmoothFilter(GLRender render, Context context) {
        super(render);
    }

    @Override
    public boolean isGrindRatioSupported() {
        return true;
    }

    @Override
    public boolean isWhitenRatioSupported() {
        return true;
    }

    @Override
    public boolean isRuddyRatioSupported() {
        return true;
    }
}
