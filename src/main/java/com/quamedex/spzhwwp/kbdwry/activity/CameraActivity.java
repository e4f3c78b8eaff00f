/*
 * Builds the camera screen: a horizontal strip of every MagicFilterType, a horizontal strip of
 * stickers and a shutter over a MagicCameraView preview. A tapped filter is set on the preview,
 * and a tapped sticker's drawable is shown in the image view above it. The shutter grabs the
 * filtered preview as a bitmap, draws the sticker onto it, stores it in ThisUtils.currentPhoto and
 * only then opens PhotoActivity. That static field is the only thing passing the picture on, so it
 * must be set before startActivity.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity;
import com.quamedex.spzhwwp.kbdwry.adapter.FilterAdapter;
import com.quamedex.spzhwwp.kbdwry.adapter.StickerAdapter;
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicCameraView;

import java.util.Arrays;

/**
 * The beauty camera: a filter and a sticker over the preview; the picture taken goes to
 * PhotoActivity through ThisUtils.currentPhoto.
 */
public class CameraActivity extends AdActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void init() {
        MagicCameraView cameraView = findViewById(R.id.camera_view);
        ImageView sticker = findViewById(R.id.iv_sticker);

        FilterAdapter filterAdapter = new FilterAdapter(Arrays.asList(MagicFilterType.values()));
        filterAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The camera's filter is changed only when updateCheckPosition returns true for the
            // tapped position.
            if (filterAdapter.updateCheckPosition(position)) {
                cameraView.setFilter(filterAdapter.getItem(position));
            }
        });
        RecyclerView filters = findViewById(R.id.recycler_filter);
        filters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filters.setAdapter(filterAdapter);

        StickerAdapter stickerAdapter = new StickerAdapter();
        stickerAdapter.setOnItemClickListener((adapter, view, position) -> sticker.setImageResource(stickerAdapter.getItem(position)));
        RecyclerView stickers = findViewById(R.id.recycler_sticker);
        stickers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickers.setAdapter(stickerAdapter);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_take).setOnClickListener(v -> {
            // The picture is the filtered preview with the sticker over it.
            Bitmap photo = cameraView.takePicture();
            Canvas canvas = new Canvas(photo);
            // getLeft and getTop are offsets within each view's parent, so they line up only when
            // both views share a parent. For example, a sticker at (300, 500) over a camera view
            // at (0, 100) is drawn from (300, 400) of the bitmap. That is where it sat over the
            // preview, provided the bitmap has the view's size.
            canvas.translate(sticker.getLeft() - cameraView.getLeft(), sticker.getTop() - cameraView.getTop());
            sticker.draw(canvas);
            ThisUtils.currentPhoto = photo;
            startActivity(new Intent(mContext, PhotoActivity.class));
        });
    }
}
