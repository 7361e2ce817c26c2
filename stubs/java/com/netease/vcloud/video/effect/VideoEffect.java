// Stand-in for NetEase's video effect library (com.netease.vcloud.video.effect, GL/native beauty
// filters): keeps the chosen filter and levels and hands frames back unchanged.
package com.netease.vcloud.video.effect;

import android.content.Context;

public class VideoEffect {
    public enum FilterType {
        healthy, brooklyn, nature, clean, pixar, fairytale, tender, whiten
    }

    public enum DataFormat {
        YUV420, NV21, RGBA
    }

    public static class YUVData {
        public byte[] data;
        public int width;
        public int height;
    }

    private FilterType filterType = FilterType.healthy;
    private float filterLevel;
    private int beautyLevel;

    VideoEffect() {
    }

    public void init(Context context, boolean useFilter, boolean useBeauty) {
    }

    public void unInit() {
    }

    public void setFilterType(FilterType type) {
        filterType = type;
    }

    public void setFilterLevel(float level) {
        filterLevel = level;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    /** Without GL the frame is not converted: its bytes come back as they are. */
    public byte[] filterBufferToRGBA(DataFormat format, byte[] data, int width, int height) {
        return data.clone();
    }

    /** Without GL the frame is not converted: one plane set holding the given bytes and size. */
    public YUVData[] TOYUV420(byte[] data, DataFormat format, int width, int height, int rotation, int degree,
                              int outWidth, int outHeight, boolean mirror, boolean crop) {
        YUVData yuv = new YUVData();
        yuv.data = data;
        yuv.width = outWidth;
        yuv.height = outHeight;
        return new YUVData[]{yuv};
    }
}
