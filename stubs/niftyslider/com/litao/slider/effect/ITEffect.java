/*
 * Stand-in for com.litao.slider.effect.ITEffect (part of the NiftySlider library, not served
 * here): only the members that the app calls. Draws a text at each end of its NiftySlider
 * (e.g. "A-" and "A+"), each with its size, colour and padding, and keeps the track clear of them.
 */
package com.litao.slider.effect;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.litao.slider.NiftySlider;

/**
 * Keeps a text label for each end of a NiftySlider, and every setter invalidates the slider so it
 * redraws. startSpace and endSpace return the padding plus the measured text width, which is zero
 * when the text is empty or its size is not positive. draw paints each label that has width,
 * centred on cy: the start label left-aligned at left plus half its padding, the end label
 * right-aligned.
 */
public class ITEffect {
    private final NiftySlider slider;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String startText = "";
    private String endText = "";
    private int startTextSize;
    private int endTextSize;
    private ColorStateList startTintList = ColorStateList.valueOf(Color.DKGRAY);
    private ColorStateList endTintList = ColorStateList.valueOf(Color.DKGRAY);
    private int startPadding;
    private int endPadding;

    public ITEffect(NiftySlider slider) {
        this.slider = slider;
    }

    public String getStartText() {
        return startText;
    }

    public void setStartText(String startText) {
        this.startText = startText == null ? "" : startText;
        slider.invalidate();
    }

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText == null ? "" : endText;
        slider.invalidate();
    }

    /** Text sizes are in px. */
    public int getStartTextSize() {
        return startTextSize;
    }

    public void setStartTextSize(int startTextSize) {
        this.startTextSize = startTextSize;
        slider.invalidate();
    }

    public void setStartTextSize(float startTextSize) {
        setStartTextSize((int) startTextSize);
    }

    public int getEndTextSize() {
        return endTextSize;
    }

    public void setEndTextSize(int endTextSize) {
        this.endTextSize = endTextSize;
        slider.invalidate();
    }

    public void setEndTextSize(float endTextSize) {
        setEndTextSize((int) endTextSize);
    }

    public ColorStateList getStartTintList() {
        return startTintList;
    }

    public void setStartTintList(ColorStateList startTintList) {
        this.startTintList = startTintList;
        slider.invalidate();
    }

    public ColorStateList getEndTintList() {
        return endTintList;
    }

    public void setEndTintList(ColorStateList endTintList) {
        this.endTintList = endTintList;
        slider.invalidate();
    }

    public int getStartPadding() {
        return startPadding;
    }

    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
        slider.invalidate();
    }

    public int getEndPadding() {
        return endPadding;
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
        slider.invalidate();
    }

    private float width(String text, int size) {
        if (text.isEmpty() || size <= 0) {
            return 0f;
        }
        paint.setTextSize(size);
        return paint.measureText(text);
    }

    /** Room the start label takes left of the track, in px. */
    public float startSpace() {
        return startPadding + width(startText, startTextSize);
    }

    public float endSpace() {
        return endPadding + width(endText, endTextSize);
    }

    /** Draws both labels between left and right, centred on the line cy. */
    public void draw(Canvas canvas, float left, float right, float cy, int[] state) {
        if (width(startText, startTextSize) > 0) {
            paint.setColor(startTintList.getColorForState(state, Color.DKGRAY));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(startText, left + startPadding / 2f, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (width(endText, endTextSize) > 0) {
            paint.setColor(endTintList.getColorForState(state, Color.DKGRAY));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(endText, right - endPadding / 2f, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
