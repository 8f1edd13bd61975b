/*
 * Caches audio bytes as files named from their URLs, inside a named subfolder of the cache
 * directory. Each call to getCacheDir creates the folder if needed and then clears it once its
 * contents reach 10 MB, so a lookup can find that an earlier file has been removed.
 */
package com.dalbeza.aifahuo.util;

import android.content.Context;
import android.os.Environment;

import com.dalbeza.aifahuo.helper.FormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存
 */
public class FileCache {

    /**
     * 获取音频缓存
     */
    public String getAudioPath(Context context, String url) {
        // Returns the cached file's path, or null if no file for this URL exists yet.
        final File cache = new File(getCacheDir(context, "audio"), FormatUtil.toFileName(url));
        return cache.exists() ? cache.getAbsolutePath() : null;
    }

    /**
     * 保存音频
     */
    public synchronized String saveAudio(Context context, String url, byte[] data) throws IOException {

        final File cache = new File(getCacheDir(context, "audio"), FormatUtil.toFileName(url));

        if (cache.exists()) {
            cache.delete();
        }

        cache.createNewFile();

        FileOutputStream fos = new FileOutputStream(cache);

        fos.write(data);

        fos.close();

        return cache.getAbsolutePath();
    }

    /**
     * 获取缓存文件夹
     */
    public static File getCacheDir(Context context, String name) {
        String cachePath;
        // Uses the external cache unless the device runs API 19 exactly, or external storage is
        // unmounted and also removable; in those cases it uses the internal cache.
        if (!AppUtils.isKitKat() && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())) {
            Logger.debug("ExternalStorage");
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            Logger.debug("InternalStorage");
            cachePath = context.getCacheDir().getPath();
        }

        File file = new File(cachePath, name);

        // Returns null when the folder neither exists nor can be created, and trimCacheDir returns
        // early on null.
        if (!file.exists() && !file.mkdirs()) {
            Logger.error("创建缓存文件夹失败");
            file = null;
        }

        trimCacheDir(file);

        return file;
    }

    /**
     * 当文件夹达到10MB时清除其中全部文件
     */
    private static void trimCacheDir(File directory) {

        if (directory == null) {
            return;
        }

        File[] files = directory.listFiles();

        int size = 0;

        for (File file : files) {
            size = (int) (size + file.length());
        }

        // 10485760 bytes is 10 × 1024 × 1024. Below that size nothing is deleted; at or above it
        // every file in the folder is deleted, not just the oldest.
        if (size < 10485760) {
            return;
        }

        for (File file : files) {
            if (file.delete()) {
                Logger.debug("delete file succeed => " + file.getPath());
            } else {
                Logger.error("delete file failed => " + file.getPath());
            }
        }
    }
}
