/*
 * Draws a track picture across the whole view, darkens the parts outside two handle positions kept
 * in pixels, and paints a red bar at each handle. A touch-down picks the nearer handle. Each move
 * or release then places that handle, clamped between the view's edges and the other handle, and
 * reports both positions converted to milliseconds through timeAt. setListener must supply the
 * duration, and refreshView must run after layout, because until then both handles sit at 0.
 */
package com.quamedex.spzhwwp.kbdwry.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The crop bar of a track: two handles over the track's duration. Moving a handle reports the
 * chosen span in milliseconds.
 */
public class CropView extends View {

    public interface Listener {
        void onUpdateTime(int startTime, int endTime);
    }

    /**
     * Each handle bar is 24 pixels wide and drawn inward from its handle position.
     */
    private static final int HANDLE_WIDTH = 24;
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private Drawable mMusicDrawable;
    private Listener mListener;
    private int mDuration;
    private float mLeft;
    private float mRight;
    /**
     * The handle being dragged: -1 none, 0 left, 1 right.
     */
    private int mDragging = -1;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandlePaint.setColor(Color.parseColor("#FF5C5C"));
        mShadePaint.setColor(Color.parseColor("#99000000"));
    }

    public void setListener(int durationMs, Listener listener) {
        mDuration = durationMs;
        mListener = listener;
    }

    public void setCropMusicResource(int resId) {
        mMusicDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * Puts the handles at both ends once the view has its size.
     */
    public void refreshView() {
        mLeft = 0;
        mRight = getWidth();
        invalidate();
    }

    private int timeAt(float x) {
        int width = getWidth();
        // Maps pixels to time linearly: with a 60000 ms track on a 600 px view, x = 150 gives
        // 15000. A zero width before layout gives 0 instead of dividing by zero.
        return width == 0 ? 0 : Math.round(mDuration * (x / width));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping keeps a drag past either edge at 0 or the full width, so the reported times
        // stay between 0 and the duration.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tie goes to the left handle, so when both handles share a spot a touch moves
                // the left one.
                mDragging = Math.abs(x - mLeft) <= Math.abs(x - mRight) ? 0 : 1;
                // Stops a scrolling parent from taking the gesture over while a handle is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDragging == 0) {
                    // Each handle stops at the other, so the start time never exceeds the end
                    // time.
                    mLeft = Math.min(x, mRight);
                } else if (mDragging == 1) {
                    mRight = Math.max(x, mLeft);
                }
                // The release still applies and reports its final position before the drag ends.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) mDragging = -1;
                invalidate();
                if (mListener != null) mListener.onUpdateTime(timeAt(mLeft), timeAt(mRight));
                return true;
            default:
                // Cancel and any other action end the drag without moving a handle or reporting.
                mDragging = -1;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (mMusicDrawable != null) {
            mMusicDrawable.setBounds(0, 0, getWidth(), height);
            mMusicDrawable.draw(canvas);
        }
        canvas.drawRect(0, 0, mLeft, height, mShadePaint);
        canvas.drawRect(mRight, 0, getWidth(), height, mShadePaint);
        // Both bars are clipped to the view, so on a narrow view they never draw outside it.
        canvas.drawRect(mLeft, 0, Math.min(mLeft + HANDLE_WIDTH, getWidth()), height, mHandlePaint);
        canvas.drawRect(Math.max(mRight - HANDLE_WIDTH, 0), 0, mRight, height, mHandlePaint);
    }
}
