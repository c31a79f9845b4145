/*
 * Holds the state shared by the page-turn animations: the host view, a Scroller with a linear
 * interpolator, the listener asked about neighbouring pages, the turn direction, a running flag,
 * the page sizes and three touch points. Subclasses take touches in onTouchEvent, paint each frame
 * in draw and advance a settle or fling in scrollAnim, which abortAnim can stop early. The touch
 * points change only through setStartPoint and setTouchPoint, so the last point always trails the
 * current one by one update.
 */
package com.teltavik.bailing.readActivity.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * Base of the page-turn animations. Two page bitmaps: the next bitmap is the page shown at rest and
 * the one PageLoader draws into; during a turn the current bitmap holds the page that leaves.
 */
public abstract class PageAnimation {
    /**
     * Set to null by clear; subclass code that posts redraws checks it first.
     */
    protected View mView;
    protected Scroller mScroller;
    protected OnPageChangeListener mListener;
    protected Direction mDirection = Direction.NONE;
    /**
     * True while a turn or fling is moving, so draw picks the moving frame.
     */
    protected boolean isRunning = false;

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mMarginWidth;
    protected int mMarginHeight;
    protected int mViewWidth;
    protected int mViewHeight;

    /**
     * Start, current and last touch points; current minus last gives the step of one move.
     */
    protected float mStartX;
    protected float mStartY;
    protected float mTouchX;
    protected float mTouchY;
    protected float mLastX;
    protected float mLastY;

    public PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        this(w, h, 0, 0, view, listener);
    }

    public PageAnimation(int w, int h, int marginWidth, int marginHeight, View view, OnPageChangeListener listener) {
        mScreenWidth = w;
        mScreenHeight = h;
        mMarginWidth = marginWidth;
        mMarginHeight = marginHeight;
        // The drawable area loses one margin on each side, e.g. 1080 wide with a 30 margin gives
        // 1020; the shorter constructor passes zero margins, so both sizes match the screen.
        mViewWidth = mScreenWidth - mMarginWidth * 2;
        mViewHeight = mScreenHeight - mMarginHeight * 2;
        mView = view;
        mListener = listener;
        // The view must be non-null here, since its context builds the scroller.
        mScroller = new Scroller(mView.getContext(), new LinearInterpolator());
    }

    public void setStartPoint(float x, float y) {
        mStartX = x;
        mStartY = y;
        // The last point is reset too, so the first step after a press is measured from the start
        // and not from a stale point.
        mLastX = x;
        mLastY = y;
    }

    public void setTouchPoint(float x, float y) {
        // The current point is copied into the last one before it is overwritten; reversing these
        // steps would make both equal.
        mLastX = mTouchX;
        mLastY = mTouchY;
        mTouchX = x;
        mTouchY = y;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void startAnim() {
        // A second call while running leaves the flag and any animation untouched.
        if (isRunning) return;
        isRunning = true;
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public void clear() {
        mView = null;
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    /**
     * Advances a running animation by one frame; called from View.computeScroll.
     */
    public abstract void scrollAnim();

    public abstract void abortAnim();

    public abstract Bitmap getBgBitmap();

    public abstract Bitmap getNextBitmap();

    public enum Direction {
        /**
         * The flag separates turns along the width (NONE, NEXT, PRE) from the vertical ones (UP,
         * DOWN).
         */
        NONE(true), NEXT(true), PRE(true), UP(false), DOWN(false);

        public final boolean isHorizontal;

        Direction(boolean isHorizontal) {
            this.isHorizontal = isHorizontal;
        }
    }

    public interface OnPageChangeListener {
        boolean hasPrev();

        boolean hasNext();

        void pageCancel();
    }
}
