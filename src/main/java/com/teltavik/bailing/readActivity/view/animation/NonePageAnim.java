package com.teltavik.bailing.readActivity.view.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * No movement: the new page replaces the old one as soon as the turn is decided.
 */
public class NonePageAnim extends HorizonPageAnim {

    public NonePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawMove(Canvas canvas) {
        canvas.drawBitmap(isCancel ? mCurBitmap : mNextBitmap, 0, 0, null);
    }

    @Override
    public void startAnim() {
        isRunning = true;
        finishAnim();
    }
}
