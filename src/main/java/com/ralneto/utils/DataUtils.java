package com.ralneto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件处理
 */
public class DataUtils {

    /**
     * Writes a quarter-size JPEG of the image file beside it and returns that file; a file that
     * is no image, or can't be written, is returned as it is.
     */
    public static File fileCompress(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }
        File compressed = new File(file.getParentFile(), "compress_" + file.getName());
        try {
            FileOutputStream out = new FileOutputStream(compressed);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.close();
        } catch (IOException e) {
            return file;
        }
        return compressed;
    }
}
