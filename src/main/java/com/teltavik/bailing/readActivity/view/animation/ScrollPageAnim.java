/*
 * Scrolls pages as one continuous vertical strip built from two bitmaps of one content height
 * each: mTop drawn raised by mOffset and, once loaded, mBottom right under it. Drags, auto-scroll
 * steps and fling frames all move the strip through scrollBy. When the offset passes a page
 * boundary it points mTarget at the bitmap the loader should fill, asks the listener, and swaps
 * the bitmaps so the offset ends between zero and one page height. The two flags record whether
 * mBottom holds a page and whether the loader stands on that lower page.
 */
package com.teltavik.bailing.readActivity.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.teltavik.bailing.readActivity.view.PageView;

/**
 * Continuous vertical scrolling. Two page bitmaps are stacked: the top page scrolled up by the
 * offset and the page after it right below. Crossing a page boundary asks the listener for the
 * next or previous page, which PageLoader draws into getNextBitmap().
 */
public class ScrollPageAnim extends PageAnimation {
    private Bitmap mTop;
    private Bitmap mBottom;
    /**
     * The bitmap handed out by getNextBitmap, that is, the one the loader draws into next.
     */
    private Bitmap mTarget;
    private final int mPageHeight;
    private final int mSafeInsetTop;
    private float mOffset = 0;
    private boolean mBottomReady = false;
    private boolean mLoaderOnBottom = false;
    private VelocityTracker mVelocity;
    private int mLastFlingY;

    public ScrollPageAnim(int w, int h, int marginWidth, int marginHeight, View view,
                          OnPageChangeListener listener, int safeInsetTop) {
        super(w, h, marginWidth, marginHeight, view, listener);
        // At least 1, so both bitmaps can be created and every pass of the page loops below moves
        // the offset.
        mPageHeight = Math.max(1, mViewHeight);
        mSafeInsetTop = safeInsetTop;
        mTop = Bitmap.createBitmap(w, mPageHeight, Bitmap.Config.ARGB_8888);
        mBottom = Bitmap.createBitmap(w, mPageHeight, Bitmap.Config.ARGB_8888);
        mTarget = mTop;
    }

    private void swap() {
        Bitmap b = mTop;
        mTop = mBottom;
        mBottom = b;
    }

    /**
     * Scrolls the content by dy pixels (positive: towards the end of the book).
     */
    private void scrollBy(float dy) {
        mOffset += dy;
        // Scrolling first goes past the top page's start: the next page is asked for into mBottom,
        // and if there is none the strip is held at the end of the book.
        if (mOffset > 0 && !mBottomReady) {
            mTarget = mBottom;
            if (mListener.hasNext()) {
                mBottomReady = true;
                mLoaderOnBottom = true;
            } else {
                mOffset = 0;
            }
        }
        // Each whole page crossed turns the lower page into the upper one, e.g. with height 1000
        // and offset 1200 one pass leaves offset 200 and then asks for a new lower page.
        while (mOffset >= mPageHeight && mBottomReady) {
            swap();
            mOffset -= mPageHeight;
            mBottomReady = false;
            // After a backward swap the loader still stands on the upper page, so hasNext moves it
            // on and it redraws into the new top bitmap.
            if (!mLoaderOnBottom) {
                mTarget = mTop;
                mListener.hasNext();
            }
            mLoaderOnBottom = false;
            if (mOffset > 0) {
                mTarget = mBottom;
                if (mListener.hasNext()) {
                    mBottomReady = true;
                    mLoaderOnBottom = true;
                } else {
                    mOffset = 0;
                }
            }
        }
        // Going above the top page first undoes a pending forward request with pageCancel, then
        // asks for the previous page into mBottom and swaps it on top, e.g. offset -300 with
        // height 1000 becomes 700.
        while (mOffset < 0) {
            if (mLoaderOnBottom) {
                mListener.pageCancel();
                mLoaderOnBottom = false;
            }
            mTarget = mBottom;
            // No previous page: the strip is held at the start of the book.
            if (!mListener.hasPrev()) {
                mOffset = 0;
                break;
            }
            swap();
            mBottomReady = true;
            mOffset += mPageHeight;
        }
        if (mView != null) mView.postInvalidate();
    }

    /** One step of automatic scrolling, at the speed the page view holds. */
    public void onNextLines() {
        // Views other than PageView scroll one pixel per step.
        float speed = mView instanceof PageView ? ((PageView) mView).getAutoScrollSpeed() : 1;
        scrollBy(speed);
    }

    /** The view will redraw the loader's current page: it goes to the top, unscrolled. */
    public void resetBitmap() {
        mOffset = 0;
        mBottomReady = false;
        mLoaderOnBottom = false;
        mTarget = mTop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        mVelocity.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                setStartPoint(event.getX(), y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive step, towards the end of the book; mLastY is
                // kept here directly rather than through setTouchPoint.
                scrollBy(mLastY - y);
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocity.computeCurrentVelocity(1000);
                int vy = (int) mVelocity.getYVelocity();
                mVelocity.recycle();
                mVelocity = null;
                // Only flings faster than 50 pixels per second continue; the velocity is negated
                // so an upward fling scrolls forward, and the wide bounds leave stopping to the
                // ends of the book.
                if (Math.abs(vy) > 50) {
                    mLastFlingY = 0;
                    // The fling starts at 0, and scrollAnim passes scrollBy the change since
                    // mLastFlingY.
                    mScroller.fling(0, 0, 0, -vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    isRunning = true;
                    if (mView != null) mView.postInvalidate();
                }
                break;
        }
        return true;
    }

    @Override
    public void scrollAnim() {
        if (!isRunning) return;
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollBy(y - mLastFlingY);
            mLastFlingY = y;
            // Zero offset with no lower page is where scrollBy leaves the strip after holding it
            // at either end of the book, so the fling stops there.
            if (mOffset == 0 && !mBottomReady) mScroller.forceFinished(true);
        } else {
            isRunning = false;
        }
    }

    @Override
    public void abortAnim() {
        if (!mScroller.isFinished()) mScroller.forceFinished(true);
        isRunning = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // Both pages move up together, e.g. height 1000 and offset 250 draw the top page at -250
        // and the lower one at 750.
        canvas.drawBitmap(mTop, 0, -mOffset, null);
        if (mBottomReady) canvas.drawBitmap(mBottom, 0, mPageHeight - mOffset, null);
    }

    @Override
    public Bitmap getBgBitmap() {
        return mTop;
    }

    @Override
    public Bitmap getNextBitmap() {
        return mTarget;
    }
}
