package com.fenvolin.metronome.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具. Relative paths are taken under the SD card root, e.g. "/GuitarSpectrum/Images/".
 */
public class FileUtil {

    /**
     * SD卡根目录, without a trailing "/"
     */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 创建多级目录. When the last segment has an extension (a file name such as "a(1).mp3") only
     * its parent folders are created. Never throws; returns whether the folder exists afterwards.
     */
    public static boolean createMoreFiles(String relPath) {
        try {
            File file = new File(getSdCardPath() + relPath);
            File dir = isFileName(file.getName()) ? file.getParentFile() : file;
            if (dir == null) {
                return false;
            }
            return dir.exists() || dir.mkdirs();
        } catch (Exception e) {
            LogUtil.i("创建目录出错：" + e.toString());
            return false;
        }
    }

    private static boolean isFileName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1;
    }

    /**
     * 保存图片 under the SD card root: PNG for a ".png" path, otherwise JPEG. Parent folders are
     * created as needed.
     *
     * @return true when the file was written
     */
    public static boolean saveFile(Bitmap bitmap, String relPath) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(getSdCardPath() + relPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = relPath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            LogUtil.i("保存图片出错：" + e.toString());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
