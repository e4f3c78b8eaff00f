// Stand-in for MagicShow's camera view (MagicShow is not served; a camera is a device and its
// filters a renderer): the preview is a plain picture tinted by the chosen filter, and a capture
// returns what the view shows.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicCameraView extends View {
    private MagicFilterType mFilter = MagicFilterType.NONE;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(MagicFilterType filter) {
        mFilter = filter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#6E8B74"));
        canvas.drawColor(mFilter.tint);
    }

    /**
     * The preview as a picture, at least 1x1.
     */
    public Bitmap takePicture() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
