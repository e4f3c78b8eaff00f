package com.quamedex.spzhwwp.kbdwry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.media.picker.model.MediaModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The host's part in tests: real media files made with ffmpeg and read with ffprobe, media players
 * that know each file's real duration and call their prepared listener after prepare() as a device
 * does, and waiting on the main looper.
 */
public final class TestTools {
    /**
     * These are static, so they live across tests in one JVM. players is cleared only by
     * setUpPlayers, and a controller is removed only by close.
     */
    private static final List<MediaPlayer> players = new ArrayList<>();
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * Each player learns its source's real duration; the created players are kept for prepared().
     */
    public static void setUpPlayers() {
        // Clearing the list makes playerStates cover only the players of the current test.
        players.clear();
        // ffprobe gives seconds, and the player takes ms truncated, e.g. 3.0245 s becomes 3024.
        // The second value sets a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) (duration(pathOf(source)) * 1000), 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // A call in the wrong state reports an error, as on a device, instead of being ignored.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
    }

    /**
     * The host has a shared storage volume and knows the app's package by its uid, as the
     * platform's all-files access check needs.
     */
    public static void grantAllFilesAccess() {
        ShadowEnvironment.addExternalDir("emulated");
        Application app = RuntimeEnvironment.getApplication();
        // Maps this process's uid to the app's package.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Calls the prepared listener of each prepared player, as a device posts it after prepare().
     */
    public static void prepared() {
        // The first idle runs pending prepare calls, so their players have reached PREPARED before
        // the check.
        idle();
        // Iterates over a copy, because a prepared listener may create players and grow the list
        // mid-loop.
        for (MediaPlayer player : new ArrayList<>(players)) {
            // Players in any other state, such as idle, error or released, are skipped.
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARED) shadowOf(player).invokePreparedListener();
        }
        idle();
    }

    private static String pathOf(DataSource source) {
        try {
            // Reads a private field of the library by name. A missing field surfaces as
            // IllegalStateException. Only sources made from a string path are expected.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        // Controllers are keyed by activity so that close() can drive the rest of the lifecycle.
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /**
     * Leaves a started screen as the system does, through pause, stop and destroy.
     */
    public static void close(Activity activity) {
        // An activity not started through start(), or closed twice, finds no controller here and
        // throws NullPointerException.
        controllers.remove(activity).pause().stop().destroy();
    }

    /**
     * Every player made since setUpPlayers(), with each one's state.
     */
    public static List<ShadowMediaPlayer.State> playerStates() {
        List<ShadowMediaPlayer.State> states = new ArrayList<>();
        for (MediaPlayer player : players) states.add(shadowOf(player).getState());
        return states;
    }

    public static MediaModel model(File file) {
        // The duration is truncated to whole ms, matching the players' duration above.
        return new MediaModel(file.getName(), file.getAbsolutePath(), (long) (duration(file.getAbsolutePath()) * 1000));
    }

    /**
     * A sine tone of the given seconds at 48 kHz; the format follows the name's extension.
     */
    public static File tone(File dir, String name, int seconds) {
        File file = new File(dir, name);
        // -y overwrites an existing file. ffmpeg errors are discarded, so a failure shows only as
        // a missing or empty file.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=48000:duration=" + seconds, file.getAbsolutePath());
        return file;
    }

    public static double duration(String path) {
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim();
        // Empty output, as from a failed probe, and "N/A" both count as 0 seconds.
        return out.isEmpty() || out.equals("N/A") ? 0 : Double.parseDouble(out);
    }

    public static String codec(File file) {
        return run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=codec_name", "-of", "csv=p=0", file.getAbsolutePath()).trim();
    }

    public static String run(String... command) {
        try {
            // stderr is discarded and stdout is read fully before waitFor, so neither pipe can
            // fill up and block the process. The exit code is not checked.
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work done on other threads.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because the awaited work runs on real threads.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
            // The condition is tested before the deadline, so a condition met on the last pass
            // still succeeds.
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Sleeping gives other threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The files of a folder, by name.
     */
    public static List<File> files(String folder) {
        List<File> files = new ArrayList<>();
        File[] listed = new File(folder).listFiles();
        if (listed != null) for (File file : listed) if (file.isFile()) files.add(file);
        // Sorting by name keeps the order the same whatever the file system lists.
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    /**
     * The words of the dialog shown last (a tip, a message), joined.
     */
    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null) find(dialog.getWindow().getDecorView(), view -> {
            if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
            // Always returning false makes find walk the whole tree, so every TextView is
            // collected.
            return false;
        });
        return text.toString();
    }

    /**
     * The first view of the tree, depth first, that the test accepts.
     */
    public static View find(View view, Predicate<View> test) {
        // A view is tested before its children, so an accepting parent hides any matches inside
        // it.
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
