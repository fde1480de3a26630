/*
 * Writes a bitmap to a new time-named JPEG at quality 90 in app storage and returns the file;
 * SharedPreferencesHelper.init must have run, since the directory comes from the context kept
 * there.
 */
package com.garrovia.demo.wisdomsource.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardUtil {

    /**
     * 把图片压缩成 JPEG 保存到应用的外部文件目录（没有时用缓存目录），返回该文件。
     * 不回收传入的 bitmap。
     */
    public static File compressImage(Bitmap bitmap) throws FileNotFoundException {
        Context context = SharedPreferencesHelper.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage isn't available, so the internal
        // cache dir is used.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
