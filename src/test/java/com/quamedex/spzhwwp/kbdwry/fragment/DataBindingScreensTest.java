package com.quamedex.spzhwwp.kbdwry.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.ui.MediaPickerActivity;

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

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestTools.idle();
        return activity;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T inDialog(Class<T> type, View view) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = inDialog(type, ((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static WorkFragment workList(File... files) throws IOException {
        TestTools.grantAllFilesAccess();
        for (File file : files) file.createNewFile();
        WorkFragment work = new WorkFragment();
        host(work);
        work.setUserVisibleHint(true);
        RecyclerView list = work.requireView().findViewById(R.id.recycler_work);
        TestTools.idleUntil(() -> list.getAdapter().getItemCount() == files.length && list.getChildCount() == files.length);
        return work;
    }

    private static Dialog longPressFirstRow(WorkFragment work, int action) {
        RecyclerView list = work.requireView().findViewById(R.id.recycler_work);
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        TestTools.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() throws IOException {
        File song = new File(App.getContext().getAudioPath(), "song.mp3");
        WorkFragment work = workList(song);
        Dialog rename = longPressFirstRow(work, R.id.tv_rename);
        EditText name = inDialog(EditText.class, rename.getWindow().getDecorView());
        assertEquals("song", name.getText().toString());

        name.setText("");
        withText(rename.getWindow().getDecorView(), "确定").performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());

        name.setText("tune");
        withText(rename.getWindow().getDecorView(), "确定").performClick();
        assertTrue(new File(App.getContext().getAudioPath(), "tune.mp3").exists());
        assertFalse(song.exists());
        RecyclerView list = work.requireView().findViewById(R.id.recycler_work);
        TestTools.idle();
        assertEquals("tune.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item1)).getText().toString());
    }

    @Test
    public void confirmedDeleteRemovesTheFileAndTheRow() throws IOException {
        File song = new File(App.getContext().getAudioPath(), "song.mp3");
        WorkFragment work = workList(song);
        longPressFirstRow(work, R.id.tv_delete);
        ConfirmDeleteDialog confirm = (ConfirmDeleteDialog) work.requireActivity().getSupportFragmentManager()
                .findFragmentByTag("ConfirmDeleteDialog");
        confirm.getChildViewBinding().tvConfirm.performClick();
        TestTools.idle();
        assertFalse(song.exists());
        RecyclerView list = work.requireView().findViewById(R.id.recycler_work);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, work.requireView().findViewById(R.id.viewEmpty).getVisibility());
    }

    @Test
    public void functionDialogReportsTheTappedPosition() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditFunctionChoiceDialog dialog = EditFunctionChoiceDialog.newInstance();
        AtomicInteger tapped = new AtomicInteger(-1);
        dialog.setOnItemClickListener(tapped::set);
        dialog.show(activity);
        TestTools.idle();
        RecyclerView grid = dialog.getChildViewBinding().recyclerView;
        TestTools.idle();
        assertEquals(6, grid.getAdapter().getItemCount());
        View third = grid.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(withText(third, "音频提取") != null);
        third.performClick();
        assertEquals(3, tapped.get());
    }

    @Test
    public void pickerTestButtonsTellWhatCameBack() {
        TestFragment test = new TestFragment();
        AppCompatActivity activity = host(test);
        test.requireView().findViewById(R.id.btn_picker2).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<MediaModel> picked = new ArrayList<>(List.of(new MediaModel("a.jpg", "/p/a.jpg", 0), new MediaModel("b.jpg", "/p/b.jpg", 0)));
        shadowOf(activity).receiveResult(picking.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MediaPickerActivity.RESULT, picked).putExtra(MediaPickerActivity.REQUEST_CODE, 2));
        assertTrue(TestTools.latestDialogText().contains("选择了2张图片"));
    }
}
