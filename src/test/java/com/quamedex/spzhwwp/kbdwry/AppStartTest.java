/*
 * Robolectric tests of the main screen. They cover its three tabs and their fragments, and the
 * audio cut tool: it opens the media picker for audio with request code 1, then passes the picked
 * MediaModel to CropActivity under "Model". They also check that the home list shows only the
 * audio files of the app's audio folder.
 */
package com.quamedex.spzhwwp.kbdwry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.spzhwwp.kbdwry.activity.CropActivity;

import com.quamedex.spzhwwp.kbdwry.fragment.HomeFragment;
import com.quamedex.spzhwwp.kbdwry.fragment.SetFragment;
import com.quamedex.spzhwwp.kbdwry.fragment.Tab3Fragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.zendarel.media.picker.ui.MediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnThreeTabsThatSwitchPages() {
        assertNotNull(App.getContext());
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITabSegment tabs = activity.findViewById(R.id.tabs);
        QMUIViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());

        Class<?>[] pages = {HomeFragment.class, Tab3Fragment.class, SetFragment.class};
        // Walking from the last tab down makes the first step jump across every page.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.selectTab(i);
            // Tab selection and fragment transactions are posted to the main looper; idling runs
            // them before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // The adapter is asked for the page at position i; the checks then require the
            // expected class and a resumed fragment.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(pages[i].isInstance(shown));
            assertTrue(shown.isResumed());
        }
    }

    @Test
    public void toolTapPassesTheAdThenPicksAudioAndOpensTheTool() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ivAudioCut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the tap did not start an activity for a result, this is null and the next line
        // throws.
        ShadowActivity.IntentForResult picking = shadowOf(activity).getNextStartedActivityForResult();
        MediaPickerParameter parameter = (MediaPickerParameter) picking.intent.getSerializableExtra(MediaPickerActivity.PARAMETER);
        assertEquals(MediaPickerParameter.TYPE_AUDIO, parameter.type);
        assertEquals(1, parameter.requestCode);

        MediaModel model = new MediaModel("a.mp3", "/music/a.mp3", 1000);
        // Delivers a result as the picker would, also carrying request code 1 in the returned
        // intent.
        shadowOf(activity).receiveResult(picking.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MediaPickerActivity.RESULT, new ArrayList<>(List.of(model)))
                .putExtra(MediaPickerActivity.REQUEST_CODE, 1));
        Intent tool = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), tool.getComponent().getClassName());
        // The model passed on must equal the picked one.
        assertEquals(model, tool.getParcelableExtra("Model"));
    }

    @Test
    public void homeListsTheAudioFolder() throws IOException {
        // The two files are empty: one has an audio extension and one does not, so exactly one row
        // is expected.
        new File(App.getContext().getAudioPath(), "song.mp3").createNewFile();
        new File(App.getContext().getAudioPath(), "note.txt").createNewFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_work);
        // The list is filled by work on another thread, so the looper is idled until both the
        // adapter count and the laid-out child count reach 1.
        TestTools.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("song.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item1)).getText().toString());
    }
}
