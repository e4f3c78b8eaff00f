/*
 * Drives the camera-to-gallery flow under Robolectric. takeAndSavePhoto clicks through
 * CameraActivity and PhotoActivity to write a JPEG into the app's image folder, then returns the
 * newest file there. The tests check what MainActivity's second tab and the full-screen preview
 * make of those files, and also cover the retake and no-photo paths. The flow depends on shared
 * state: ThisUtils.currentPhoto carries the shot from the camera screen to the photo screen, and
 * saved files stay in the image folder between calls within a test.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.spzhwwp.kbdwry.App;
import com.quamedex.spzhwwp.kbdwry.MainActivity;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.TestTools;
import com.quamedex.spzhwwp.kbdwry.adapter.Article2Adapter;
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cc.shinichi.library.ImagePreview;

@RunWith(RobolectricTestRunner.class)
public class BeautyCameraTest {

    /**
     * Returns the path of the most recently modified .jpg after one capture and save. The camera
     * screen must run first so currentPhoto is set before PhotoActivity is built by hand below.
     */
    private static String takeAndSavePhoto() {
        CameraActivity camera = TestTools.start(CameraActivity.class, new Intent());
        RecyclerView filters = camera.findViewById(R.id.recycler_filter);
        // Picks the filter at adapter position 2 before shooting; if that holder is not laid out,
        // the lookup returns null and this throws.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        camera.findViewById(R.id.iv_take).performClick();
        // The camera only records the start of PhotoActivity and nothing launches it, which is why
        // the next step builds it directly.
        assertEquals(PhotoActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(ThisUtils.currentPhoto);

        PhotoActivity photo = TestTools.start(PhotoActivity.class, new Intent());
        photo.findViewById(R.id.qtv_save).performClick();
        assertTrue(photo.isFinishing());
        // listFiles returns null when the folder does not exist, which the next assertion catches.
        File[] saved = new File(App.getContext().getImgPath()).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertNotNull(saved);
        File newest = saved[0];
        // Chooses by lastModified rather than array order, since listFiles has no defined order;
        // after two saves the second wins only if its timestamp is strictly later.
        for (File file : saved) if (file.lastModified() > newest.lastModified()) newest = file;
        return newest.getPath();
    }

    /**
     * Two saves must give two grid items with the second at position 0, and tapping that item must
     * hand its path to the image preview under the "image" extra.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedPhotosAreListedNewestFirstAndOpenFullScreen() {
        takeAndSavePhoto();
        String second = takeAndSavePhoto();
        // NATIVE graphics mode is what lets BitmapFactory decode real pixels here, so the later
        // drawable check has a real image behind it.
        assertNotNull(BitmapFactory.decodeFile(second));

        // MainActivity is built only after both saves, so its grid loads both files.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(1);
        // Tab index 1 holds the saved-photo grid; idling lets its loading and layout finish before
        // the adapter is read.
        TestTools.idle();
        RecyclerView grid = main.findViewById(R.id.recycler_my_video);
        Article2Adapter adapter = (Article2Adapter) grid.getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals(second, adapter.getItem(0).getPath());

        // qib1 reopens the camera; this intent is checked before the grid tap because
        // getNextStartedActivity hands back intents in the order they were started.
        main.findViewById(R.id.qib1).performClick();
        TestTools.idle();
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestTools.idle();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePreview.ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(second, preview.getStringExtra("image"));
        ImagePreview.ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreview.ImagePreviewActivity.class, preview).setup().get();
        // Takes the first child of the preview's content frame and that view's first child, cast
        // to ImageView, to confirm a drawable was loaded from the path.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) root.getChildAt(0)).getDrawable());
    }

    /**
     * Retaking must clear currentPhoto and close the photo screen; a PhotoActivity started after
     * that, with no photo, must close at once and show its failure toast.
     */
    @Test
    public void retakeClearsThePhotoAndNoPhotoClosesWithItsMessage() {
        // Shoots without choosing a filter, only so that currentPhoto is set for the PhotoActivity
        // built next.
        TestTools.start(CameraActivity.class, new Intent()).findViewById(R.id.iv_take).performClick();
        PhotoActivity photo = TestTools.start(PhotoActivity.class, new Intent());
        photo.findViewById(R.id.qtv_rephotograph).performClick();
        assertNull(ThisUtils.currentPhoto);
        assertTrue(photo.isFinishing());

        // Depends on the retake above having cleared currentPhoto.
        PhotoActivity empty = TestTools.start(PhotoActivity.class, new Intent());
        assertTrue(empty.isFinishing());
        assertEquals("拍摄失败！", ShadowToast.getTextOfLatestToast());
    }
}
