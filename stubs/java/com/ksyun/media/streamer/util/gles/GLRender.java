// Stand-in for the KSY live streamer (com.ksyun.media.streamer, camera + GL + RTMP push; no media): the GL context filters draw with.
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
