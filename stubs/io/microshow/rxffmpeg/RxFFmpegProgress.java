// Replacement for RxFFmpeg's progress item (RxFFmpeg is not served).
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    /**
     * Percent of the input's duration done, or -1 while ffmpeg has not said the duration.
     */
    public final int progress;
    /**
     * Milliseconds of output written.
     */
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
