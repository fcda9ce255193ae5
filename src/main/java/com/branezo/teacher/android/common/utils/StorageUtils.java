/*
 * Returns the app's data root (the parent of its files directory), with dirName appended when
 * given, and creates that directory if it is missing.
 */
package com.branezo.teacher.android.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static String getAppDataDir(Context context, String dirName) {
        if (context == null) {
            return null;
        }

        String path = null;
        File file = context.getFilesDir();
        if (file != null) {
            path = file.getPath();
        }

        if (path != null) { // 去掉末尾的files目录，取应用数据根目录
            // Drops the last path segment, e.g. …/app/files becomes …/app.
            path = path.substring(0, path.lastIndexOf('/'));
        }

        if (dirName != null) {
            path += File.separator;
            path += dirName;
        }

        file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }
}
