package com.quamedex.spzhwwp.kbdwry.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.quamedex.spzhwwp.kbdwry.App;
import com.zendarel.media.picker.utils.MediaUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Writes the bitmap as a JPG into the app's image folder and returns its path, or null when
     * writing failed.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        // The name comes from getRandomFileName, in the same folder as the app's other images.
        String path = App.getContext().getImgPath() + "/" + FileUtils.getRandomFileName() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure no path is returned and the media store is not told.
            return null;
        }
        // This runs after the stream has closed, so the scanner sees the complete file.
        MediaUtils.refreshSystemMedia(context, path);
        return path;
    }
}
