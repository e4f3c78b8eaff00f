/*
 * Hosts the app's fragments and dialogs in a bare AppCompatActivity and drives them as a user
 * would. It covers WorkFragment's file list with long-press rename and delete, its ringtone
 * button, EditFunctionChoiceDialog's grid and TestFragment's picker results. host attaches a
 * fragment synchronously, and workList creates the given files and waits for one row per file.
 * longPressFirstRow opens the first row's menu, taps one action and returns whatever dialog shows
 * next. Files are made in the app's audio folder after all-files access is granted.
 */
package com.quamedex.spzhwwp.kbdwry.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.spzhwwp.kbdwry.App;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.TestTools;
import com.quamedex.spzhwwp.kbdwry.dialog.ConfirmDeleteDialog;
import com.quamedex.spzhwwp.kbdwry.dialog.EditFunctionChoiceDialog;
import com.zendarel.media.picker.HostMediaStore;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.ui.MediaPickerActivity;
import com.zendarel.media.picker.utils.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The dialogs and fragments that data binding serves, hosted in an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingScreensTest {

    /**
     * commitNow adds the fragment at once, so its view exists on return; android.R.id.content is
     * the activity's content frame.
     */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestTools.idle();
        return activity;
    }

    private static WorkFragment workList(File... files) throws IOException {
        // Access is granted before the files and the fragment exist, so it is already in place
        // when the list loads.
        TestTools.grantAllFilesAccess();
        for (File file : files) file.createNewFile();
        WorkFragment work = new WorkFragment();
        host(work);
        // Marks the fragment as visible to the user before waiting for its list.
        work.setUserVisibleHint(true);
        RecyclerView list = work.requireView().findViewById(R.id.recycler_work);
        // Waits until both the adapter count and the laid-out child count equal the file count, so
        // later getChildAt(0) calls find a row.
        TestTools.idleUntil(() -> list.getAdapter().getItemCount() == files.length && list.getChildCount() == files.length);
        return work;
    }

    /**
     * The long press opens a menu dialog, and action is the id of the entry tapped in it; after
     * idling, the latest dialog is whatever that entry opened.
     */
    private static Dialog longPressFirstRow(WorkFragment work, int action) {
        RecyclerView list = work.requireView().findViewById(R.id.recycler_work);
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        TestTools.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The rename box shows the name without .mp3. An empty name keeps the dialog open with a
     * toast, while "tune" renames the file to tune.mp3 on disk and in the row.
     */
    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() throws IOException {
        File song = new File(App.getContext().getAudioPath(), "song.mp3");
        WorkFragment work = workList(song);
        Dialog rename = longPressFirstRow(work, R.id.tv_rename);
        // Finds the first EditText anywhere in the dialog's view tree.
        EditText name = (EditText) TestTools.find(rename.getWindow().getDecorView(), v -> v instanceof EditText);
        assertEquals("song", name.getText().toString());

        name.setText("");
        // The confirm button is found by its label text, not by id.
        TestTools.find(rename.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("确定")).performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());

        name.setText("tune");
        TestTools.find(rename.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("确定")).performClick();
        assertTrue(new File(App.getContext().getAudioPath(), "tune.mp3").exists());
        assertFalse(song.exists());
        RecyclerView list = work.requireView().findViewById(R.id.recycler_work);
        // Idles so the list rebinds before the first row's name is read.
        TestTools.idle();
        assertEquals("tune.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item1)).getText().toString());
    }

    @Test
    public void confirmedDeleteRemovesTheFileAndTheRow() throws IOException {
        File song = new File(App.getContext().getAudioPath(), "song.mp3");
        WorkFragment work = workList(song);
        longPressFirstRow(work, R.id.tv_delete);
        // The delete confirmation is a fragment dialog, looked up through the activity's fragment
        // manager by its tag.
        ConfirmDeleteDialog confirm = (ConfirmDeleteDialog) work.requireActivity().getSupportFragmentManager()
                .findFragmentByTag("ConfirmDeleteDialog");
        confirm.getChildViewBinding().tvConfirm.performClick();
        TestTools.idle();
        assertFalse(song.exists());
        RecyclerView list = work.requireView().findViewById(R.id.recycler_work);
        assertEquals(0, list.getAdapter().getItemCount());
        // With the last row gone, the empty view must become visible.
        assertEquals(View.VISIBLE, work.requireView().findViewById(R.id.viewEmpty).getVisibility());
    }

    /**
     * The grid must hold six entries, and tapping position 3 must report 3; tapped starts at -1 so
     * a missing callback shows.
     */
    @Test
    public void functionDialogReportsTheTappedPosition() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditFunctionChoiceDialog dialog = EditFunctionChoiceDialog.newInstance();
        AtomicInteger tapped = new AtomicInteger(-1);
        dialog.setOnItemClickListener(tapped::set);
        dialog.show(activity);
        TestTools.idle();
        RecyclerView grid = dialog.getChildViewBinding().recyclerView;
        // Idles again after reading the binding so the grid has laid out its holders before
        // position 3 is looked up.
        TestTools.idle();
        assertEquals(6, grid.getAdapter().getItemCount());
        View third = grid.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("音频提取", ((TextView) ((ViewGroup) third).getChildAt(0)).getText().toString());
        third.performClick();
        assertEquals(3, tapped.get());
    }

    /**
     * The second picker button starts the media picker for a result. Feeding back two images with
     * request code 2 must make the fragment show a dialog counting them.
     */
    @Test
    public void pickerTestButtonsTellWhatCameBack() {
        TestFragment test = new TestFragment();
        AppCompatActivity activity = host(test);
        test.requireView().findViewById(R.id.btn_picker2).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(activity).getNextStartedActivityForResult();
        // Only the number of entries is checked by the dialog text, not their names or paths.
        ArrayList<MediaModel> picked = new ArrayList<>(List.of(new MediaModel("a.jpg", "/p/a.jpg", 0), new MediaModel("b.jpg", "/p/b.jpg", 0)));
        shadowOf(activity).receiveResult(picking.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MediaPickerActivity.RESULT, picked).putExtra(MediaPickerActivity.REQUEST_CODE, 2));
        assertTrue(TestTools.latestDialogText().contains("选择了2张图片"));
    }

    @Test
    public void setAsRingtoneOnceSystemSettingsMayBeWritten() throws IOException {
        File song = new File(App.getContext().getAudioPath(), "song.mp3");
        // HostMediaStore answers media queries with this one file as _ID 1, which is how its
        // content Uri is later found by path.
        HostMediaStore.register(song);
        WorkFragment work = workList(song);
        Context app = App.getContext();
        // WRITE_SETTINGS is an app-op rather than a runtime permission, so it is allowed by
        // setting its mode for this uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        RecyclerView list = work.requireView().findViewById(R.id.recycler_work);
        list.getChildAt(0).findViewById(R.id.tvSetRingtone).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Uri uri = MediaUtils.findAudioUriByPath(app, song.getPath());
        assertNotNull(uri);
        // The system default ringtone must now be the Uri the media store gives for the song's
        // path.
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}
