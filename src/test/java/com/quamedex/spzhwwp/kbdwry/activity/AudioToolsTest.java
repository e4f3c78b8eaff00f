/*
 * Each test builds input audio with ffmpeg, starts a tool activity through TestTools.start with a
 * MediaModel of that file, lets its players prepare and drives its buttons. Saving runs off the
 * main thread, so the test waits with idleUntil until the activity finishes. saved() then requires
 * exactly one new file in the app's audio folder, and ffprobe checks that file's codec and
 * duration. Refusals are checked through the text of the latest dialog, and player states are
 * checked as END once a screen closes.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import static com.quamedex.spzhwwp.kbdwry.TestTools.codec;
import static com.quamedex.spzhwwp.kbdwry.TestTools.duration;
import static com.quamedex.spzhwwp.kbdwry.TestTools.files;
import static com.quamedex.spzhwwp.kbdwry.TestTools.idleUntil;
import static com.quamedex.spzhwwp.kbdwry.TestTools.latestDialogText;
import static com.quamedex.spzhwwp.kbdwry.TestTools.model;
import static com.quamedex.spzhwwp.kbdwry.TestTools.prepared;
import static com.quamedex.spzhwwp.kbdwry.TestTools.start;
import static com.quamedex.spzhwwp.kbdwry.TestTools.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.spzhwwp.kbdwry.App;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.TestTools;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.zendarel.media.picker.ui.MediaPickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each tool through its activity on real files, checking what it saves with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {
    /**
     * Inputs live here and are deleted after each test; outputs go to the app's audio folder
     * instead.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The folder the tools save into; saved() reads it.
     */
    private String audioPath;

    @Before
    public void setUp() {
        // Must run before any activity creates a player, so every player is recorded and reports
        // its file's real duration.
        TestTools.setUpPlayers();
        audioPath = App.getContext().getAudioPath();
    }

    /**
     * Asserts the tool wrote exactly one file, so a test that saves twice deletes the first output
     * in between.
     */
    private File saved() {
        List<File> files = files(audioPath);
        assertEquals(1, files.size());
        return files.get(0);
    }

    @Test
    public void cropSavesTheWholeTrackAsMp3AndRefusesUnderOneSecond() {
        File in = tone(tmp.getRoot(), "a.wav", 3);
        CropActivity activity = start(CropActivity.class, new Intent().putExtra("Model", model(in)));
        prepared();
        // 1000 to 1900 ms is a 0.9 s selection, under the one-second minimum, so saving shows a
        // tip and writes nothing.
        activity.onUpdateTime(1000, 1900);
        activity.findViewById(R.id.tvSave).performClick();
        assertTrue(latestDialogText().contains("裁剪时长最短1秒钟"));
        assertTrue(files(audioPath).isEmpty());

        // 0 to 3000 ms covers the whole 3 s tone, so the output should last 3 s within 0.2 s.
        activity.onUpdateTime(0, 3000);
        activity.findViewById(R.id.tvSave).performClick();
        idleUntil(activity::isFinishing);
        // The input was WAV, so an mp3 codec shows the tool converted it.
        assertEquals("mp3", codec(saved()));
        assertEquals(3.0, duration(saved().getPath()), 0.2);
    }

    private static Intent list(MediaModel... models) {
        // Multi-file tools (merge, mix, convert) read their inputs from the "List" extra.
        return new Intent().putParcelableArrayListExtra("List", new ArrayList<>(Arrays.asList(models)));
    }

    private static void clickItem(RecyclerView recycler, int position) {
        // Idling first lets the recycler bind its rows; findViewHolderForAdapterPosition returns
        // null for an unbound position.
        TestTools.idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void sleepAndIdle(long millis) {
        try {
            // A real sleep lets timers and worker threads run; the idle then runs whatever they
            // posted to the main looper.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        TestTools.idle();
    }

    /**
     * Plays, pauses and drags the bar: the 50 ms timer leaves the chosen place alone. Closing the
     * screen then releases every player, and no timer tick reaches them after that.
     */
    private static void pauseDragThenClose(Activity activity, int play, int bar) {
        activity.findViewById(play).performClick();
        // Advances the looper clock by one second of playback so the 50 ms timer ticks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.findViewById(play).performClick();
        SeekBar seekBar = activity.findViewById(bar);
        seekBar.setProgress(2000);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand as a
        // finished drag would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        sleepAndIdle(200);
        // 200 ms of ticks after the pause must leave the bar at 2000.
        assertEquals(2000, seekBar.getProgress());

        TestTools.close(activity);
        sleepAndIdle(200);
        // Covers every player made since setUp, including those of earlier tools in the same test.
        for (ShadowMediaPlayer.State state : TestTools.playerStates()) assertEquals(ShadowMediaPlayer.State.END, state);
    }

    @Test
    public void playersKeepThePausedPlaceAndAreReleasedWithTheirScreen() {
        File in = tone(tmp.getRoot(), "a.mp3", 4);
        Intent intent = new Intent().putExtra("Model", model(in));
        // One intent serves all four tools; only the audio tool uses a different play button id.
        for (Class<? extends Activity> tool : Arrays.asList(CropActivity.class, AudioActivity.class, SpeedActivity.class, VoiceActivity.class)) {
            Activity activity = start(tool, intent);
            prepared();
            pauseDragThenClose(activity, tool == AudioActivity.class ? R.id.qib_play : R.id.ivMusicPlay, R.id.sbMusic);
        }
        // This screen takes the model under lowercase "model" plus a "type" extra, and its play
        // and bar views have other ids.
        AudioPlayActivity activity = start(AudioPlayActivity.class, new Intent().putExtra("model", model(in)).putExtra("type", 2));
        prepared();
        pauseDragThenClose(activity, R.id.qib_play, R.id.sb_music);
    }

    @Test
    public void mergeCutsEachTrackThenJoinsThem() {
        // Two tones of 2 s and 3 s, so the joined output should last 5 s within 0.3 s.
        MergeActivity activity = start(MergeActivity.class, list(model(tone(tmp.getRoot(), "a.mp3", 2)), model(tone(tmp.getRoot(), "b.mp3", 3))));
        prepared();
        activity.findViewById(R.id.tvSave).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("mp3", codec(saved()));
        assertEquals(5.0, duration(saved().getPath()), 0.3);
        TestTools.close(activity);
        // Exactly two players, one per track, and both released.
        assertEquals(Arrays.asList(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), TestTools.playerStates());
    }

    @Test
    public void mixLastsAsLongAsTheShortestTrackWhenChosen() {
        MixActivity activity = start(MixActivity.class, list(model(tone(tmp.getRoot(), "a.mp3", 2)), model(tone(tmp.getRoot(), "b.mp3", 3))));
        prepared();
        // With this option the output takes the shorter track's 2 s rather than the longer 3 s.
        activity.findViewById(R.id.rb_mix2).performClick();
        activity.findViewById(R.id.tvSave).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("mp3", codec(saved()));
        assertEquals(2.0, duration(saved().getPath()), 0.3);
        TestTools.close(activity);
        assertEquals(Arrays.asList(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), TestTools.playerStates());
    }

    @Test
    public void extractSavesTheVideosSoundAsWav() {
        File video = new File(tmp.getRoot(), "v.mp4");
        // A 3 s MP4 with mpeg4 video and AAC sound; -shortest keeps the file no longer than its
        // shortest stream.
        TestTools.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=3:size=64x64:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=48000:duration=3", "-c:v", "mpeg4", "-c:a", "aac", "-shortest", video.getPath());
        AudioActivity activity = start(AudioActivity.class, new Intent().putExtra("Model", model(video)));
        prepared();
        // Row 1 of the format list; the output is then expected as WAV with 16-bit PCM.
        clickItem(activity.findViewById(R.id.recycler_transform), 1);
        activity.findViewById(R.id.tvSave).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(saved().getName().endsWith(".wav"));
        assertEquals("pcm_s16le", codec(saved()));
        assertEquals(3.0, duration(saved().getPath()), 0.2);
    }

    @Test
    public void convertSkipsFilesAlreadyInTheFormat() {
        MediaModel mp3 = model(tone(tmp.getRoot(), "a.mp3", 2));
        TransformActivity refused = start(TransformActivity.class, list(mp3));
        // A lone mp3 is already in the target format, so saving is refused with a tip.
        refused.findViewById(R.id.tvSave).performClick();
        assertTrue(latestDialogText().contains("未改变格式，无需转换"));

        TransformActivity activity = start(TransformActivity.class, list(mp3, model(tone(tmp.getRoot(), "b.wav", 3))));
        // Only the WAV needs converting, so exactly one mp3 of 3 s is saved, not the 2 s mp3.
        activity.findViewById(R.id.tvSave).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("mp3", codec(saved()));
        assertEquals(3.0, duration(saved().getPath()), 0.2);
    }

    @Test
    public void speedChangesToneThenSpeedAndRefusesNoChange() {
        SpeedActivity activity = start(SpeedActivity.class, new Intent().putExtra("Model", model(tone(tmp.getRoot(), "a.mp3", 4))));
        prepared();
        // Saving with the tone and speed bars untouched is refused.
        activity.findViewById(R.id.tvSave).performClick();
        assertTrue(latestDialogText().contains("未改变，无需保存"));

        ((SeekBar) activity.findViewById(R.id.sbTone)).setProgress(-3);
        ((SeekBar) activity.findViewById(R.id.sbSpeed)).setProgress(4);
        // Speed progress 4 shows x2.0, so the 4 s tone should come out at 2 s; the tone shift is
        // not expected to change the length.
        assertEquals("音速：x2.0", ((TextView) activity.findViewById(R.id.tvSpeed)).getText().toString());
        activity.findViewById(R.id.tvSave).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("mp3", codec(saved()));
        assertEquals(2.0, duration(saved().getPath()), 0.2);
        // Removed so saved() finds a single file for the second run.
        saved().delete();

        // A 44.1 kHz file keeps its length through a tone shift, and x1.0 keeps the speed.
        File cd = new File(tmp.getRoot(), "cd.mp3");
        TestTools.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=4", cd.getPath());
        activity = start(SpeedActivity.class, new Intent().putExtra("Model", model(cd)));
        prepared();
        ((SeekBar) activity.findViewById(R.id.sbTone)).setProgress(-3);
        ((SeekBar) activity.findViewById(R.id.sbSpeed)).setProgress(2);
        // Speed progress 2 is x1.0, so only the tone changes and the 4 s length must hold within
        // 0.15 s.
        assertEquals("音速：x1.0", ((TextView) activity.findViewById(R.id.tvSpeed)).getText().toString());
        activity.findViewById(R.id.tvSave).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(4.0, duration(saved().getPath()), 0.15);
    }

    @Test
    public void voiceAuditionsAnEffectThenSavesIt() {
        File first = tone(tmp.getRoot(), "a.mp3", 3);
        VoiceActivity activity = start(VoiceActivity.class, new Intent().putExtra("Model", model(first)));
        prepared();
        // With no effect chosen, saving is refused.
        activity.findViewById(R.id.tvSave).performClick();
        assertTrue(latestDialogText().contains("没有变声，无需保存"));

        clickItem(activity.findViewById(R.id.recyclerMusic), 5);
        // Row 5 auditions an effect; the total time reads 00:03 once the 3 s input is playing
        // through it.
        idleUntil(() -> ((TextView) activity.findViewById(R.id.tvTotalTime)).getText().toString().equals("00:03"));
        // The untouched item plays the user's own file; an audition of the next pick leaves it be.
        clickItem(activity.findViewById(R.id.recyclerMusic), 0);
        // Opens the picker; its result comes back without a request code extra and replaces the
        // source with the 2 s b.mp3.
        activity.findViewById(R.id.viewMusic).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MediaPickerActivity.RESULT, new ArrayList<>(Arrays.asList(model(tone(tmp.getRoot(), "b.mp3", 2))))));
        prepared();
        clickItem(activity.findViewById(R.id.recyclerMusic), 5);
        // The same effect now runs on the new pick, so the total time becomes 00:02.
        idleUntil(() -> ((TextView) activity.findViewById(R.id.tvTotalTime)).getText().toString().equals("00:02"));
        // Switching the source must not delete the first input.
        assertTrue(first.exists());
        activity.findViewById(R.id.tvSave).performClick();
        idleUntil(activity::isFinishing);
        // The saved effect is WAV with 16-bit PCM and lasts as long as the 2 s second pick.
        assertEquals("pcm_s16le", codec(saved()));
        assertEquals(2.0, duration(saved().getPath()), 0.2);
    }

    @Test
    public void playExportsTheCropIntoDownloads() {
        // The write permission lets the export reach the Downloads folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File in = tone(tmp.getRoot(), "song.mp3", 3);
        AudioPlayActivity activity = start(AudioPlayActivity.class, new Intent().putExtra("model", model(in)).putExtra("type", 2));
        prepared();
        activity.findViewById(R.id.qib_save).performClick();
        // The expected name appends ".mp3" to the whole input name "song.mp3".
        File out = new File(App.getContext().getDownloadPath(), "song.mp3.mp3");
        // The export runs off the main thread; the dialog text is the signal that it is done.
        idleUntil(() -> latestDialogText().contains("已保存"));
        assertEquals("mp3", codec(out));
        assertEquals(3.0, duration(out.getPath()), 0.2);
    }

    @Test
    public void recordRefusesToSaveBeforeAndWhileRecording() {
        // Grants all-files access and microphone use before the screen starts, as the recorder
        // needs both.
        TestTools.grantAllFilesAccess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordActivity activity = start(RecordActivity.class, new Intent());
        // With nothing recorded yet, saving is refused.
        activity.findViewById(R.id.tvSave).performClick();
        assertTrue(latestDialogText().contains("暂无录音文件"));

        // The first tap starts recording; saving is then refused, and back does not close the
        // screen.
        activity.findViewById(R.id.tvRecord).performClick();
        activity.findViewById(R.id.tvSave).performClick();
        assertTrue(latestDialogText().contains("当前正在录音，请先停止录音"));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The second tap stops recording; the file-name label names a file that must exist in the
        // audio folder.
        activity.findViewById(R.id.tvRecord).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String name = ((TextView) activity.findViewById(R.id.tvFileName)).getText().toString();
        assertTrue(new File(audioPath, name).exists());
        activity.findViewById(R.id.tvSave).performClick();
        // 900 ms of looper time lets the save complete and the screen begin finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(activity.isFinishing());

        activity.findViewById(R.id.ivMusicPlay).performClick();
        TestTools.close(activity);
        sleepAndIdle(200);
        // Only the playback player was made, and closing the screen released it.
        assertEquals(Arrays.asList(ShadowMediaPlayer.State.END), TestTools.playerStates());
    }

    @Test
    public void convertListTakesEachPickOnceWithinFiveAndRemovesRows() {
        // The paths are not real files; this test only checks the list and never plays them.
        MediaModel a = new MediaModel("a.mp3", "/music/a.mp3", 1000), b = new MediaModel("b.wav", "/music/b.wav", 1000);
        TransformActivity activity = start(TransformActivity.class, list(a));
        activity.findViewById(R.id.top_bar_right_image).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is limited to 4 more items while one row is already listed, five in all.
        assertEquals(4, ((MediaPickerParameter) picking.intent.getSerializableExtra(MediaPickerActivity.PARAMETER)).max);
        // a is picked again alongside b, yet only two rows result, so the repeated pick is not
        // added twice.
        shadowOf(activity).receiveResult(picking.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MediaPickerActivity.RESULT, new ArrayList<>(Arrays.asList(a, b))));
        RecyclerView rows = activity.findViewById(R.id.rvMusic);
        TestTools.idle();
        assertEquals(2, rows.getAdapter().getItemCount());

        // Deleting row 0 removes a, leaving b.wav, whose name is the first child of its row.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        TestTools.idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("b.wav", ((TextView) ((ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView).getChildAt(0)).getText().toString());
    }
}
