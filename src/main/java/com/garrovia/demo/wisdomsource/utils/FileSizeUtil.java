/*
 * Reports the size of a path as a double in bytes, KB, MB or GB. A directory is the recursive sum
 * of every file below it, and a plain file uses File.length. A missing path gives 0, and an
 * unknown sizeType falls back to bytes.
 */
package com.garrovia.demo.wisdomsource.utils;

import java.io.File;

/**
 * 文件大小
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB

    /**
     * 获取文件或文件夹（文件夹为其下所有文件之和）的大小，单位由 sizeType 决定。
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long fileSize;
        if (file.isDirectory()) {
            fileSize = getFileSizes(file);
        } else {
            fileSize = file.length();
        }
        return formatFileSize(fileSize, sizeType);
    }

    private static long getFileSizes(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable or non-directory paths, and such a path counts as
        // 0.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size = size + getFileSizes(f);
            } else {
                size = size + f.length();
            }
        }
        return size;
    }

    private static double formatFileSize(long fileSize, int sizeType) {
        switch (sizeType) {
            case SIZETYPE_KB:
                return (double) fileSize / 1024;
            case SIZETYPE_MB:
                // The divisors are powers of 1024: 1048576 is 1024 squared and 1073741824 is 1024
                // cubed. For example, 3145728 bytes with SIZETYPE_MB gives 3.0.
                return (double) fileSize / 1048576;
            case SIZETYPE_GB:
                return (double) fileSize / 1073741824;
            default:
                return fileSize;
        }
    }
}
