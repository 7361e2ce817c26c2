// Stand-in for the KSY live streamer (com.ksyun.media.streamer, camera + GL + RTMP push; no media): a shader filter on GL textures.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilter extends ImgTexFilterBase {
    public ImgTexFilter(GLRender render) {
        super(render);
    }
}
