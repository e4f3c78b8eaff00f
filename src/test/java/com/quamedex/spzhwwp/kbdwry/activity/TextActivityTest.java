/*
 * Feeds generated audio through TextActivity's speech recognition and checks the text it shows.
 * recognised runs one file through the screen, waits for any text, taps copy and returns what was
 * shown. The audio files come from the external tools espeak-ng and ffmpeg via TestTools.run, so
 * those tools must be installed for these tests to pass.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quamedex.spzhwwp.kbdwry.App;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.TestTools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The audio reaches the activity as a Model extra built by TestTools.model; copy is tapped
     * before returning so callers can compare the clipboard.
     */
    private static String recognised(File audio) {
        TextActivity activity = TestTools.start(TextActivity.class, new Intent().putExtra("Model", TestTools.model(audio)));
        TextView text = activity.findViewById(R.id.tv_text);
        // Waits for any text at all, which covers both a transcript and an error message.
        TestTools.idleUntil(() -> text.length() > 0);
        activity.findViewById(R.id.tv_copy).performClick();
        return text.getText().toString();
    }

    @Test
    public void speechBecomesTextThatCanBeCopied() {
        File speech = new File(tmp.getRoot(), "speech.wav");
        TestTools.run("espeak-ng", "-w", speech.getPath(), "hello world, this is a short recording");
        String text = recognised(speech);
        assertFalse(text.trim().isEmpty());
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clipboard item must match the shown text exactly, untrimmed.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void silenceShowsTheRecognisersError() {
        File silence = new File(tmp.getRoot(), "silence.wav");
        // Writes two seconds of 16 kHz mono silence from ffmpeg's null audio source, so the screen
        // must show the recogniser's error text instead of a transcript.
        TestTools.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "anullsrc=r=16000:cl=mono", "-t", "2", silence.getPath());
        assertEquals("未识别到语音", recognised(silence));
    }
}
