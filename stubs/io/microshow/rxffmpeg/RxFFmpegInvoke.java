// Replacement for RxFFmpeg's runner (RxFFmpeg is not served): hands the arguments to the system's
// ffmpeg program, outputs overwritten, and reports on the main thread.
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Runs ffmpeg with the arguments: a progress item for each progress line, then completion on
     * exit 0 or an error with the last line otherwise. Cancelling stops the program.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] arguments) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-hide_banner"));
            command.addAll(Arrays.asList(arguments));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            emitter.setCancellable(process::destroy);
            long duration = -1;
            String last = "";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                StringBuilder line = new StringBuilder();
                int c;
                // ffmpeg ends its progress lines with \r, the others with \n.
                while ((c = reader.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() == 0) continue;
                    last = line.toString();
                    line.setLength(0);
                    Matcher d = DURATION.matcher(last);
                    if (duration < 0 && d.find()) duration = millis(d);
                    Matcher t = TIME.matcher(last);
                    if (t.find()) {
                        long time = millis(t);
                        int percent = duration > 0 ? (int) Math.min(100, time * 100 / duration) : -1;
                        emitter.onNext(new RxFFmpegProgress(percent, time));
                    }
                }
            } catch (IOException e) {
                if (emitter.isCancelled()) return;
                throw e;
            }
            int exit = process.waitFor();
            if (emitter.isCancelled()) return;
            if (exit == 0) {
                emitter.onComplete();
            } else {
                emitter.tryOnError(new IOException("ffmpeg exit " + exit + ": " + last));
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static long millis(Matcher m) {
        return (long) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }
}
