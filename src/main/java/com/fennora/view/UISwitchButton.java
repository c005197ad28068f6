/*
 * Draws a switch from scratch on top of CompoundButton, whose checked state is the single source
 * of truth. thumbPosition, from 0 to 1, is what gets drawn. onDraw moves it toward the checked
 * state by a fifth of the way per frame unless a drag is holding it, and onTouchEvent either sets
 * it from the finger or turns a tap into performClick. Releasing a drag decides the state from
 * where the thumb is, and the following frames slide the thumb the rest of the way.
 */
package com.fennora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

/**
 * 开关按钮：a rounded track with a round thumb. A tap toggles it; the thumb can also be dragged and
 * the switch takes the side it is let go on. The thumb slides to its side whenever the state
 * changes; checked is on (thumb right, coloured track).
 */
public class UISwitchButton extends CompoundButton {

    private static final int ON_COLOR = Color.rgb(0x4C, 0xD9, 0x64);
    private static final int OFF_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    private static final int THUMB_COLOR = Color.WHITE;
    private static final int THUMB_BORDER_COLOR = Color.argb(0x33, 0, 0, 0);
    /** part of the way the thumb moves each frame */
    private static final float STEP = 0.2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private float density;
    private int touchSlop;

    /** 0 = thumb at the off end, 1 = at the on end */
    private float thumbPosition;
    /**
     * False until the first draw, which snaps the thumb to the current state without animating.
     */
    private boolean positionSet;
    private boolean dragging;
    /**
     * Finger x and thumbPosition at ACTION_DOWN; a drag moves the thumb by the finger's distance
     * from downX.
     */
    private float downX;
    private float downPosition;

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 52 x 32 dp plus padding; resolveSize lets an exact or at-most parent size win.
        int width = (int) (52 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float trackHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sliding happens here. Each frame moves thumbPosition by STEP toward target, and
        // postInvalidate asks for another frame, so a full change takes five frames (0, 0.2, ...,
        // 1). min and max keep it from overshooting.
        float target = isChecked() ? 1f : 0f;
        if (!positionSet) {
            thumbPosition = target;
            positionSet = true;
        } else if (!dragging && thumbPosition != target) {
            if (thumbPosition < target) {
                thumbPosition = Math.min(target, thumbPosition + STEP);
            } else {
                thumbPosition = Math.max(target, thumbPosition - STEP);
            }
            postInvalidate();
        }

        float w = trackWidth();
        float h = trackHeight();
        // Before layout the track has no size, so nothing is drawn; the position update above has
        // still happened.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        int alpha = isEnabled() ? 0xFF : 0x80;

        paint.setStyle(Paint.Style.FILL);
        // setColor also sets the alpha from the colour, so setAlpha must come after it to dim a
        // disabled switch.
        paint.setColor(blend(OFF_COLOR, ON_COLOR, thumbPosition));
        paint.setAlpha(alpha);
        trackRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(trackRect, h / 2f, h / 2f, paint);

        float radius = h / 2f - 2 * density;
        // The thumb centre runs from left + h/2 at position 0 to left + w - h/2 at position 1; for
        // example, w 104, h 64 and position 0.5 give left + 52.
        float cx = left + h / 2f + thumbPosition * (w - h);
        float cy = top + h / 2f;
        paint.setColor(THUMB_COLOR);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(THUMB_BORDER_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private static int blend(int from, int to, float ratio) {
        // Linear in each channel: ratio 0 gives from, 1 gives to and 0.5 the midpoint, with
        // fractions truncated.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.rgb(r, g, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downPosition = thumbPosition;
            dragging = false;
            setPressed(true);
            if (getParent() != null) {
                // Keeps scrolling parents from taking over the gesture once the finger moves
                // sideways.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getX() - downX;
            // Motion within touchSlop still counts as a tap.
            if (!dragging && Math.abs(dx) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                float range = trackWidth() - trackHeight();
                if (range > 0) {
                    // Pixels map to position over the thumb's travel, w - h. For example, with 40
                    // px of travel, starting at 0 and moving 20 px gives 0.5; the result is
                    // clamped to 0..1.
                    thumbPosition = Math.max(0f, Math.min(1f, downPosition + dx / range));
                }
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
            setPressed(false);
            if (dragging) {
                dragging = false;
                // Halfway or beyond means on, so the 0.5 above turns the switch on. If the state
                // does not change, invalidate lets onDraw slide the thumb back to its side.
                boolean checked = thumbPosition >= 0.5f;
                if (checked != isChecked()) {
                    setChecked(checked);
                }
                invalidate();
            } else {
                // A tap goes through performClick, where CompoundButton toggles the state and
                // notifies its listeners.
                performClick();
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            setPressed(false);
            // The thumb is let go without changing the state, so onDraw returns it to its side.
            dragging = false;
            invalidate();
            return true;
        }
        return true;
    }
}
