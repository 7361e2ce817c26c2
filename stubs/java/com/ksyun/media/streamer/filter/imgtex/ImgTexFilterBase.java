// Stand-in for the KSY live streamer (com.ksyun.media.streamer, camera + GL + RTMP push; no media): a filter working on GL textures.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public abstract class ImgTexFilterBase extends ImgFilterBase {
    protected ImgTexFilterBase(GLRender render) {
    }
}
