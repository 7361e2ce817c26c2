/*
 * Pairs a bitmap with a rotation in degrees and derives the rotated size and a Matrix for drawing
 * it turned. The constructor reduces rotation modulo 360, but setRotation stores its argument
 * unchanged. After recycle the bitmap is null, so both sizes become 0 and createRotateMatrix
 * returns an identity matrix.
 */
package com.zenroro.club.sv.my.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {

    private int rotation;   // 0 90 180 270
    private Bitmap bitmap;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
    public int getRotation() {
        return this.rotation;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Moves the bitmap centre to the origin, rotates, then moves it to the centre of the rotated
     * box. For 100x50 at 90: translate by (-50,-25), rotate, then translate by (25,50), so corner
     * (0,0) lands at (50,0) inside a 50x100 box. The halves use integer division.
     */
    public Matrix createRotateMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap == null || rotation == 0) return matrix;
        matrix.preTranslate(-bitmap.getWidth()/2, -bitmap.getHeight()/2);   // 此方法相当于修改图片参数，而不是转换图片
        matrix.postRotate(this.rotation);
        matrix.postTranslate(getRotatedWidth()/2,getRotatedHeight()/2);     // 此方法相当于转换图片，而不是修改图片参数
        return matrix;
    }

    public boolean isSideways() {
        // The bitmap is a quarter-turn off when rotation/90 is odd: 90 gives 1 and 270 gives 3, so
        // true. 180 gives 2, so false, and 45 gives 0, so false.
        return (rotation / 90) % 2 != 0;
    }

    public int getRotatedHeight() {
        if (bitmap == null) return 0;
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getRotatedWidth() {
        if (bitmap == null) return 0;
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
