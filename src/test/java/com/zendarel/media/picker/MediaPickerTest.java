/*
 * Tests the media picker through its contract. open builds the intent with
 * MediaPickerContract.createIntent and starts MediaPickerActivity from it, HostMediaStore supplies
 * the audio files it lists, and parseResult turns the activity's result code and intent back into
 * a MediaPickerResult. The file also covers the time formatters and MyPermissionsUtils' grant and
 * refusal paths.
 */
package com.zendarel.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.spzhwwp.kbdwry.TestTools;
import com.quamedex.spzhwwp.kbdwry.activity.AboutActivity;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.zendarel.media.picker.permissions.MyPermissionsUtils;
import com.zendarel.media.picker.result.MediaPickerResult;
import com.zendarel.media.picker.result.contract.MediaPickerContract;
import com.zendarel.media.picker.ui.MediaPickerActivity;
import com.zendarel.media.picker.utils.MediaUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the activity from the contract's own intent, so the parameters reach it the way they
     * would from a launcher.
     */
    private MediaPickerActivity open(MediaPickerContract contract, MediaPickerParameter parameter) {
        return Robolectric.buildActivity(MediaPickerActivity.class, contract.createIntent(RuntimeEnvironment.getApplication(), parameter)).setup().get();
    }

    @Test
    public void pickOfTwoAudioComesBackWithItsRequestCodeWithinMinAndMax() throws IOException {
        File a = tmp.newFile("a.mp3"), b = tmp.newFile("b.mp3"), c = tmp.newFile("c.mp3");
        HostMediaStore.register(a, b, c);
        MediaPickerContract contract = new MediaPickerContract();
        // With min and max both 2, done is refused with one item chosen and accepted with two;
        // request code 10 must come back in the result.
        MediaPickerActivity picker = open(contract, new MediaPickerParameter().audio().min(2).max(2).requestCode(10));
        RecyclerView recycler = picker.findViewById(R.id.picker_recycler);
        TestTools.idle();
        assertEquals(3, recycler.getAdapter().getItemCount());

        // Position 0 is a.mp3, because HostMediaStore keeps registration order.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.picker_done).performClick();
        assertFalse(picker.isFinishing());
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // With a and b already chosen, this click on c would exceed max 2; the result below keeps
        // only a and b.
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        picker.findViewById(R.id.picker_done).performClick();
        assertTrue(picker.isFinishing());

        // Result code and intent are read from the shadow, since nothing in this test receives the
        // finished activity's result.
        MediaPickerResult result = contract.parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(result.isPicker());
        assertEquals(10, result.getRequestCode());
        assertEquals(2, result.size());
        assertEquals(a.getPath(), result.getFirstPath());
        assertEquals(b.getPath(), result.getData().get(1).getPath());

        // A picker left through its back button returns RESULT_CANCELED, which parseResult reports
        // as not a pick.
        MediaPickerActivity backedOut = open(contract, new MediaPickerParameter().audio().requestCode(3));
        backedOut.findViewById(R.id.picker_back).performClick();
        MediaPickerResult none = contract.parseResult(shadowOf(backedOut).getResultCode(), shadowOf(backedOut).getResultIntent());
        assertFalse(none.isPicker());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backedOut).getResultCode());
    }

    @Test
    public void timesAreFormatted() {
        // 65,999 ms shows as 01:05, so partial seconds are dropped; 4,500,000 ms is 75 minutes and
        // stays in minutes, while updateTime3 adds hours, so 3,723,000 ms is 1 h 2 min 3 s.
        assertEquals("01:05", MediaUtils.transformTime(65_999));
        assertEquals("75:00", MediaUtils.transformTime(4_500_000));
        assertEquals("01:02:03", MediaUtils.updateTime3(3_723_000));
    }

    /**
     * A granted permission runs the callback synchronously. A denied one shows a dialog whose
     * negative button skips the callback and shows the refusal toast.
     */
    @Test
    public void grantedPermissionCallsBackAtOnceAndRefusedOneDoesNot() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AtomicBoolean called = new AtomicBoolean();
        // Permissions are granted and denied on the application's shadow, which the activity's
        // permission checks read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyPermissionsUtils.requestPermissions(activity, "拍照", () -> called.set(true), Manifest.permission.CAMERA);
        assertTrue(called.get());

        called.set(false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MyPermissionsUtils.requestPermissions(activity, "拍照", () -> called.set(true), Manifest.permission.CAMERA);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestTools.idle();
        assertFalse(called.get());
        assertEquals("未授予相机权限，无法使用该功能", ShadowToast.getTextOfLatestToast());
    }
}
