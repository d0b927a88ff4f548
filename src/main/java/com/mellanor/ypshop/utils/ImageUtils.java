package com.mellanor.ypshop.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageUtils {

    /**
     * Saves the image on a background thread; see save.
     */
    public static void save2local(final Context context, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                save(context, path);
            }
        }).start();
    }

    /**
     * Copies the image at an http(s) URL or a local path into the public Pictures folder under a
     * new name, tells the media scanner about it and returns it, or null when the image can't be
     * read. Blocks, so it must not run on the main thread.
     */
    public static File save(Context context, String path) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is not checked; if the folder can't be made, createTempFile throws and save
        // returns null.
        dir.mkdirs();
        File file = null;
        try {
            // A path ending in /goods.png gives a name like <millis>_<random>_goods.png, so saves
            // never collide.
            file = File.createTempFile(System.currentTimeMillis() + "_", "_" + Uri.parse(path).getLastPathSegment(), dir);
            // Any string starting with http, https included, is fetched as a URL; all else is read
            // as a file path.
            try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            // A partly written or empty file is removed, so a failure leaves nothing in Pictures.
            if (file != null) {
                file.delete();
            }
            Logger.e("保存图片失败--->" + path);
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        Logger.i("图片已保存--->" + file.getPath());
        return file;
    }
}
