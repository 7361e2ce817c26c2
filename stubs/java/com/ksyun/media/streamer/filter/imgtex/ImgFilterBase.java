// Stand-in for the KSY live streamer (com.ksyun.media.streamer, camera + GL + RTMP push; no media): base of the image filters, holding their beauty ratios.
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgFilterBase {
    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int error);
    }

    private float grindRatio;
    private float whitenRatio;
    private float ruddyRatio;

    public boolean isGrindRatioSupported() {
        return false;
    }

    public boolean isWhitenRatioSupported() {
        return false;
    }

    public boolean isRuddyRatioSupported() {
        return false;
    }

    public float getGrindRatio() {
        return grindRatio;
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }

    public float getWhitenRatio() {
        return whitenRatio;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }

    public void setRuddyRatio(float ratio) {
        ruddyRatio = ratio;
    }
}
