/*
 * Glide-backed image loading. The Banner library calls displayImage with each item's path. Screens
 * call loadImage directly to show a placeholder drawable while loading and an error drawable on
 * failure.
 */
package com.garrovia.demo.wisdomsource.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 图片加载（Glide）：既作 Banner 的加载器，也提供带占位图和错误图的静态方法。
 */
public class MyLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    public static void loadImage(Context context, Object model, int placeholder, int error, ImageView imageView) {
        Glide.with(context).load(model).placeholder(placeholder).error(error).into(imageView);
    }
}
