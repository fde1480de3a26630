/*
 * Cheap blur made by downscaling and then upscaling with filtering. With scaleRatio 8, a 1080x720
 * bitmap is drawn at 135x90 and stretched back, which loses fine detail.
 */
package com.garrovia.demo.wisdomsource.utils;

import android.graphics.Bitmap;

/**
 * 模糊处理
 */
public class FastBlurUtil {

    /**
     * 先按 scaleRatio 缩小再放大回原尺寸，得到一张模糊的新图；原图不变。
     */
    public static Bitmap toBlur(Bitmap originBitmap, int scaleRatio) {
        // scaleRatio must be positive, because zero throws ArithmeticException. max(1, …) keeps
        // very small images at least 1 pixel in each dimension.
        int width = Math.max(1, originBitmap.getWidth() / scaleRatio);
        int height = Math.max(1, originBitmap.getHeight() / scaleRatio);
        Bitmap small = Bitmap.createScaledBitmap(originBitmap, width, height, true);
        Bitmap blur = Bitmap.createScaledBitmap(small, originBitmap.getWidth(), originBitmap.getHeight(), true);
        // createScaledBitmap can return its source unchanged when the sizes match. The
        // intermediate is recycled only when it is a separate bitmap.
        if (small != originBitmap && small != blur) {
            small.recycle();
        }
        return blur;
    }
}
