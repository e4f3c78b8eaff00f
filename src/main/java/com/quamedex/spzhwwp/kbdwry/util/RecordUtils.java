/*
 * Records microphone audio into an MPEG-4 file encoded as AAC. setRecordFileName picks a fresh
 * time-stamped name and builds completePath from it. startRecorder releases any earlier recorder
 * before it configures a new one, and stopRecording stops and then releases it, so at most one
 * MediaRecorder is held at a time.
 */
package com.quamedex.spzhwwp.kbdwry.util;

import android.media.MediaRecorder;

import com.quamedex.spzhwwp.kbdwry.App;

import java.io.File;

/**
 * Records the microphone as AAC (.m4a) into the app's audio folder.
 */
public class RecordUtils {

    /**
     * Read from App when the instance is created, not on each recording.
     */
    public String recordFilePath = App.getContext().getAudioPath();
    public String recordFileName;
    /**
     * recordFilePath + "/" + recordFileName.
     */
    public String completePath;
    private MediaRecorder mRecorder;

    public String setRecordFileName() {
        recordFileName = FileUtils.getRandomFileName() + ".m4a";
        completePath = recordFilePath + "/" + recordFileName;
        return recordFileName;
    }

    public void startRecorder(File file) {
        // Releasing first means a second start without a stop drops the earlier recorder instead
        // of keeping two.
        restRecord();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(file.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        if (mRecorder == null) return;
        try {
            // stop throws when nothing was recorded or start failed; the release below runs either
            // way.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        restRecord();
    }

    /**
     * Releases the recorder, so the next startRecorder begins a new recording.
     */
    public void restRecord() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
