/*
 * Stand-in for com.litao.slider.NiftySlider (a slider view library that no registry here serves):
 * only the members that the app calls. A horizontal track from valueFrom to valueTo with a round
 * thumb that the finger drags; the thumb may carry a short text (thumbText) and an ITEffect may
 * draw labels at both ends of the track.
 */
package com.litao.slider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.litao.slider.effect.ITEffect;

import java.util.ArrayList;
import java.util.List;

public class NiftySlider extends View {
    public interface OnValueChangeListener {
        void onValueChange(NiftySlider slider, float value, boolean fromUser);
    }

    private final List<OnValueChangeListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float valueFrom = 0f;
    private float valueTo = 100f;
    private float value = 0f;
    private String thumbText;
    private ColorStateList trackTintList = ColorStateList.valueOf(Color.rgb(0x3F, 0x8E, 0x86));
    private ColorStateList trackInactiveTintList = ColorStateList.valueOf(Color.LTGRAY);
    private Drawable thumbDrawable;
    private ITEffect effect;

    public NiftySlider(Context context) {
        this(context, null);
    }

    public NiftySlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The range may come from the layout, as android:valueFrom / android:valueTo.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            int id = attrs.getAttributeNameResource(i);
            if (id == android.R.attr.valueFrom) valueFrom = attrs.getAttributeFloatValue(i, valueFrom);
            if (id == android.R.attr.valueTo) valueTo = attrs.getAttributeFloatValue(i, valueTo);
        }
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public ITEffect getEffect() {
        return effect;
    }

    public void setEffect(ITEffect effect) {
        this.effect = effect;
        invalidate();
    }

    public float getValueFrom() {
        return valueFrom;
    }

    public void setValueFrom(float valueFrom) {
        this.valueFrom = valueFrom;
        setValue(value);
    }

    public float getValueTo() {
        return valueTo;
    }

    public void setValueTo(float valueTo) {
        this.valueTo = valueTo;
        setValue(value);
    }

    public float getValue() {
        return value;
    }

    /** Kept within valueFrom..valueTo; listeners hear of a change with fromUser false. */
    public void setValue(float value) {
        update(value, false);
    }

    public String getThumbText() {
        return thumbText;
    }

    public void setThumbText(String thumbText) {
        this.thumbText = thumbText;
        invalidate();
    }

    public ColorStateList getTrackTintList() {
        return trackTintList;
    }

    public void setTrackTintList(ColorStateList trackTintList) {
        this.trackTintList = trackTintList;
        invalidate();
    }

    public ColorStateList getTrackInactiveTintList() {
        return trackInactiveTintList;
    }

    public void setTrackInactiveTintList(ColorStateList trackInactiveTintList) {
        this.trackInactiveTintList = trackInactiveTintList;
        invalidate();
    }

    public void setThumbCustomDrawable(int resId) {
        thumbDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void addOnValueChangeListener(OnValueChangeListener listener) {
        listeners.add(listener);
    }

    private void update(float newValue, boolean fromUser) {
        float clamped = Math.max(Math.min(valueFrom, valueTo), Math.min(Math.max(valueFrom, valueTo), newValue));
        if (clamped == value) {
            return;
        }
        value = clamped;
        invalidate();
        for (OnValueChangeListener listener : new ArrayList<>(listeners)) {
            listener.onValueChange(this, value, fromUser);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + dp(12) + (effect == null ? 0 : effect.startSpace());
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - dp(12) - (effect == null ? 0 : effect.endSpace());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(40), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = trackLeft();
        float right = trackRight();
        float range = valueTo - valueFrom;
        float x = left + (range == 0 ? 0 : (value - valueFrom) / range) * (right - left);
        int[] state = getDrawableState();
        paint.setStrokeWidth(dp(4));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(trackInactiveTintList.getColorForState(state, Color.LTGRAY));
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(trackTintList.getColorForState(state, Color.DKGRAY));
        canvas.drawLine(left, cy, x, cy, paint);
        float radius = dp(12);
        if (thumbDrawable != null) {
            thumbDrawable.setBounds((int) (x - radius), (int) (cy - radius), (int) (x + radius), (int) (cy + radius));
            thumbDrawable.draw(canvas);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, radius, paint);
        }
        if (thumbText != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(11));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(thumbText, x, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (effect != null) {
            effect.draw(canvas, getPaddingLeft(), getWidth() - getPaddingRight(), cy, state);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float left = trackLeft();
                float width = Math.max(1f, trackRight() - left);
                float fraction = Math.max(0f, Math.min(1f, (event.getX() - left) / width));
                update(valueFrom + fraction * (valueTo - valueFrom), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
