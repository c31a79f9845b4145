package com.teltavik.bailing.readActivity.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.view.View;

/**
 * Paper-like turn: the page is folded along the perpendicular bisector of its corner and the touch
 * point. The part past the fold shows the page below; the flap is the folded part mirrored over the
 * fold and drawn dimmed as the back of the paper.
 */
public class SimulationPageAnim extends HorizonPageAnim {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private float mCornerY;

    public SimulationPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        ColorMatrix dim = new ColorMatrix();
        dim.setScale(0.85f, 0.85f, 0.85f, 1f);
        mBackPaint.setColorFilter(new ColorMatrixColorFilter(dim));
        mFoldPaint.setColor(0x55000000);
        mFoldPaint.setStrokeWidth(3);
    }

    @Override
    public void setStartPoint(float x, float y) {
        super.setStartPoint(x, y);
        mCornerY = y < mScreenHeight / 2f ? 0 : mScreenHeight;
    }

    @Override
    protected float[] endPoint() {
        float x;
        if (mDirection == Direction.NEXT) {
            x = isCancel ? mScreenWidth : -mScreenWidth;
        } else {
            x = isCancel ? 0 : mScreenWidth;
        }
        return new float[]{x, mCornerY};
    }

    @Override
    public void drawMove(Canvas canvas) {
        if (mDirection == Direction.NEXT) {
            drawFold(canvas, mCurBitmap, mNextBitmap, mTouchX, mTouchY);
        } else {
            // The previous page unfolds from the left edge onto the current one.
            drawFold(canvas, mNextBitmap, mCurBitmap, 2 * mTouchX - mScreenWidth, mTouchY);
        }
    }

    private void drawFold(Canvas canvas, Bitmap top, Bitmap under, float tx, float ty) {
        float cx = mScreenWidth;
        float cy = mCornerY;
        float nx = cx - tx;
        float ny = cy - ty;
        float len = (float) Math.hypot(nx, ny);
        if (tx >= cx || len < 1) {
            canvas.drawBitmap(top, 0, 0, null);
            return;
        }
        nx /= len;
        ny /= len;
        float mx = (cx + tx) / 2;
        float my = (cy + ty) / 2;
        float big = 4f * (mScreenWidth + mScreenHeight);

        Path cornerSide = halfPlane(mx, my, nx, ny, big);
        Path touchSide = halfPlane(mx, my, -nx, -ny, big);

        canvas.save();
        clipOut(canvas, cornerSide);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.restore();

        canvas.save();
        canvas.clipPath(cornerSide);
        canvas.drawBitmap(under, 0, 0, null);
        canvas.restore();

        // Reflection over the fold line: p' = p - 2((p - m)·n)n
        float d = mx * nx + my * ny;
        mValues[0] = 1 - 2 * nx * nx;
        mValues[1] = -2 * nx * ny;
        mValues[2] = 2 * d * nx;
        mValues[3] = -2 * nx * ny;
        mValues[4] = 1 - 2 * ny * ny;
        mValues[5] = 2 * d * ny;
        mValues[6] = 0;
        mValues[7] = 0;
        mValues[8] = 1;
        mMatrix.setValues(mValues);

        canvas.save();
        canvas.clipPath(touchSide);
        canvas.concat(mMatrix);
        canvas.clipRect(0, 0, mScreenWidth, mScreenHeight);
        canvas.drawBitmap(top, 0, 0, mBackPaint);
        canvas.restore();

        float dx = -ny * big;
        float dy = nx * big;
        canvas.drawLine(mx - dx, my - dy, mx + dx, my + dy, mFoldPaint);
    }

    /** The half plane on the side of (nx, ny) of the line through (mx, my), as a large quad. */
    private static Path halfPlane(float mx, float my, float nx, float ny, float big) {
        float dx = -ny * big;
        float dy = nx * big;
        Path path = new Path();
        path.moveTo(mx + dx, my + dy);
        path.lineTo(mx + dx + nx * big, my + dy + ny * big);
        path.lineTo(mx - dx + nx * big, my - dy + ny * big);
        path.lineTo(mx - dx, my - dy);
        path.close();
        return path;
    }

    @SuppressWarnings("deprecation")
    private static void clipOut(Canvas canvas, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(path);
        } else {
            canvas.clipPath(path, android.graphics.Region.Op.DIFFERENCE);
        }
    }
}
