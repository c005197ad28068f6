/*
 * EditText that draws ruled lines down its whole height, one per text line height. The lines use a
 * light yellow stroke, are inset 8dp from each side and sit 4dp below each multiple of the line
 * height.
 */
package com.braratia.timevalley.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.braratia.timevalley.R;

public class LineEditText extends EditText {
    private Paint paint = new Paint();

    private int horPadding;
    private int verPadding;
    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.diary_yellow_light));
        paint.setAntiAlias(true);

        horPadding = MeasureUtil.getInstance().dip2px(8);
        verPadding = MeasureUtil.getInstance().dip2px(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int lineHeight = getLineHeight();

        // Integer division drops a partial last row. For example, a 130px height with 40px lines
        // and a 4px verPadding gives 3 lines, at y 44, 84 and 124.
        int totleLineCount = getHeight()/lineHeight;

        for (int i = 0; i < totleLineCount; i++) {
            int y = (i+1) * lineHeight;
            canvas.drawLine(horPadding, y + verPadding, getWidth() - horPadding, y + verPadding, paint);
        }
    }
}
