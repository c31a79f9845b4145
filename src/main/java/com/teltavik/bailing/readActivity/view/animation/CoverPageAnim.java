package com.teltavik.bailing.readActivity.view.animation;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * The leaving page slides off over the page below it (forward), or the previous page slides in
 * over the current one (back), with a shadow along the moving edge.
 */
public class CoverPageAnim extends HorizonPageAnim {
    private final GradientDrawable mShadow = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x66000000, 0x00000000});

    public CoverPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawMove(Canvas canvas) {
        float dis = distance();
        if (mDirection == Direction.NEXT) {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
            canvas.drawBitmap(mCurBitmap, Math.min(0, dis), 0, null);
            drawShadow(canvas, (int) (mScreenWidth + Math.min(0, dis)));
        } else {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            canvas.drawBitmap(mNextBitmap, Math.max(0, dis) - mScreenWidth, 0, null);
            drawShadow(canvas, (int) Math.max(0, dis));
        }
    }

    private void drawShadow(Canvas canvas, int left) {
        mShadow.setBounds(left, 0, left + 30, mScreenHeight);
        mShadow.draw(canvas);
    }
}
