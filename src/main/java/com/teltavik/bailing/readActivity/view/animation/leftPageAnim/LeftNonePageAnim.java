package com.teltavik.bailing.readActivity.view.animation.leftPageAnim;

import android.view.View;

import com.teltavik.bailing.readActivity.view.animation.NonePageAnim;

/**
 * Left-handed mode: no animation, and a tap on the left half turns forward.
 */
public class LeftNonePageAnim extends NonePageAnim {

    public LeftNonePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected boolean isNextTap(float x, float y) {
        return x < mScreenWidth / 2f;
    }
}
