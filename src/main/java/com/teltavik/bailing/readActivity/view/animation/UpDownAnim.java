package com.teltavik.bailing.readActivity.view.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * Turns pages vertically: dragging up or tapping the lower half brings the next page up from
 * below; dragging down or tapping the upper half brings the previous page down.
 */
public class UpDownAnim extends HorizonPageAnim {

    public UpDownAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected float axis(float x, float y) {
        return y;
    }

    @Override
    protected int axisLength() {
        return mScreenHeight;
    }

    @Override
    protected boolean isNextTap(float x, float y) {
        return y >= mScreenHeight / 2f;
    }

    @Override
    protected float[] endPoint() {
        float target = isCancel ? 0 : (mDirection == Direction.NEXT ? -mScreenHeight : mScreenHeight);
        return new float[]{mTouchX, mStartY + target};
    }

    @Override
    public void drawMove(Canvas canvas) {
        float dis = distance();
        if (mDirection == Direction.NEXT) {
            dis = Math.min(0, dis);
            canvas.drawBitmap(mCurBitmap, 0, dis, null);
            canvas.drawBitmap(mNextBitmap, 0, mScreenHeight + dis, null);
        } else {
            dis = Math.max(0, dis);
            canvas.drawBitmap(mNextBitmap, 0, dis - mScreenHeight, null);
            canvas.drawBitmap(mCurBitmap, 0, dis, null);
        }
    }
}
