package com.quamedex.spzhwwp.kbdwry.util;

import android.content.Context;

import com.quamedex.spzhwwp.kbdwry.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    private static final Random RANDOM = new Random();

    /**
     * True when the folder exists afterwards.
     */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        // isDirectory is tested first because mkdirs returns false for a folder that already
        // exists. A plain file at the path gives false.
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Creates the file, and its folder, if missing; the file is returned either way.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            // getParentFile is null for a bare name with no folder, and then nothing is created.
            if (file.getParentFile() != null) createFolder(file.getParent());
            // An IOException is only printed, so the returned file may not exist.
            if (!file.exists()) file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) return false;
        return new File(path).delete();
    }

    /**
     * Returns the file as it stands afterwards: the new one, or the old one if renaming failed.
     */
    public static File renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // renameTo returns false rather than throwing when it cannot rename, so the caller gets
        // the old file back.
        return oldFile.renameTo(newFile) ? newFile : oldFile;
    }

    /**
     * The current time to the second, then four random digits.
     */
    public static String getRandomFileName() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // 18 characters: 14 of time, then the random number zero-padded, e.g. 7 becomes "0007".
        return time + String.format(Locale.CHINA, "%04d", RANDOM.nextInt(10000));
    }

    public static void copyAssets2File(String assetName, String destPath) {
        // The folder is created first, because FileOutputStream cannot create missing folders.
        createFile(destPath);
        try (InputStream in = App.getContext().getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Failures are only printed, so the destination may be left empty or partly written.
            e.printStackTrace();
        }
    }

    public static void shareFile(Context context, String path) {
        ShareUtils.shareFile(context, path);
    }
}
