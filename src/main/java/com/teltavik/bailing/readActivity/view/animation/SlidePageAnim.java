package com.teltavik.bailing.readActivity.view.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * Both pages move together: the leaving page pushes out as the next one comes in beside it.
 */
public class SlidePageAnim extends HorizonPageAnim {

    public SlidePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawMove(Canvas canvas) {
        float dis = distance();
        if (mDirection == Direction.NEXT) {
            dis = Math.min(0, dis);
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
            canvas.drawBitmap(mNextBitmap, mScreenWidth + dis, 0, null);
        } else {
            dis = Math.max(0, dis);
            canvas.drawBitmap(mNextBitmap, dis - mScreenWidth, 0, null);
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
        }
    }
}
