/*
 * Lists and locates audio, video and image files and formats durations. loadAudio scans one folder
 * on a new thread: it sorts the files newest first, filters them by extension, name and a duration
 * read with MediaMetadataRetriever, and hands the list to the listener through the activity's UI
 * thread. loadMedia and findUriByPath query the MediaStore table that contentUri picks from a
 * MediaPickerParameter type, so one type always maps to the same table. The time helpers turn
 * milliseconds into clock text.
 */
package com.zendarel.media.picker.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.model.MediaPickerParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaUtils {

    /**
     * Called once per loadAudio call, on the UI thread, with an empty list when nothing matches.
     */
    public interface OnLoadListener {
        void onLoad(ArrayList<MediaModel> list);
    }

    /**
     * Entries are lowercase; loadAudio lowercases each file's extension before the lookup, so
     * "SONG.MP3" matches.
     */
    private static final List<String> AUDIO_EXTENSIONS =
            Arrays.asList("mp3", "wav", "aac", "m4a", "pcm", "amr", "flac", "ogg");

    /**
     * Milliseconds as mm:ss, e.g. 65000 is "01:05".
     */
    public static String transformTime(int ms) {
        // Integer division drops the sub-second part, so 65999 ms is also "01:05"; minutes are not
        // capped, so 3600000 ms is "60:00".
        int seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds as HH:mm:ss, e.g. 3723000 is "01:02:03".
     */
    public static String updateTime3(int ms) {
        int seconds = ms / 1000;
        // Hours are not capped; %02d only sets a minimum width, so 360000000 ms (100 h) is
        // "100:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Asks the media scanner to read the file, so the system's media library lists it.
     */
    public static void refreshSystemMedia(Context context, String path) {
        // Null MIME types and a null callback: the scan is requested and its result is not
        // reported back.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void loadAudio(Activity activity, String nameKeyword, int minDuration, int maxDuration,
                                 String folderPath, OnLoadListener listener) {
        // A null extension accepts every extension in AUDIO_EXTENSIONS.
        loadAudio(activity, nameKeyword, minDuration, maxDuration, folderPath, null, listener);
    }

    /**
     * The audio files of one folder, newest first, with their names containing nameKeyword (any
     * when null) and their durations between minDuration and maxDuration ms (0: no bound); the
     * list is read off the main thread and delivered on it.
     */
    public static void loadAudio(Activity activity, String nameKeyword, int minDuration, int maxDuration,
                                 String folderPath, String extension, OnLoadListener listener) {
        // Each call starts its own thread, and the listener runs once that thread has finished
        // scanning.
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // listFiles returns null for a missing folder or a non-directory; the listener then
            // gets an empty list.
            File[] files = new File(folderPath).listFiles();
            if (files != null) {
                // Sorting by lastModified before filtering is what makes the delivered list newest
                // first.
                Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                for (File file : files) {
                    String name = file.getName();
                    // With no dot, lastIndexOf is -1 and substring(0) takes the whole name, e.g.
                    // "README" becomes "readme", which matches no audio extension.
                    String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                    // Directories are skipped even when their names end in an audio extension.
                    if (!file.isFile() || !AUDIO_EXTENSIONS.contains(ext)) continue;
                    if (extension != null && !extension.equalsIgnoreCase(ext)) continue;
                    // The keyword match is case-sensitive, unlike the extension checks.
                    if (nameKeyword != null && !name.contains(nameKeyword)) continue;
                    // The duration is read only after the cheaper name checks pass; an unreadable
                    // file yields 0.
                    long duration = readDuration(file.getAbsolutePath());
                    // A duration of 0 fails any positive minimum, e.g. with minDuration 1000 an
                    // unreadable file is dropped, while with minDuration 0 it is kept.
                    if (minDuration > 0 && duration < minDuration) continue;
                    if (maxDuration > 0 && duration > maxDuration) continue;
                    list.add(new MediaModel(name, file.getAbsolutePath(), duration));
                }
            }
            activity.runOnUiThread(() -> listener.onLoad(list));
        }).start();
    }

    /**
     * Returns milliseconds, or 0 when the key is absent, the value does not parse, or
     * setDataSource throws.
     */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Released in finally so the retriever is freed on every path; a failure while
                // releasing is dropped so the duration still returns.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The device's media of one MediaPickerParameter type, newest first.
     */
    public static ArrayList<MediaModel> loadMedia(Context context, int type) {
        ArrayList<MediaModel> list = new ArrayList<>();
        // The loop below reads by index, so the column order here fixes 0 as name, 1 as path and 2
        // as duration.
        String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION};
        // Try-with-resources closes the cursor and skips the close when the query returns null.
        try (Cursor cursor = context.getContentResolver().query(contentUri(type), projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(new MediaModel(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        }
        return list;
    }

    /**
     * Every type other than video and audio, including unknown values, maps to the images table.
     */
    private static Uri contentUri(int type) {
        switch (type) {
            case MediaPickerParameter.TYPE_VIDEO:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case MediaPickerParameter.TYPE_AUDIO:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            default:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
    }

    public static Uri findAudioUriByPath(Context context, String path) {
        return findUriByPath(context, MediaPickerParameter.TYPE_AUDIO, path);
    }

    public static Uri findImageUriByPath(Context context, String path) {
        return findUriByPath(context, MediaPickerParameter.TYPE_IMAGE, path);
    }

    public static Uri findVideoUriByPath(Context context, String path) {
        return findUriByPath(context, MediaPickerParameter.TYPE_VIDEO, path);
    }

    /**
     * The MediaStore uri of the file at path, or null when the media library has none.
     */
    private static Uri findUriByPath(Context context, int type, String path) {
        // The same table URI is used for the query and for building the result, so the id is
        // appended to the table it came from.
        Uri uri = contentUri(type);
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used; an _ID of 42 yields the table URI with /42
                // appended.
                return ContentUris.withAppendedId(uri, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            // A failed query gives the same null as a path with no row.
            e.printStackTrace();
        }
        return null;
    }
}
