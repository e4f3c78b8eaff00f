/*
 * Builds Android share-chooser intents for a single file, several files, or plain text. The public
 * helpers each fix a MIME pattern and a chooser title. They send a one-path list to the
 * single-file share and a list of any other size to the multi-file share. Paths become content
 * URIs through a FileProvider on API 24 (N) and later, and raw file URIs before that. For
 * multi-file shares of non-application types, a MediaUtils media-store lookup is tried first.
 * Missing files lead to a short toast instead of a chooser.
 */
package com.quamedex.spzhwwp.kbdwry.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zendarel.media.picker.utils.MediaUtils;
import com.quamedex.spzhwwp.kbdwry.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */
public class ShareUtils {
    
    // 分享文件
    public static void share(Context context, String filePath, String type, String title) {
        // The existence check guards both branches, so FileProvider.getUriForFile is never handed
        // a missing file, and a missing path ends in the toast instead.
        File file = new File(filePath);
        if (file.exists()) {
            //构建Intent
            Intent intent = new Intent(Intent.ACTION_SEND);
            // From API 24 a file URI passed to another app raises FileUriExposedException, so a
            // content URI is used instead. The authority must match a provider declared in the
            // manifest, and the file must lie under its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, "jzfd.spzhwwp.kbdwry.fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            intent.setType(type);
            // setFlags replaces every flag set so far, including the read grant added above, which
            // is why the grant is added again on the next line. Without it the receiving app could
            // not open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //执行发送
            context.startActivity(Intent.createChooser(intent, title));
        } else {
            // The title doubles as the message prefix, e.g. sharePicture with a missing path shows
            // 分享图片不存在.
            Toast.makeText(context, title+"不存在", Toast.LENGTH_SHORT).show();
        }
    }
    
    // 分享多个文件
    public static void share(Context context, List<String> filePaths, String type, String title) {
        // Paths that resolve to no URI are dropped, so an empty list, or one where every file is
        // missing, leaves this empty and ends in the toast.
        ArrayList<Uri> uris = loadShareUri(context, filePaths, type);
        if (uris.isEmpty()) {
            Toast.makeText(context, title+"不存在", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setType(type);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // The read grant lets the receiving app open every content URI in the list.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            context.startActivity(Intent.createChooser(intent, title));
        }
    }
    
    /**
     * Resolves each path by MIME type. Any type containing application uses FileProvider or file
     * URIs only. Other types first ask MediaUtils for a media-store URI and fall back to a file
     * URI when that lookup returns null. A type containing neither image nor video, text/plain
     * included, is looked up as audio. The result keeps input order and may be shorter than the
     * input.
     */
    private static ArrayList<Uri> loadShareUri(Context context, List<String> filePaths, String type) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (type.contains("application")) {
            for (String filePath : filePaths) {
                Uri uri = loadShareUri(context, filePath);
                if (uri != null) {
                    uris.add(uri);
                }
            }
            return uris;
        } else {
            for (String filePath : filePaths) {
                Uri uri;
                if (type.contains("image")) {
                    uri = MediaUtils.findImageUriByPath(context, filePath);
                } else if (type.contains("video")) {
                    uri = MediaUtils.findVideoUriByPath(context, filePath);
                } else {
                    uri = MediaUtils.findAudioUriByPath(context, filePath);
                }
                if (uri != null) {
                    uris.add(uri);
                    // continue skips the file-URI fallback, so a path found in the media store is
                    // added once, not twice.
                    continue;
                }
                uri = loadShareUri(context, filePath);
                if (uri != null) {
                    uris.add(uri);
                }
            }
            return uris;
        }
    }
    
    /**
     * Returns null when the file does not exist, otherwise a FileProvider content URI on API 24+
     * or a file URI below that. Both branches test existence, so the API level only decides the
     * URI scheme.
     */
    private static Uri loadShareUri(Context context, String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (file.exists()) {
                return FileProvider.getUriForFile(context, "jzfd.spzhwwp.kbdwry.fileprovider", file);
            }
        } else {
            if (file.exists()) {
                return Uri.fromFile(file);
            }
        }
        return null;
    }
    
    // 分享图片
    public static void sharePicture(Context context, String filePath) {
        share(context, filePath, "image/*", "分享图片");
    }
    
    /**
     * A one-element list goes to the single-file share, which never tries the MediaUtils lookup.
     * An empty list goes to the multi-file share, whose empty URI list ends in the toast.
     */
    public static void sharePicture(Context context, List<String> filePaths) {
        if (filePaths.size() == 1) {
            share(context, filePaths.get(0), "image/*", "分享图片");
        } else {
            share(context, filePaths, "image/*", "分享图片");
        }
    }
    
    // 分享视频
    public static void shareVideo(Context context, String filePath) {
        share(context, filePath, "video/*", "分享视频");
    }
    
    public static void shareVideo(Context context, List<String> filePaths) {
        if (filePaths.size() == 1) {
            share(context, filePaths.get(0), "video/*", "分享视频");
        } else {
            share(context, filePaths, "video/*", "分享视频");
        }
    }
    
    // 分享音频
    public static void shareAudio(Context context, String filePath) {
        share(context, filePath, "audio/*", "分享音频");
    }
    
    public static void shareAudio(Context context, List<String> filePaths) {
        if (filePaths.size() == 1) {
            share(context, filePaths.get(0), "audio/*", "分享音频");
        } else {
            share(context, filePaths, "audio/*", "分享音频");
        }
    }
    
    // 分享文件
    public static void shareFile(Context context, String filePath) {
        shareFile(context, filePath, "分享文件");
    }
    
    public static void shareFile(Context context, String filePath, String title) {
        share(context, filePath, "application/*", title);
    }
    
    // 分享多个文件
    public static void shareFile(Context context, List<String> filePaths) {
        shareFile(context, filePaths, "分享文件");
    }
    
    /**
     * As with pictures, exactly one path uses the single-file share, and any other count, zero
     * included, uses the multi-file share.
     */
    public static void shareFile(Context context, List<String> filePaths, String title) {
        if (filePaths.size() == 1) {
            share(context, filePaths.get(0), "application/*", title);
        } else {
            share(context, filePaths, "application/*", title);
        }
    }
    
    
    // 调用系统自带控件分享文本
    public static void shareString(Context context, String string) {
        // Text travels in EXTRA_TEXT with no URI, so no read grant is needed. NEW_TASK lets a
        // non-activity context start the chooser, which is titled with the app name.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, string);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //执行发送
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name))); 
    }
    
}
