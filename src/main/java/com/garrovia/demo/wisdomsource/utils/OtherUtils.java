/*
 * Small static helpers with no shared state: checking a phone number against an 11-digit pattern,
 * shrinking an image file in place by re-encoding it as JPEG at falling quality, and naming the
 * device's system family from its manufacturer string.
 */
package com.garrovia.demo.wisdomsource.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class OtherUtils {

    /**
     * 验证手机号格式（大陆手机号：1 开头，第二位 3-9，共 11 位）
     */
    public static boolean isMobileNO(String mobile) {
        // matches must cover the whole string, so spaces or a country prefix fail; a null mobile
        // throws.
        return mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 把 path 处的图片重新压成 JPEG 写回原文件，逐步降低质量直到不超过 400KB。
     */
    public static void compressBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division lets up to 410623 bytes pass, since 410623 / 1024 is 400; quality steps
        // 90, 80 … 10, at most eight re-encodings, and the quality-10 result is written even if
        // still larger.
        while (baos.size() / 1024 > 400 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap was decoded here, so it is recycled here after the bytes are written.
        bitmap.recycle();
    }

    /**
     * 手机系统类型：华为 "sys_emui"，小米 "sys_miui"，其他 "sys_other"。
     */
    public static String getSystem() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return "sys_emui";
        }
        if (manufacturer.contains("xiaomi")) {
            return "sys_miui";
        }
        return "sys_other";
    }
}
