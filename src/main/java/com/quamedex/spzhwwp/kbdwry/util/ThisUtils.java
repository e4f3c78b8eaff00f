/*
 * Holds app-wide static data: a shared current bitmap, two key constants, lists of named format
 * and voice-effect options, and a cached list of sticker drawable ids. The option getters build a
 * new list of TransformTypeModel on every call. They attach a command string through setCmd only
 * to entries that need one. The sticker getter instead fills one static list lazily and returns
 * that same instance every time.
 */
package com.quamedex.spzhwwp.kbdwry.util;

import android.graphics.Bitmap;

import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.entity.TransformTypeModel;

import java.util.ArrayList;

public class ThisUtils {

    /**
     * A single static slot with no owner. Every reader sees whatever was written last, and the
     * bitmap stays referenced until it is replaced or set to null.
     */
    public static Bitmap currentPhoto;

    public static final String paramsList = "List";
    public static final String paramsModel = "Model";

    /**
     * Entries keep this order. Only PCM carries a command string, and the other three are created
     * with a name alone.
     */
    public static ArrayList<TransformTypeModel> getTransformType(){
        ArrayList<TransformTypeModel> transformTypeModelArrayList = new ArrayList<>();
        transformTypeModelArrayList.add(new TransformTypeModel("MP3"));
        transformTypeModelArrayList.add(new TransformTypeModel("WAV"));
        TransformTypeModel pcm = new TransformTypeModel("PCM");
        pcm.setCmd("-acodec pcm_s16le -f s16le -ac 1 -ar 16000");
        transformTypeModelArrayList.add(pcm);
        transformTypeModelArrayList.add(new TransformTypeModel("AAC"));
        return transformTypeModelArrayList;
    }

    /**
     * Same as getTransformType without the PCM entry. Each call returns a fresh list, so a caller
     * may change it without affecting others.
     */
    public static ArrayList<TransformTypeModel> getAudioTransformType(){
        ArrayList<TransformTypeModel> transformTypeModelArrayList = new ArrayList<>();
        transformTypeModelArrayList.add(new TransformTypeModel("MP3"));
        transformTypeModelArrayList.add(new TransformTypeModel("WAV"));
        transformTypeModelArrayList.add(new TransformTypeModel("AAC"));
        return transformTypeModelArrayList;
    }

    /**
     * Returns eight options in display order. The first, 正常, has no command, and each of the other
     * seven carries a filter string set through setCmd. 大叔 and 萝莉 use the same expression with
     * only the sign of 6/12 flipped.
     */
    public static ArrayList<TransformTypeModel> getVoiceType(){
        ArrayList<TransformTypeModel> transformTypeModelArrayList = new ArrayList<>();
        transformTypeModelArrayList.add(new TransformTypeModel("正常"));
        TransformTypeModel gg = new TransformTypeModel("搞怪");
        gg.setCmd("asetrate=48000*2^(10/12),atempo=1/2^(10/12),aecho=0.8:0.9:1000:0.3");
        transformTypeModelArrayList.add(gg);
        TransformTypeModel dsj = new TransformTypeModel("大叔");
        dsj.setCmd("asetrate=48000*2^(-6/12),atempo=1/2^(-6/12)");
        transformTypeModelArrayList.add(dsj);
        TransformTypeModel ll = new TransformTypeModel("萝莉");
        ll.setCmd("asetrate=48000*2^(6/12),atempo=1/2^(6/12)");
        transformTypeModelArrayList.add(ll);
        TransformTypeModel jqr = new TransformTypeModel("机器人");
        jqr.setCmd("asetrate=48000*2^(-10/12),atempo=1/2^(-10/12),aecho=0.8:0.88:6:0.4");
        transformTypeModelArrayList.add(jqr);
        TransformTypeModel kl = new TransformTypeModel("空灵");
        kl.setCmd("aecho=0.8:0.88:60:0.4");
        transformTypeModelArrayList.add(kl);
        TransformTypeModel hh = new TransformTypeModel("混合");
        hh.setCmd("aecho=0.8:0.9:1000|1800:0.3|0.25");
        transformTypeModelArrayList.add(hh);
        TransformTypeModel skl = new TransformTypeModel("恐怖");
        skl.setCmd("asetrate=48000*2^(-10/12),atempo=1/2^(-10/12),aecho=0.8:0.9:1000:0.3");
        transformTypeModelArrayList.add(skl);
        return transformTypeModelArrayList;
    }

    /*贴纸*/
    private static final ArrayList<Integer> sticker = new ArrayList<>();
    /**
     * Adds the twenty mipmap ids only while the list is empty, so the first call fills it and
     * later calls return the same cached instance. Adding to or removing from the result changes
     * it for every later caller. Clearing it makes the next call refill it, while removing only
     * some entries leaves the list short.
     */
    public static ArrayList<Integer> getSticker(){
        if (sticker.isEmpty()){
            sticker.add(R.mipmap.ic_sticker01);
            sticker.add(R.mipmap.ic_sticker02);
            sticker.add(R.mipmap.ic_sticker03);
            sticker.add(R.mipmap.ic_sticker04);
            sticker.add(R.mipmap.ic_sticker05);
            sticker.add(R.mipmap.ic_sticker06);
            sticker.add(R.mipmap.ic_sticker07);
            sticker.add(R.mipmap.ic_sticker08);
            sticker.add(R.mipmap.ic_sticker09);
            sticker.add(R.mipmap.ic_sticker10);
            sticker.add(R.mipmap.ic_sticker11);
            sticker.add(R.mipmap.ic_sticker12);
            sticker.add(R.mipmap.ic_sticker13);
            sticker.add(R.mipmap.ic_sticker14);
            sticker.add(R.mipmap.ic_sticker15);
            sticker.add(R.mipmap.ic_sticker16);
            sticker.add(R.mipmap.ic_sticker17);
            sticker.add(R.mipmap.ic_sticker18);
            sticker.add(R.mipmap.ic_sticker19);
            sticker.add(R.mipmap.ic_sticker20);
        }
        return sticker;
    }
}
