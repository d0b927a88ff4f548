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
     * Copies the image at an http(s) URL or a local path into the public Pictures folder on a
     * background thread, then tells the media scanner about the new file.
     */
    public static void save2local(final Context context, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File file = new File(dir, System.currentTimeMillis() + "_" + Uri.parse(path).getLastPathSegment());
                try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    file.delete();
                    Logger.e("保存图片失败--->" + path);
                    return;
                }
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                Logger.i("图片已保存--->" + file.getPath());
            }
        }).start();
    }
}
