package com.teltavik.bailing.readActivity.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A turn driven along one axis (horizontal here): a drag or a tap picks the direction, asks the
 * listener for that page, then the scroller carries the touch point to the end or back.
 */
public abstract class HorizonPageAnim extends PageAnimation {
    protected Bitmap mCurBitmap;
    protected Bitmap mNextBitmap;
    protected boolean isCancel = false;

    private boolean isMove = false;
    private boolean isNext = false;
    private boolean noNext = false;
    private boolean directionChosen = false;
    private boolean mAnimStarted = false;

    public HorizonPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Swaps the two bitmaps: the page at rest becomes the leaving page, and the other one becomes
     * free for the page to come.
     */
    public void changePage() {
        Bitmap bitmap = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = bitmap;
    }

    public abstract void drawMove(Canvas canvas);

    public void drawStatic(Canvas canvas) {
        canvas.drawBitmap(mNextBitmap, 0, 0, null);
    }

    /** The coordinate along which the page turns. */
    protected float axis(float x, float y) {
        return x;
    }

    protected int axisLength() {
        return mScreenWidth;
    }

    /** A tap on the right half turns forward. */
    protected boolean isNextTap(float x, float y) {
        return x >= mScreenWidth / 2f;
    }

    /** How far the page has travelled along the axis, within one page length either way. */
    protected float distance() {
        float d = axis(mTouchX, mTouchY) - axis(mStartX, mStartY);
        return Math.max(-axisLength(), Math.min(axisLength(), d));
    }

    /** Where the touch point ends: a whole page length away, or back at the start if cancelled. */
    protected float[] endPoint() {
        float target = isCancel ? 0 : (mDirection == Direction.NEXT ? -axisLength() : axisLength());
        return new float[]{mStartX + target, mTouchY};
    }

    @Override
    public void setDirection(Direction direction) {
        super.setDirection(direction);
        isCancel = false;
    }

    private boolean choose() {
        setDirection(isNext ? Direction.NEXT : Direction.PRE);
        return isNext ? mListener.hasNext() : mListener.hasPrev();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        setTouchPoint(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                isRunning = false;
                setStartPoint(x, y);
                setTouchPoint(x, y);
                isMove = false;
                noNext = false;
                directionChosen = false;
                isCancel = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
                if (!isMove) {
                    isMove = Math.abs(mStartX - x) > slop || Math.abs(mStartY - y) > slop;
                }
                if (!isMove) break;
                if (!directionChosen) {
                    directionChosen = true;
                    isNext = axis(x, y) - axis(mStartX, mStartY) < 0;
                    noNext = !choose();
                } else if (!noNext) {
                    float d = axis(x, y) - axis(mLastX, mLastY);
                    if (d != 0) isCancel = isNext ? d > 0 : d < 0;
                }
                if (!noNext) {
                    isRunning = true;
                    mView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isMove) {
                    isNext = isNextTap(x, y);
                    noNext = !choose();
                }
                if (noNext) {
                    isRunning = false;
                    break;
                }
                if (isCancel) mListener.pageCancel();
                startAnim();
                mView.invalidate();
                break;
        }
        return true;
    }

    @Override
    public void startAnim() {
        isRunning = true;
        mAnimStarted = true;
        float[] end = endPoint();
        int dx = (int) (end[0] - mTouchX);
        int dy = (int) (end[1] - mTouchY);
        int travel = Math.max(Math.abs(dx), Math.abs(dy));
        int duration = axisLength() == 0 ? 0 : 400 * travel / axisLength();
        mScroller.startScroll((int) mTouchX, (int) mTouchY, dx, dy, duration);
    }

    @Override
    public void scrollAnim() {
        if (!mAnimStarted) return;
        if (mScroller.computeScrollOffset()) {
            setTouchPoint(mScroller.getCurrX(), mScroller.getCurrY());
            if (mScroller.isFinished()) finishAnim();
        } else {
            finishAnim();
        }
        if (mView != null) mView.postInvalidate();
    }

    /** Ends the turn; a cancelled turn puts the page that stayed back at rest. */
    protected void finishAnim() {
        mAnimStarted = false;
        if (!isRunning) return;
        isRunning = false;
        if (isCancel) {
            changePage();
            isCancel = false;
        }
    }

    @Override
    public void abortAnim() {
        if (!mAnimStarted) return;
        mScroller.abortAnimation();
        setTouchPoint(mScroller.getFinalX(), mScroller.getFinalY());
        finishAnim();
        if (mView != null) mView.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            drawStatic(canvas);
        }
    }

    @Override
    public Bitmap getBgBitmap() {
        return mNextBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return mNextBitmap;
    }
}
