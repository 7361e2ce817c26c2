// Stand-in for NetEase's video effect library (com.netease.vcloud.video.effect): makes the effect.
package com.netease.vcloud.video.effect;

public class VideoEffectFactory {
    private VideoEffectFactory() {
    }

    public static VideoEffect getVCloudEffect() {
        return new VideoEffect();
    }
}
