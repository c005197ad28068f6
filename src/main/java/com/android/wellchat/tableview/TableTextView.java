package com.android.wellchat.tableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.wellchat.R;

/**
 * Text of one timetable cell, framed by a thin line in the table's divider colour.
 */
public class TableTextView extends TextView {
    private final Paint borderPaint = new Paint();

    public TableTextView(Context context) {
        this(context, null);
    }

    public TableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.lineWidth));
        borderPaint.setColor(getResources().getColor(R.color.item_divider));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
    }
}
