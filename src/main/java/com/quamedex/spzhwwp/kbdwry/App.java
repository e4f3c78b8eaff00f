/*
 * Application subclass that sets up libraries at process start and exposes itself through a static
 * accessor. attachBaseContext installs MultiDex first. onCreate then stores the instance and
 * initializes swipe-back handling, RxHttpManager, LitePal and the UMConfigure pre-init with the
 * channel string. Each path getter builds a directory path, asks FileUtils to create it and
 * returns the path.
 */
package com.quamedex.spzhwwp.kbdwry;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.zendarel.media.picker.app.MediaPickerApp;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.quamedex.spzhwwp.kbdwry.ad.AdConfig;
import com.quamedex.spzhwwp.kbdwry.util.FileUtils;
import com.quamedex.spzhwwp.kbdwry.util.RxHttpManager;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;
import com.zero.magicshow.common.utils.MagicParams;

import org.litepal.LitePal;

public class App extends MediaPickerApp {

    private static final String TAG = "App";
    /**
     * Set in onCreate; getContext returns null until then.
     */
    static private App context;

    static public App getContext() {
        return App.context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the initializers below run, so any of them calling App.getContext already
        // sees this instance.
        context = this;

        QMUISwipeBackActivityManager.init(this);
        RxHttpManager.init(this);
        LitePal.initialize(this);
        MagicParams.context = this;

        UMConfigure.preInit(this, AdConfig.UmengId, getString(R.string.channel));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files are loadable by the time
        // onCreate's initializers execute.
        MultiDex.install(this);
    }

    /**
     * 缓存临时路径
     */
    public String getCacheTempPath() {
        // Reads the static context, so it only works after onCreate. For package a.b the result is
        // /data/data/a.b/cache/temp.
        String cacheTempPath = "/data/data/" + context.getPackageName() + "/cache/temp";
        // The creation result is only logged; the path is returned even when it is false.
        boolean state = FileUtils.createFolder(cacheTempPath);
        logD("getCacheTempPath(): ", cacheTempPath, String.valueOf(state));
        return cacheTempPath;
    }

    /**
     * 图片输出路径
     */
    public String getImgPath() {
        // getText returns a CharSequence that is appended in its string form. An app name X gives
        // <public Pictures dir>/X. The audio, download and documents getters follow the same
        // pattern.
        String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        boolean state = FileUtils.createFolder(imgPath);
        logD("getImgPath(): ", imgPath, String.valueOf(state));
        return imgPath;
    }

    /**
     * 音频文件输出路径
     */
    public String getAudioPath() {
        String audioPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        boolean state = FileUtils.createFolder(audioPath);
        logD("getAudioPath(): ", audioPath, String.valueOf(state));
        return audioPath;
    }

    /**
     * 下载路径
     */
    public String getDownloadPath() {
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        boolean state = FileUtils.createFolder(downloadPath);
        System.out.println(state);
        return downloadPath;
    }

    /**
     * Documents
     */
    public String getDocumentsPath() {
        String documentsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getText(R.string.app_name);
        boolean state = FileUtils.createFolder(documentsPath);
        logD("getDocumentsPath(): ", documentsPath, String.valueOf(state));
        return documentsPath;
    }

    public void copyText(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip label is "text", and setting the primary clip replaces the previous clipboard
        // content.
        ClipData clip = ClipData.newPlainText("text", content);
        clipboard.setPrimaryClip(clip);
    }

    public static MediaPickerParameter getPickerAudioParameter() {
        // A new parameter is built on each call, so a caller can chain more settings without
        // affecting other callers.
        return new MediaPickerParameter()
                .statusThemeDark()
                .spanCount(1)
                .audio();
    }

    private void logD(String... text) {
        StringBuilder builder = new StringBuilder();
        // Parts are joined with no separator: ("getImgPath(): ", "/p", "true") logs "getImgPath():
        // /ptrue". A null or empty array logs an empty message, and a null element appends "null".
        if (text != null && text.length > 0) {
            for (String str : text) {
                builder.append(str);
            }
        }
        Log.d(App.TAG, builder.toString());
    }

}
