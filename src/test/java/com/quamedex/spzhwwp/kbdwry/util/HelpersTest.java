/*
 * Checks small helpers used across the app: ShareUtils' audio share intent,
 * PermissionNameConvert's naming of permission groups, TextModel's parsing of recogniser JSON, the
 * channel id and FragmentAdapter's page titles. The share test also points Robolectric's external
 * storage at a temporary folder; the other tests read only their own inputs.
 */
package com.quamedex.spzhwwp.kbdwry.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.quamedex.spzhwwp.kbdwry.App;
import com.quamedex.spzhwwp.kbdwry.adapter.FragmentAdapter;
import com.quamedex.spzhwwp.kbdwry.base.BaseFragment;
import com.quamedex.spzhwwp.kbdwry.entity.ChannelIdConfig;
import com.quamedex.spzhwwp.kbdwry.entity.TextModel;
import com.quamedex.spzhwwp.kbdwry.fragment.SetFragment;
import com.quamedex.spzhwwp.kbdwry.fragment.Tab3Fragment;
import com.zendarel.media.picker.permissions.PermissionNameConvert;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void shareSendsAContentUriThroughTheChooserOrTellsOfAMissingFile() throws IOException {
        // As on a device, the public folders lie inside the shared storage.
        Path storage = tmp.getRoot().toPath();
        // Both the storage root and the public folders point at the same temporary folder, so the
        // app's audio path resolves inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        File song = new File(App.getContext().getAudioPath(), "song.mp3");
        song.createNewFile();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Sharing wraps a send intent in a chooser, and the inner intent carries the file as
        // EXTRA_STREAM.
        ShareUtils.shareAudio(activity, song.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The Uri must be a content Uri from the provider with this authority, not a file path.
        assertEquals("jzfd.spzhwwp.kbdwry.fileprovider", uri.getAuthority());

        // A missing file must give a toast and start nothing, which the null check on the next
        // intent confirms.
        ShareUtils.shareAudio(activity, new File(App.getContext().getAudioPath(), "gone.mp3").getPath());
        assertEquals("分享音频不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Five permissions give three names: calendar read and write share one name, and both storage
     * permissions share another, kept in first-seen order. An unknown permission or a null list
     * yields the generic word alone.
     */
    @Test
    public void permissionNamesAreGroupedOnceInOrderWithUnknownForNone() {
        List<String> asked = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        assertEquals("相机权限、日历权限、存储权限", PermissionNameConvert.getPermissionString(App.getContext(), asked));
        // Bluetooth scan and connect share one group name, which comes before the phone one.
        assertEquals("附近设备权限、电话权限", PermissionNameConvert.getPermissionString(App.getContext(),
                Arrays.asList(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE)));
        assertEquals("权限", PermissionNameConvert.getPermissionString(App.getContext(), Arrays.asList("android.permission.NOT_ONE")));
        assertEquals("权限", PermissionNameConvert.getPermissionString(App.getContext(), null));
    }

    @Test
    public void recogniserRepliesAreReadOrNull() {
        // An error reply exposes message, code and request id through getResponse, and a success
        // reply exposes Result; truncated JSON and the empty string both give null rather than
        // throwing.
        TextModel error = TextModel.getGsonModel("{\"Response\":{\"Error\":{\"Code\":\"E\",\"Message\":\"bad audio\"},\"RequestId\":\"r1\"}}");
        assertEquals("bad audio", error.getResponse().getError().getMessage());
        assertEquals("E", error.getResponse().getError().getCode());
        assertEquals("r1", error.getResponse().getRequestId());
        assertEquals("hi", TextModel.getGsonModel("{\"Response\":{\"Result\":\"hi\"}}").getResponse().getResult());
        assertNull(TextModel.getGsonModel("{\"Response\":"));
        assertNull(TextModel.getGsonModel(""));
    }

    @Test
    public void channelIdIsTheAppChannels() {
        assertEquals(Integer.valueOf(13), ChannelIdConfig.getValue());
    }

    /**
     * Titles are used only when the title list has one entry per page: two pages with one title
     * make getPageTitle return null, and a null page list counts as zero pages.
     */
    @Test
    public void pageTitlesOnlyWhenOnePerPage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<BaseFragment> pages = new ArrayList<>(Arrays.asList(new Tab3Fragment(), new SetFragment()));
        FragmentAdapter titled = new FragmentAdapter(activity.getSupportFragmentManager(), pages, new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals("b", titled.getPageTitle(1));
        FragmentAdapter short1 = new FragmentAdapter(activity.getSupportFragmentManager(), pages, new ArrayList<>(Arrays.asList("a")));
        assertNull(short1.getPageTitle(0));
        assertEquals(0, new FragmentAdapter(activity.getSupportFragmentManager(), null).getCount());
    }
}
